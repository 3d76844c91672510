/*
 * Sends one HTTP request with the parameters as a URL query string and returns the body parsed as
 * a JSON object, or null on a network or parse failure.
 */
package com.cyvoDor.adapters;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Sends the params as the query of a request to url and parses the answer. Returns null when
	 * the server can't be reached or answers no JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// The first pair opens the query with "?" and later ones join with "&". Names and
				// values are URL-encoded as UTF-8, and a null value goes out empty, e.g. name "a
				// b" and id null give "?name=a+b&id=".
				query.append(query.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
			// The parameters travel in the URL whatever the method; no request body is written.
			HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
			connection.setRequestMethod(method);
			// getInputStream throws IOException for error statuses such as 404 or 500, so those
			// also end in null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// A body that is a JSON array or plain text throws JSONException and yields null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSON Parser", "Error reaching " + url + ": " + e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing the answer of " + url + ": " + e);
		}
		return null;
	}
}
