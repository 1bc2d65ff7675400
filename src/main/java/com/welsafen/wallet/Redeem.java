/*
 * Lets a user spend points on an offer passed in through the launching Intent. onCreate loads the
 * stored email, starts an asynchronous balance fetch and reads the offer extras. redeem(View)
 * checks the input and the balance before acting. A successful redeem subtracts the offer's points
 * from the local balance, posts the new total to upsa.php, posts an order row to insert_data.php
 * on a background AsyncTask, and writes a RedeemRecord under the Firebase "users" node. It then
 * opens Main2Activity and finishes. The balance field stays null until fetchBalance's response is
 * parsed, and redeem treats null as insufficient, so a tap before the response arrives is refused.
 */
package com.welsafen.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Redeem extends AppCompatActivity {
    /**
     * Text form of the new balance. redeem sets it just before updateBalance, whose getParams
     * reads it, so it must be assigned first.
     */
    String serverData = "";
    /**
     * Current point balance from the server; null until parseBalance succeeds, then lowered
     * locally by redeem.
     */
    Float balance;
    String email;
    private FirebaseDatabase database;
    private DatabaseReference userRef;

    /**
     * Firebase child key for this screen's record. It is created on the first save and reused, so
     * later saves in the same instance overwrite the same child.
     */
    private String databaseKey;
    EditText nameInput, mobileInput;
    TextView titleView;
    /**
     * Point cost of the offer, from the "key" extra; 0 when the extra is absent.
     */
    int points;
    String date, amountExtra;
    String description ;
    String price ;

    InterstitialAd interstitialAd;

    String userEmail;


    /**
     * Runs the form post off the main thread; the array reaches postRedeemData as its varargs.
     */
    public void submitRedeem(String email , String date , String amount){

        new SubmitRedeemTask().execute(new String[]{email, date, amount});

    }

    private void fetchBalance() {

        // Uri.encode escapes the email so characters such as + or @ survive in the query string.
        String url = "http://backend.example/wallett/select.php?id="+Uri.encode(this.email);


        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseBalance(response);
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, which leaves balance null, so redeem reports insufficient
            // points.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Each call builds a new Volley request queue; Volley delivers the response to the
        // listener on the main thread.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }


    /**
     * Expects a JSON object whose "result" array holds the user row first, and parses that row's
     * "vc" string as the balance. A missing key or an empty array throws JSONException, which is
     * logged and leaves balance unchanged.
     */
    private void parseBalance(String response)
    {
        try {
            JSONObject json = new JSONObject(response);

            JSONArray array = json.getJSONArray("result");

            JSONObject user = array.getJSONObject(0);

            String name =  user.getString("name");

            String phone =  user.getString("address");
            String level =  user.getString("vc");
            balance  = Float.parseFloat(level) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Raw AsyncTask, so parameters and result travel as Object and are cast back to String[] and
     * String.
     */
    class SubmitRedeemTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return postRedeemData((String[])objects);
        }

        /**
         * Of the passed values only strings[1], the date, is posted, as "rating". shortdesc and
         * price come from the description and price fields read from the Intent in onCreate. Both
         * outcomes come back as a message string, so onPostExecute has text to show.
         */
        protected String postRedeemData(String... strings) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();

            data.add(new BasicNameValuePair("title", "Paytm"));
            data.add(new BasicNameValuePair("shortdesc", description));
            data.add(new BasicNameValuePair("rating", strings[1]));
            data.add(new BasicNameValuePair("price", price));
            data.add(new BasicNameValuePair("image", "1"));



            try {

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("http://backend.example/wallett/insert_data.php");

                // add your data
                post.setEntity(new UrlEncodedFormEntity(data));

                // execute HTTP post request
                client.execute(post).getEntity();
            } catch (ClientProtocolException e) {
                return "Data Submit Failed";
            } catch (IOException e) {
                return "Data Submit Failed";
            }

            // Success here means only that execute returned without throwing; the response entity
            // is not read.
            return "Data Submit Successfully";
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String)o);
        }

        /**
         * Calls AsyncTask's onPostExecute and then toasts the outcome on the main thread.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Posts email and ServerData as form fields to upsa.php. Volley calls getParams when it builds
     * the request body, so serverData must hold the new balance before this call. The listeners
     * take no action on either outcome.
     */
    private void updateBalance() {


        StringRequest stringRequest= new StringRequest(Request.Method.POST,
                "http://backend.example/wallett/upsa.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //If we are getting success from server
                        if(s.equalsIgnoreCase("success")){

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //You can handle error here if you want

                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();


                params.put("email", email);
                params.put("ServerData", serverData);
                //returning parameter
                return params;
            }
        };

        //Adding the string request to the queue
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);


    }




    /**
     * Stores a RedeemRecord built from the three strings under users/<databaseKey>, creating the
     * key on first use, and then attaches a listener to that child.
     */
    private void saveRedeem(String text , String issue , String state) {

        if (TextUtils.isEmpty(databaseKey)) {
            // Push creates a unique id in database
            databaseKey = userRef.push().getKey();
        }
        RedeemRecord redeemRecord = new RedeemRecord(text, issue , state);

        userRef.child(databaseKey).setValue(redeemRecord);

        listenForRecord();
    }

    /**
     * Each call adds one more listener to the child. The callback reads the child back as a
     * RedeemRecord and returns early when the node is empty.
     */
    private void listenForRecord() {

        userRef.child(databaseKey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                RedeemRecord redeemRecord = dataSnapshot.getValue(RedeemRecord.class);

                if (redeemRecord == null) {
                    return;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Builds a request that registers the given test-device id and loads the interstitial.
     * onCreate must create the interstitial before calling this.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();


        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }



        });


        // Email saved by RegisterActivity. When none was stored, "Not Available" is used, and that
        // text is sent to the server as the id.
        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        email = pref.getString("email", "Not Available");


        // Starts the asynchronous balance lookup; the result lands in balance later.
        fetchBalance();

        loadAd();



        database = FirebaseDatabase.getInstance();

        // Establish the database reference at "/users"
        userRef = database.getReference("users");


        // Overwrites the top-level app_title node each time the screen opens; the listener
        // attached below has empty callbacks.
        DatabaseReference myRef = database.getReference("app_title");
        myRef.setValue("Realtime Database");


        DatabaseReference postRef = database.getReference("app_title");

        //  Attach a listener to read the data at post reference
        postRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });



        String name = getIntent().getStringExtra("keyName");
        Toast.makeText(this,""+name, Toast.LENGTH_SHORT).show();

        // Extras from the launching screen: key is the point cost, em and amo become the posted
        // shortdesc and price, and emaill, dat and amoun are handed to submitRedeem.
        points = getIntent().getIntExtra("key" , 0);

        description = getIntent().getStringExtra("em");
        price = getIntent().getStringExtra("amo");
        userEmail = getIntent().getStringExtra("emaill");
        date= getIntent().getStringExtra("dat");
        amountExtra= getIntent().getStringExtra("amoun");

        titleView = findViewById(R.id.textView4);
        titleView.setText(name);

        nameInput = findViewById(R.id.editText);
        mobileInput = findViewById(R.id.editText2);


        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }

    /**
     * Checks the mobile field and the balance, then runs the redemption steps in order.
     */
    public void redeem(View view){

        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String title = titleView.getText().toString();


        // Rejects an empty mobile field or one holding the literal word "null"; the name field is
        // not checked.
        if(mobile == null || mobile.isEmpty() || mobile.equals("null")) {
            Toast.makeText(this , "Fill all the details" , Toast.LENGTH_SHORT).show();

        }

        else if(balance == null || balance < points) {
            // A null balance means the fetch has not returned or did not parse, so it counts as
            // too low. A balance equal to points passes, e.g. 25.0 against 25.
            Toast.makeText(this , "No Sufficient Points to redeem" , Toast.LENGTH_LONG).show();
        }

        else {


            // Local date string in the default locale's date-time format. It shadows the date
            // field, so submitRedeem below gets this value rather than the dat extra.
            DateFormat df = DateFormat.getDateTimeInstance();
            String date = df.format(new Date());


            String smsBody = name + "  " + mobile + "           Detail      ==" + title;

            // Example: balance 120.0 and points 25 give 95.0, and serverData becomes "95.0" for
            // updateBalance.
            balance = balance - (points );

            serverData = Float.toString(balance);
            updateBalance();






            // serverData is already set for updateBalance. The balance post, the order post and
            // the Firebase write run independently, and the activity finishes without waiting for
            // any of them.
            submitRedeem(userEmail, date, amountExtra);
            saveRedeem(mobile, title, smsBody);

            Intent intent = new Intent(this , Main2Activity.class);
            startActivity(intent);
            finish();


        }

    }
}
