/*
 * Runs the driver login screen and hands off to DriverMainActivity once a login succeeds. If the
 * LoginDetails preference already holds islogin 1, onCreate leaves without showing the form.
 * Otherwise it registers the device with GCM, checks that both fields are filled in and starts
 * Validate. Validate sends mobile, password and the static deviceregid to AppConfig.url_login and
 * reads a numeric success code from the JSON reply. On code 1 it downloads the driver photo, saves
 * the driver fields to MyPref, sets islogin and opens the main screen. The click handler fills
 * mobile1 and password1 for the background thread, and the json field is read again inside the
 * UI-thread runnable.
 */
package com.cyvoDor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvoDor.adapters.AppConfig;
import com.cyvoDor.adapters.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ActionBarActivity {

	Button login;
	private EditText mobile;
	private EditText password;


	JSONParser jParser = new JSONParser();
	JSONObject json;

	public String mobile1;
	public String password1;

	/**
	 * Static dialog, created in onPreExecute and dismissed in onPostExecute and also in the code 2
	 * and code 3 branches.
	 */
	public static ProgressDialog pDialog;

	/**
	 * Copied once, when the class is initialised, from AppConfig.url_login.
	 */
	private static String url_drivers_detail = AppConfig.url_login;

	/**
	 * Server result code: 1 means logged in, 2 a wrong password, 3 an unknown user, and any other
	 * value gives a generic message.
	 */
	int success;
	
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DRIVER = "driver";
	private static final String TAG_PKEY = "pkey";
	private static final String TAG_DRIVERNAME = "driverName";
	private static final String TAG_MOBILENO = "mobileNo";
	private static final String TAG_PASSWORD = "password";
	private static final String TAG_PERMANENTADDRESS = "permanentAddress";
	private static final String TAG_LATESTPHOTOGRAPHIMG = "latestPhotograph_img"; 

	JSONArray productObj;
	
	/**
	 * Holds the downloaded driver photo from doInBackground until the UI-thread runnable encodes
	 * it for MyPref.
	 */
	public static Bitmap profileb;
	/**
	 * Static, and only read in this class: it is sent as deviceregistrationid and copied into
	 * MyPref.
	 */
	public static String deviceregid;

	ArrayList<HashMap<String, String>> driverlist;
	GoogleCloudMessaging gcm;
	String regid;
	/**
	 * Passed to GCMRegistrar.register as the sender id.
	 */
	String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// The islogin flag defaults to 0 and is set to 1 only after a code 1 reply, so a later
		// launch skips the form.
		SharedPreferences pref1=getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);
		System.out.println("dgkmjhdsjkfvbskjfvbsfbsfbs "+pref1.getInt("islogin",0));
		if(pref1.getInt("islogin",0)==1)
		{
			// As the task's root, this screen must start DriverMainActivity itself; otherwise
			// finishing reveals the activity already below it.
			if (isTaskRoot()) 
			{
				startActivity(new Intent(HomeActivity.this, DriverMainActivity.class));
				finish();
			}
			else
			{
				finish();
			}
		}
		else
		{
			// Both checks run before register, because register needs a device and manifest that
			// support GCM.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.register(this, PROJECT_NUMBER);


			getSupportActionBar().hide();
			login = (Button) findViewById(R.id.login_imagebutton_login);
			mobile = (EditText) findViewById(R.id.login_edittext_username);
			password = (EditText) findViewById(R.id.login_edittext_password);

			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stored in fields because Validate reads them on its background thread.
					mobile1 = mobile.getText().toString();
					password1 = password.getText().toString();

					// Only length is tested, so a value made only of spaces still passes.
					if(mobile1.length()>0){
						if(password1.length()>0){
							new Validate().execute();
						}else{
							Toast.makeText(HomeActivity.this , "Enter Password..", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(HomeActivity.this , "Enter Username..", Toast.LENGTH_SHORT).show();
					}	
				}
			});
			  
		}	
	}
	
	/**
	 * Closes the screen and then ends the whole process, rather than going back to an earlier
	 * activity.
	 */
	public void onBackPressed()
	{
		finish();
		System.exit(0);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.driver_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the login request off the UI thread and turns each reply code into a saved session or
	 * a toast.
	 */
	class Validate extends AsyncTask<String, String, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(HomeActivity.this);
			pDialog.setMessage("Validating... Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override

		protected String doInBackground(String... Strings) {

			try
			{	
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile1 ));

				params.add(new BasicNameValuePair("password", password1));

				params.add(new BasicNameValuePair("deviceregistrationid",deviceregid));
				System.out.println("@@@@@@@"+deviceregid);


				// If the request returns null, json.getInt below throws NullPointerException,
				// which the last catch reports as no connection.
				json = jParser.makeHttpRequest(url_drivers_detail, "GET", params);

				// The response carries the driver's password, so only its arrival is logged
				Log.d("Single Product Details", "Response received");

				success = json.getInt(TAG_SUCCESS);

				if (success == 1)
				{
					// The photo is fetched here, off the UI thread; a failed fetch keeps no earlier driver's photo
					profileb = null;
					// Only the first element of the driver array is used.
					JSONObject driver = json.getJSONArray(TAG_DRIVER).getJSONObject(0);
					// The photo URL is url_image + pkey + "/" + file name; for example, pkey "17"
					// and file "a.jpg" give url_image + "17/a.jpg".
					if (driver.getString(TAG_LATESTPHOTOGRAPHIMG).length() > 0) {

						pkeyvalue=driver.getString(TAG_PKEY);
						companyfolder = pkeyvalue.concat("/");

						try {
							URL url = new URL(AppConfig.url_image + companyfolder + driver.getString(TAG_LATESTPHOTOGRAPHIMG));
							InputStream in = (InputStream) url.getContent();
							// BitmapFactory returns null for data it cannot decode, which leaves
							// profileb null.
							profileb = BitmapFactory.decodeStream(in);
							in.close();
						} catch (MalformedURLException e) {

							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
					// Preference writes, view changes and the screen switch run on the UI thread,
					// which re-reads the driver array from json.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Getting Array of drivers
								productObj = json.getJSONArray(TAG_DRIVER);
								// Getting Object of given index
								JSONObject product = productObj.getJSONObject(0);

								SharedPreferences pref=getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
								SharedPreferences.Editor editor=pref.edit();

								// Storing each json item values in variable

								System.out.println("in do background");

								// IS_LOGIN lives in MyPref and is separate from the islogin flag
								// that onCreate checks.
								editor.putBoolean("IS_LOGIN", true);

								editor.putString(TAG_DRIVERNAME, product.getString(TAG_DRIVERNAME));
								editor.putString(TAG_MOBILENO, product.getString(TAG_MOBILENO));
								editor.putString(TAG_PERMANENTADDRESS, product.getString(TAG_PERMANENTADDRESS));
								editor.putString(TAG_LATESTPHOTOGRAPHIMG, product.getString(TAG_LATESTPHOTOGRAPHIMG));
								editor.putString(TAG_PKEY, product.getString(TAG_PKEY));

								editor.putString("deviceregid", deviceregid);

								// When there is no file name or no decoded photo, logonew is not
								// written, so any earlier value stays in MyPref.
								if (product.getString(TAG_LATESTPHOTOGRAPHIMG).length() > 0) {

									// Skip the cached logo when the photo could not be downloaded or decoded
									if (profileb != null) {
										String strimg = BitMapToString(profileb);
										editor.putString("logonew", strimg);
									}
								}

								// commit writes synchronously, so MyPref is complete before the
								// main screen starts.
								editor.commit();

								mobile.setText("");
								password.setText("");

								SharedPreferences pref1=getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);
								SharedPreferences.Editor edit1 = pref1.edit();
								edit1.putInt("islogin",1);
								edit1.commit();
								// finish only schedules closing, so the startActivity that follows
								// still runs from this activity.
								finish();
								startActivity(new Intent(HomeActivity.this,DriverMainActivity.class));



							}catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				}
				else if (success == 2)
				{
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Toast.makeText(HomeActivity.this , "Invalid Password..", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else if (success == 3)
				{
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Toast.makeText(HomeActivity.this , "Invalid Username..", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					// This branch does not dismiss the dialog itself; onPostExecute does.
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Toast.makeText(HomeActivity.this , "Invalid Username/ Password..", Toast.LENGTH_LONG).show();
						}
					});
				}
			} 

			catch (JSONException e) {
				// A malformed or incomplete reply is only logged, and onPostExecute still closes
				// the dialog.
				e.printStackTrace();
			}

			catch (NullPointerException e){
				// A null response from the parser ends up here.
				System.out.println("No connectn");
				runOnUiThread(new Runnable() {
					public void run() 
					{
						Toast.makeText(HomeActivity.this , "No Internet Connection.", Toast.LENGTH_LONG).show();
					}
				});
			}


			// The result is not used; onPostExecute only dismisses the dialog.
			return null;
		}
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once got all details
			pDialog.dismiss();
		}
	}
	
	/**
	 * Set in doInBackground and used only to build the photo URL.
	 */
	String pkeyvalue;
	String companyfolder;
	/**
	 * Stretches the photo to 500x500 whatever its aspect ratio, encodes it as PNG (which ignores
	 * the quality value) and returns Base64 text; the DEFAULT flag inserts line breaks.
	 */
	public static String BitMapToString(Bitmap image){

		Bitmap immage = Bitmap.createScaledBitmap(image, 500,500, true);

		ByteArrayOutputStream baos=new  ByteArrayOutputStream();
		immage.compress(Bitmap.CompressFormat.PNG,100, baos);        
		byte [] b=baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
}
