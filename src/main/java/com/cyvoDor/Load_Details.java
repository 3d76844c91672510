package com.cyvoDor;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoDor.adapters.AppConfig;
import com.cyvoDor.adapters.ChkNet;
import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.JSONParser;
import com.cyvoDor.adapters.Notifications;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing the driver's current load. It fetches once in onCreate and enables the pickup and
 * drop buttons only after a successful fetch. It also keeps the action bar's unread-notification
 * badge up to date.
 */
public class Load_Details extends ActionBarActivity {


    // url to fetch the load details
    private static String url_fetchloads = AppConfig.url_loaddetails;



    // php trips values
    public static String material;
    /**
     * These public static fields are filled by Loadvtod.doInBackground. They outlive this activity
     * instance, so they keep the last fetched load until the next successful fetch overwrites
     * them.
     */
    public static String weight;
    public static String weight_unit;
    public static String pickup_date;
    public static String companyname;
    public static String companyaddress;
    public static String companycontactperson;
    public static String companymobile;
    public static String companyworkinghrs;
    public static String companyholidays;
    public static String companylat;
    public static String companylong;
    public static String consigneename;
    public static String consigneeaddress;
    public static String consigneecontactperson;
    public static String consigneemobile;
    public static String consigneeworkinghrs;
    public static String consigneeholidays;
    public static String consigneelat;
    public static String consigneelong;
    public static String vlno;
    public static String rr_pkey;

    /**
     * Parsed pickup time. It keeps its previous value if the current pickup_date string fails to
     * parse.
     */
    public static Date datee;
    public static int pos;


    // JSON Node names
    private static final String TAG_MATERIAL = "material";
    private static final String TAG_WEIGHT = "weight";
    private static final String TAG_WEIGHT_UNIT = "weight_unit";
    private static final String TAG_PICKUP_DATE = "pickup_date";
    private static final String TAG_COMPANYNAME = "companyname";
    private static final String TAG_COMPANYADDRESS = "companyaddress";
    private static final String TAG_COMPANYCONTACTPERSON = "companycontactperson";
    private static final String TAG_COMPANYMOBILE = "companymobile";
    private static final String TAG_COMPANYWORKINGHRS = "companyworkinghrs";
    private static final String TAG_COMPANYHOLIDAYS = "companyholidays";
    private static final String TAG_COMPANYLAT = "companylat";
    private static final String TAG_COMPANYLONG = "companylong";

    private static final String TAG_CONSIGNEENAME = "consigneename";
    private static final String TAG_CONSIGNEEADDRESS = "consigneeaddress";
    private static final String TAG_CONSIGNEECONTACTPERSON = "consigneecontactperson";
    private static final String TAG_CONSIGNEEMOBILE = "consigneemobile";
    private static final String TAG_CONSIGNEEWORKINGHRS = "consigneeworkinghrs";
    private static final String TAG_CONSIGNEEHOLIDAYS = "consigneeholidays";
    private static final String TAG_CONSIGNEELAT = "consigneelat";
    private static final String TAG_CONSIGNEELONG = "consigneelong";

    private static final String TAG_VLNO = "vlno";
    private static final String TAG_RR_PKEY = "rr_pkey";


    // Load JSONArray
    JSONArray load = null;

    JSONParser jParser = new JSONParser();

    /**
     * Value of the "success" key from the last response. Only 1 with a non-empty "info" takes the
     * load-found path; anything else shows "No Trips Found".
     */
    public static int success1;

    String companyfolder;


    ArrayList<HashMap<String, String>> vtodList;


    private static final String TAG_INFO = "info";
    private static final String TAG_SUCCESS1 = "success";

    private ProgressDialog pDialog;

    Loadvtod loadvtod;


    TextView materialtv;
    TextView tonnagetv;
    TextView pickupdatetv;
    TextView vehiclenotv;

    Button pick;
    Button drop;

    Context context;
    // picture
    public static Bitmap profileb;

    ActionBar actionBar;

    String pkeyvalue;

    // sql
    DatabaseHandler db = new DatabaseHandler(this);

    TextView notif;//custom actionbar
    RelativeLayout notifylayout;
    TextView count;// custom actionbar
    int notificationcount;

