/*
 * Stand-in for the app's backend (every AppConfig address and the image address), which can't be
 * had here, and for the PubNub server that the location channel publishes to (reached through the
 * JVM's http.proxyHost / http.proxyPort). Drivers and loads come from a JSON data file; logins,
 * trips, OTPs, the times the app sends and the published messages are kept in memory. One line is
 * printed per request: the address, the parameters, the success answered.
 *
 * Start it: mvn -q compile exec:java -Dexec.mainClass=backend.BackendStandIn -Dexec.args="8080 stubs/backend/drivers.json"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn implements HttpHandler {

	/** A load's trip: state 2 (reported in at pickup) to 9 (reported out of drop), as chkstatus tells it. */
	public static class Trip {
		String drPkey;
		int doPkey;
		int state = 2;
		/** What each step was sent (the OTP, the time), by its address. */
		public final Map<String, String> kept = new HashMap<String, String>();
	}

	/** Each step: the state it starts from, the parameter it keeps, and whether it is an OTP step. */
	private static final Object[][] STEPS = { { "updateotp", 2, "otp", true }, { "updateload", 3, "loading", false },
			{ "updatereportout", 4, "reportout", false }, { "updatereportin", 5, "reportin", false },
			{ "updateunloadotp", 6, "otp", true }, { "updateunload", 7, "unloading", false },
			{ "updatedropreportout", 8, "reportout", false } };

	private final HttpServer server;
	private final File folder;
	private final JSONArray drivers, loads;
	/** The trips, by rr_pkey. */
	public final Map<String, Trip> trips = new HashMap<String, Trip>();
	private int lastDoPkey;
	/** The push registration id each driver logged in with, by pkey. */
	public final Map<String, String> registrations = new HashMap<String, String>();
	/** The messages published on each PubNub channel. */
	public final Map<String, List<String>> channels = new HashMap<String, List<String>>();

	public BackendStandIn(int port, String dataFile) throws IOException, JSONException {
		File file = new File(dataFile).getAbsoluteFile();
		folder = file.getParentFile();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		drivers = data.getJSONArray("drivers");
		loads = data.getJSONArray("loads");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new BackendStandIn(port, args.length > 1 ? args[1] : "stubs/backend/drivers.json");
		System.out.println("Backend stand-in at http://localhost:" + port + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().split("/");
		byte[] body;
		String type = "application/json";
		try {
			if (path.length == 8 && path[1].equals("publish")) {
				body = publish(decode(path[5]), decode(path[7])).getBytes("UTF-8");
			} else if (path.length == 4 && path[1].equals("images")) {
				body = photo(decode(path[2]), decode(path[3]));
				type = "application/octet-stream";
			} else {
				Map<String, String> params = new HashMap<String, String>();
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					String[] nameValue = pair.split("=", 2);
					params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
							nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
				}
				JSONObject answer = answer(path.length == 2 ? path[1] : "", params);
				System.out.println(exchange.getRequestURI().getPath() + " " + params + " -> success "
						+ (answer == null ? "(no such address)" : answer.get("success")));
				body = answer == null ? null : answer.toString().getBytes("UTF-8");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** A path segment: its "+" is a plus sign, not a space as in a query. */
	private static String decode(String segment) throws IOException {
		return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
	}

	private synchronized String publish(String channel, String message) {
		if (!channels.containsKey(channel)) {
			channels.put(channel, new ArrayList<String>());
		}
		channels.get(channel).add(message);
		System.out.println("publish on " + channel + ": " + message);
		return "[1,\"Sent\",\"" + System.currentTimeMillis() * 10000 + "\"]";
	}

	private byte[] photo(String pkey, String name) throws IOException, JSONException {
		JSONObject driver = find(drivers, "pkey", pkey);
		if (driver == null || name.isEmpty() || !name.equals(driver.getString("latestPhotograph_img"))) {
			return null;
		}
		System.out.println("/images/" + pkey + "/" + name);
		return Files.readAllBytes(new File(folder, name).toPath());
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject success(int success) throws JSONException {
		return new JSONObject().put("success", success);
	}

	private synchronized JSONObject answer(String address, Map<String, String> params) throws JSONException {
		if (address.equals("login")) {
			JSONObject driver = find(drivers, "mobileNo", params.get("mobile"));
			if (driver == null) {
				return success(3);
			}
			if (!driver.getString("password").equals(params.get("password"))) {
				return success(2);
			}
			registrations.put(driver.getString("pkey"), params.get("deviceregistrationid"));
			return success(1).put("driver", new JSONArray().put(driver));
		}
		if (address.equals("loaddetails")) {
			boolean finished = false;
			for (int i = 0; i < loads.length(); i++) {
				JSONObject load = loads.getJSONObject(i);
				Trip trip = trips.get(load.getString("rr_pkey"));
				if (load.getString("dr_pkey").equals(params.get("dr_pkey"))) {
					if (trip == null || trip.state < 9) {
						return success(1).put("info", new JSONArray().put(load));
					}
					finished = true;
				}
			}
			// a driver whose loads are all delivered gets an empty list; one with none, 0
			return finished ? success(1).put("info", new JSONArray()) : success(0);
		}
		JSONObject load = find(loads, "rr_pkey", String.valueOf(params.get("rr_pkey")));
		if (address.equals("chkstatus")) {
			Trip trip = trips.get(params.get("rr_pkey"));
			return success(load == null ? 0 : trip == null ? 1 : trip.state).put("do_pkey", trip == null ? 0 : trip.doPkey);
		}
		if (address.equals("insertnewload")) {
			if (load == null || !load.getString("dr_pkey").equals(params.get("dr_pkey"))) {
				return success(0);
			}
			if (trips.containsKey(params.get("rr_pkey"))) {
				return success(2);
			}
			Trip trip = new Trip();
			trip.drPkey = params.get("dr_pkey");
			trip.doPkey = ++lastDoPkey;
			trip.kept.put("insertnewload", params.get("reportin"));
			trips.put(params.get("rr_pkey"), trip);
			return success(1).put("do_pkey", trip.doPkey);
		}
		Trip trip = null;
		for (Trip each : trips.values()) {
			if (String.valueOf(each.doPkey).equals(params.get("do_pkey"))) {
				trip = each;
			}
		}
		for (Object[] step : STEPS) {
			if (step[0].equals(address)) {
				int from = (Integer) step[1];
				if (trip == null || (params.containsKey("dr_pkey") && !trip.drPkey.equals(params.get("dr_pkey")))) {
					return success(0);
				}
				if (trip.state == from) {
					trip.state++;
					trip.kept.put(address, params.get((String) step[2]));
					return success(1);
				}
				if (trip.state == from + 1 || (trip.state > from && !(Boolean) step[3])) {
					return success(2);
				}
				return success(trip.state > from ? 3 : 0);
			}
		}
		return null;
	}
}
