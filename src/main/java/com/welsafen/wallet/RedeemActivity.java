/*
 * Offers two fixed Paytm redemptions to the logged-in user: 25 points for amount 5 and 50 points
 * for amount 10. It also shows interstitial ads. onCreate reads the stored email and mobile
 * number, fetches the balance asynchronously into points, sets up Firebase and wires both buttons.
 * Each button checks points, subtracts its cost locally, posts the new total to upsa.php, posts an
 * order row to insert_data.php in a background task and writes a RedeemRecord under users. It then
 * opens Main2Activity and finishes. The click handlers refuse while points is still null, before
 * the fetch has been parsed.
 */
package com.welsafen.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class RedeemActivity extends BaseActivity {


    private FirebaseDatabase database;
    private DatabaseReference userRef;

    String email;
    TextView mobileText;
    String mobileNumber;

    /**
     * Firebase child key; created on the first save and reused for later saves in this instance.
     */
    private String userKey;

    Button redeemButton25,redeemButton50;
    /**
     * Balance from the server; null until parseBalance succeeds, and lowered locally after each
     * redemption.
     */
    Float points;

    /**
     * The first interstitial reloads itself when closed; the second is shown as soon as it loads.
     */
    InterstitialAd interstitialAd;
    InterstitialAd secondInterstitialAd;

    /**
     * Balance text for updateBalance. It must be set before that call, because getParams reads it
     * when the request is built.
     */
    String serverData = "";

    private void fetchBalance() {

        // Asks the server for the user row, with the email URL-encoded as the id parameter.
        String url = "http://backend.example/wallett/select.php?id="+Uri.encode(this.email);


        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseBalance(response);
            }
        }, new Response.ErrorListener() {
            // Failures leave points null, so both buttons report insufficient points.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }


    /**
     * Takes the first element of the "result" array and parses its "vc" string as the balance.
     * JSON errors are logged and leave points as it was.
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
            points  = Float.parseFloat(level) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a RedeemRecord built from the three strings under users/<userKey>, then listens on
     * that child.
     */
    private void saveRedeem(String text , String issue , String state) {

        if (TextUtils.isEmpty(userKey)) {
            // Push creates a unique id in database
            userKey = userRef.push().getKey();
        }
        RedeemRecord redeemRecord = new RedeemRecord(text, issue , state);

        userRef.child(userKey).setValue(redeemRecord);

        attachListener();
    }

    /**
     * Adds a new listener on every save. It reads the child as a RedeemRecord and returns early
     * when nothing is stored.
     */
    private void attachListener() {

        userRef.child(userKey).addValueEventListener(new ValueEventListener() {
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
     * Called from the second ad's onAdLoaded; the isLoaded check keeps show from running on an ad
     * that is not ready.
     */
    private void showInterstitial() {
        // Show the second ad if it has loaded
        if (secondInterstitialAd.isLoaded()) {
            secondInterstitialAd.show();
        }
    }


    /**
     * Form-posts email and ServerData to upsa.php; the response and error callbacks take no
     * action.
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
     * The strings handed to execute do reach postRedeemData. The values actually posted come from
     * the captured final parameters: title, email as shortdesc, date as rating, and price.
     */
    public void submitRedeem(final String email , final String date , final String price , final String title){

        // Declared locally so it can read the method's final parameters.
        class SubmitRedeemTask extends AsyncTask {

            @Override
            protected Object doInBackground(Object[] objects) {
                return postRedeemData((String[])objects);
            }

            protected String postRedeemData(String... strings) {
                List<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(new BasicNameValuePair("title", title));
                data.add(new BasicNameValuePair("shortdesc", email));
                data.add(new BasicNameValuePair("rating", date));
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

                // Success means only that execute returned without throwing; the response body is
                // not read.
                return "Data Submit Successfully";
            }

            @Override
            protected void onPostExecute(Object o) {
                showResult((String)o);
            }

            /**
             * Runs on the main thread after the post and toasts the message returned by
             * postRedeemData.
             */
            protected void showResult(String result) {
                super.onPostExecute(result);
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }

        new SubmitRedeemTask().execute(new String[]{email, date, price});

    }

    /**
     * Loads interstitialAd with a request that registers a test device. onAdClosed calls it again,
     * so a fresh ad is requested after each show.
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
        // The activity_main layout supplies the textView, button1, button2 and adView looked up
        // below.
        setContentView(R.layout.activity_main);


        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Redeem");

        mobileText = findViewById(R.id.textView);

        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);

        // Both values were stored by RegisterActivity; "Not Available" is shown and sent if either
        // is missing.
        email = pref.getString("email", "Not Available");
        mobileNumber = pref.getString("mobilenumber", "Not Available");

        mobileText.setText("YOur mobile number is :"+mobileNumber);

        fetchBalance();

        database = FirebaseDatabase.getInstance();

        // Establish the database reference at "/users"
        userRef = database.getReference("users");


        // Writes a fixed string to app_title on every open; the listener below on the same node
        // does nothing.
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


        redeemButton25 = findViewById(R.id.button1);
        redeemButton50 = findViewById(R.id.button2);


        redeemButton25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redeeming is allowed only after the balance has loaded and when it is at least
                // 25. Example: 30.0 becomes 5.0, and serverData becomes "5.0".
                if(points != null && points>=25) {
                    DateFormat df = DateFormat.getDateTimeInstance();
                    String date = df.format(new Date());


                    points = points-(25);

                    serverData = Float.toString(points);
                    updateBalance();


                    // Posted as price; the 50-point button sends "10 " with a trailing space.
                    String amount = "5";

                    // Fixed description, stored in Firebase as the record's second value and
                    // appended to smsBody.
                    String state = "211Paytm ,25 ,Rs5 ,  11Enter your Paytm mobile number";



                    submitRedeem(email,date,amount,"Paytm");

                    String smsBody = mobileNumber+"  "+email+"           Detail      =="+state;

                    // The mobile number from preferences is stored, not typed input. The record,
                    // the balance post and the order post run independently, and the screen closes
                    // without waiting for them.
                    saveRedeem(mobileNumber , state , smsBody);

                    Toast.makeText(RedeemActivity.this , "You recharge will be done within 24-49 Hours " , Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(RedeemActivity.this , Main2Activity.class);
                    startActivity(intent);
                    finish();

                }


                else {
                    Toast.makeText(RedeemActivity.this , "No Sufficient Points to redeem" , Toast.LENGTH_LONG).show();
                }

            }
        });


        redeemButton50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as the 25-point button with a cost of 50; e.g. 60.0 becomes 10.0.
                if(points != null && points>=50) {

                    DateFormat df = DateFormat.getDateTimeInstance();
                    String date = df.format(new Date());

                    points = points-(50);
                    serverData = Float.toString(points);
                    updateBalance();

                    String amount = "10 ";



                    String state = "211Paytm ,50 ,Rs10 ,  11Enter your Paytm mobile number";



                    submitRedeem(email,date,amount,"Paytm");

                    String smsBody = mobileNumber+"  "+email+"           Detail      =="+state;

                    saveRedeem(mobileNumber , state , smsBody);

                    Toast.makeText(RedeemActivity.this , "You recharge will be done within 24-49 Hours " , Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(RedeemActivity.this , Main2Activity.class);
                    startActivity(intent);
                    finish();

                }


                else {
                    Toast.makeText(RedeemActivity.this , "No Sufficient Points to redeem" , Toast.LENGTH_LONG).show();
                }

            }
        });


        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        adView.loadAd(adRequest);



        // The listener is set before the first loadAd, so onAdClosed can reload after each show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();

            }



        });





        loadAd();

        // Shows only if the ad is already loaded; the load started on the line above completes
        // asynchronously.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }


        // Uses the plain adRequest built for the banner, without the test-device setting.
        secondInterstitialAd = new InterstitialAd(this);
        secondInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        secondInterstitialAd.loadAd(adRequest);
        // onAdLoaded shows this ad through showInterstitial.
        secondInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


                showInterstitial();
            }
        });

    }

}