    // for broadcast reciever
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("Reading: ", "Reading all contacts..");
            List<Notifications> contacts = db.getAllContacts();
            int count1=0;

            for (Notifications cn : contacts) {
                String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();

                if(cn.get_status().equalsIgnoreCase("unread")){
                    count1++;
                }


                // Writing Contacts to log
                Log.d("Name: ", log);
            }

            // INVISIBLE rather than GONE keeps the badge's space in the custom action bar layout.
            if(count1==0) {
                count.setVisibility(View.INVISIBLE);
            }
            else{
                count.setVisibility(View.VISIBLE);
                count.setText(""+count1);
            }
        }
    };


    //to isolate asynctask while cancelled and onbackpressed issues
    boolean isstoped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_details);

        context = this;

        Typeface font = Typeface.createFromAsset(getAssets(), "font/fontawesome.ttf");

        pick=(Button) findViewById(R.id.activity_load_details_pickup);
        drop=(Button)findViewById(R.id.activity_load_details_drop);

        //bottom menu
        LinearLayout profilemenu1 = (LinearLayout) findViewById(R.id.profile_layout_profile);
        LinearLayout layout = (LinearLayout)findViewById(R.id.profile_layout_loaddetails);
        LinearLayout report1 = (LinearLayout)findViewById(R.id.profile_layout_report);
        LinearLayout request1 = (LinearLayout)findViewById(R.id.profile_layout_request);

        TextView profilemenu = (TextView) findViewById(R.id.profile_textView_profile);
        TextView loaddetails = (TextView) findViewById(R.id.profile_textView_loaddetails);
        TextView report = (TextView) findViewById(R.id.profile_textView_report);
        TextView request = (TextView) findViewById(R.id.profile_textView_request);

        materialtv = (TextView) findViewById(R.id.viewpostload_textView_materialtypevalue);
        tonnagetv = (TextView) findViewById(R.id.viewpostload_textView_pickupvalue);
        pickupdatetv= (TextView) findViewById(R.id.viewpostload_textView_dropaddvalue);
        vehiclenotv= (TextView) findViewById(R.id.viewpostload_textView_vehiclevalue);


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#225dab"));
        actionBar.setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.title_activity_loaddetails) + "</font>"));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.customlayout, null);


        TextView abar = (TextView) v.findViewById(R.id.actionbar_textView);
        abar.setText(getResources().getString(R.string.title_activity_loaddetails));

        notif = (TextView) v.findViewById(R.id.custom_notif);
        notifylayout = (RelativeLayout) v.findViewById(R.id.customlayout_relativelayout);


        count=(TextView)v.findViewById(R.id.count);


        Log.d("Reading: ", "Reading all contacts..");
        List<Notifications> contacts = db.getAllContacts();
        int count1=0;

        // Status is compared ignoring case, so "UNREAD" and "Unread" also count toward the badge.
        for (Notifications cn : contacts) {
            String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();

            if(cn.get_status().equalsIgnoreCase("unread")){
                count1++;
            }


            // Writing Contacts to log
            Log.d("Name: ", log);
        }

        if(count1==0) {
            count.setVisibility(View.INVISIBLE);
        }
        else{
            count.setVisibility(View.VISIBLE);
            count.setText(""+count1);
        }

        notif.setTypeface(font);
        // This code point only draws as an icon with the asset typeface set just above. The same
        // applies to the bottom menu texts.
        notif.setText("\uf0a2");


        notifylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the status-bar notification with id 0 before opening the notification
                // list.
                nMgr.cancel(0);

                startActivity(new Intent(Load_Details.this,ViewActivity.class));
            }
        });

        // The badge count is already set before the custom view is attached, so the first frame
        // shows the right number.
        actionBar.setCustomView(v);

        // Setting all the bottom menu icons and fonts
        profilemenu.setTypeface(font);
        loaddetails.setTypeface(font);
        report.setTypeface(font);
        request.setTypeface(font);

        profilemenu.setText("\uf007");
        loaddetails.setText("\uf1b3");
        report.setText("\uf0f6");
        request.setText("\uf0ec");


        // navigating to new activity on clicking the page icons
        profilemenu1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent i = new Intent(Load_Details.this,ProfileActivity.class);
                startActivity(i);

            }
        });


        report1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

            }
        });


        request1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {


            }
        });


        pick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Load_Details.this,CompanydetailsActivity.class));


            }
        });

        drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Load_Details.this,ConsigneeDetailsActivity.class));

            }
        });

        // Fields start blank and buttons disabled. The detail screens therefore cannot be opened
        // until a load has been fetched in this session.
        materialtv.setText("" );
        tonnagetv.setText("" );
        pickupdatetv.setText("");
        pick.setEnabled(false);
        drop.setEnabled(false);


        // The task is kept in a field so the progress dialog's cancel listener can reach it.
        loadvtod = new Loadvtod();
        loadvtod.execute();


    }
    /**
     * super finishes this activity, then DriverMainActivity is started explicitly instead of
     * relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Load_Details.this,DriverMainActivity.class);
        startActivity(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up behaves like back: finish, then open DriverMainActivity.
            case android.R.id.home:
                finish();
                Intent i = new Intent(Load_Details.this,DriverMainActivity.class);
                startActivity(i);
                handled = true;
                break;


            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }


        return handled;
    }


    /**
     * Background Async Task to fetch the driver's current trip
     */

    class Loadvtod extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back cancels the dialog, but a touch outside does not. Cancelling abandons the whole
            // screen through onCancelled.
            pDialog = new ProgressDialog(Load_Details.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Calls onCancelled directly. It is onCancelled that then flags the task
                    // through cancel(true).
                    loadvtod.onCancelled();
                }
            });


        }

        /**
         * Can run twice, once from the dialog listener and once from AsyncTask after cancel(true).
         * isstoped limits finish and navigation to the first call.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Sets the cancelled flag that doInBackground checks before touching the UI. AsyncTask
            // then calls onCancelled instead of onPostExecute.
            this.cancel(true);
            pDialog.dismiss();
            if (!isstoped) {
                isstoped = true;
                finish();
                startActivity(new Intent(Load_Details.this, DriverMainActivity.class));
                System.out.println("canceled........");
            }


        }


        /**
         * Fetching the load details
         */
        protected String doInBackground(String... args) {

            // Without connectivity no request is made; only a toast is shown. The dialog is closed
            // later in onPostExecute.
            if(ChkNet.checkingnet(Load_Details.this)){


            List<NameValuePair> params = new ArrayList<>();

            SharedPreferences pref1=getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

            // Driver key comes from the "MyPref" preferences. If "pkey" was never stored, "1" is
            // sent.
            params.add(new BasicNameValuePair("dr_pkey", pref1.getString("pkey","1")));




            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(url_fetchloads,
                    "GET", params);
            // check for success tag

            try {
                // check log cat for response
                Log.d("All Products: ", json.toString());

                // A missing "success" key throws JSONException. That is only logged, so the
                // buttons stay disabled.
                success1 = json.getInt(TAG_SUCCESS1);
                System.out.println("success: "+success1);

                // After cancellation, results are dropped so no UI is touched on a closing screen.
                if (isCancelled()) {
                    System.out.println("can...");
                } else {
                    if (success1 == 1 && json.getJSONArray(TAG_INFO).length() > 0) {


                        // trips found
                        load = json.getJSONArray(TAG_INFO);

                        // Each entry overwrites the same static fields, so with several entries
                        // only the last one is shown. An empty array is answered as no trips.
                        for (int ii = 0; ii < load.length(); ii++) {
                            JSONObject c = load.getJSONObject(ii);

                            // Storing each json item in variable
                            material = c.getString(TAG_MATERIAL);
                            weight = c.getString(TAG_WEIGHT);
                            weight_unit = c.getString(TAG_WEIGHT_UNIT);
                            pickup_date = c.getString(TAG_PICKUP_DATE);
                            companyname = c.getString(TAG_COMPANYNAME);
                            companyaddress = c.getString(TAG_COMPANYADDRESS);
                            companycontactperson = c.getString(TAG_COMPANYCONTACTPERSON);
                            companymobile = c.getString(TAG_COMPANYMOBILE);
                            companyworkinghrs = c.getString(TAG_COMPANYWORKINGHRS);
                            companyholidays = c.getString(TAG_COMPANYHOLIDAYS);
                            companylat = c.getString(TAG_COMPANYLAT);
                            companylong = c.getString(TAG_COMPANYLONG);

                            consigneename = c.getString(TAG_CONSIGNEENAME);
                            consigneeaddress = c.getString(TAG_CONSIGNEEADDRESS);
                            consigneecontactperson = c.getString(TAG_CONSIGNEECONTACTPERSON);
                            consigneemobile = c.getString(TAG_CONSIGNEEMOBILE);
                            consigneeworkinghrs = c.getString(TAG_CONSIGNEEWORKINGHRS);
                            consigneeholidays = c.getString(TAG_CONSIGNEEHOLIDAYS);
                            consigneelat = c.getString(TAG_CONSIGNEELAT);
                            consigneelong = c.getString(TAG_CONSIGNEELONG);

                            rr_pkey = c.getString(TAG_RR_PKEY);
                            vlno = c.getString(TAG_VLNO);


                        }
                        pDialog.dismiss();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Server format is year-month-day with seconds. The display format
                                // puts the day first and drops the seconds.
                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                                try {
                                    // pickup_date is replaced in place by the display string. On a
                                    // parse error the raw server string is shown unchanged.
                                    datee = originalFormat.parse(pickup_date);
                                    pickup_date=targetFormat.format(datee);
                                } catch (ParseException e) {
                                    e.printStackTrace();

                                }
                                // Displaying values in TextView
                                pick.setEnabled(true);
                                drop.setEnabled(true);
                                materialtv.setText(material);
                                // Weight and unit are joined with one space, for example "10" and
                                // "tons" become "10 tons".
                                tonnagetv.setText(weight+" "+weight_unit);
                                pickupdatetv.setText(pickup_date);
                                vehiclenotv.setText(vlno);

                            }
                        });


                        System.out.println("after hmm");
                    } else {
                        // Same cancellation guard as the success path. A cancelled task must not
                        // show toasts or reset views.
                        if (isCancelled()) {
                            System.out.println("can...");
                        } else {
                            //trips not found

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Clears any values and disables the buttons, so stale statics
                                    // from an earlier fetch are not offered.
                                    Toast.makeText(Load_Details.this, "No Trips Found", Toast.LENGTH_SHORT).show();
                                    materialtv.setText("" );
                                    tonnagetv.setText("" );
                                    pickupdatetv.setText("");
                                    pick.setEnabled(false);
                                    drop.setEnabled(false);


                                }
                            });
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                // Any NullPointerException while handling the response is reported as "No
                // Internet", unless the task was cancelled.
                if (isCancelled()) {
                    System.out.println("Can...");
                }
                else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Load_Details.this, "No Internet", Toast.LENGTH_LONG).show();
                        }
                    });



            }
            }

        }else{
            if (isCancelled()) {
                System.out.println("Can...");
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Load_Details.this, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            if(pDialog.isShowing()) {
                // Guarded because the success path may already have dismissed it.
                pDialog.dismiss();
            }
        }


    }

    /**
     * Decodes a Base64 (DEFAULT flags) string into a Bitmap. BitmapFactory returns null when the
     * bytes are not a decodable image. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        byte [] encodeByte= Base64.decode(encodedString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }


    /**
     * Recounts on every resume because notifications may have been read on another screen while
     * this one was paused.
     */
    @Override
    public void onResume() {
        super.onResume();


        // The receiver is registered here and unregistered in onPause, so it is registered exactly
        // once per resume.
        Log.d("Reading: ", "Reading all contacts..");
        List<Notifications> contacts = db.getAllContacts();

        int count1=0;

        for (Notifications cn : contacts) {
            String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();

            if(cn.get_status().equalsIgnoreCase("unread")){
                count1++;
            }


            // Writing Contacts to log
            Log.d("Name: ", log);
        }

        if(count1==0) {
            count.setVisibility(View.INVISIBLE);
        }
        else{
            count.setVisibility(View.VISIBLE);
            count.setText(""+count1);
        }
        // register for new alerts broadcast
        context.registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
    }

    /**
     * Must stay paired with the registration in onResume. Unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // unregister alert receiver
        context.unregisterReceiver(mMessageReceiver);
    }


}
