/*
 * Awards one point each time the user closes an interstitial ad. onCreate reads the stored email
 * and fetches the current balance asynchronously into points. The button shows the ad only once
 * both the balance and an ad have loaded. Closing the ad adds 1 to points, posts the new total to
 * upsa.php and starts loading the next ad, so a new ad is requested after every show.
 */
package com.welsafen.wallet;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVide extends AppCompatActivity {
    /**
     * Balance from the server; null until parsePoints succeeds, then raised locally by each closed
     * ad.
     */
    Float points;

    String email;
    /**
     * Text of the new balance, set in onAdClosed right before updateBalance, whose getParams reads
     * it.
     */
    String serverData = "";

    /**
     * Reads the "vc" string of the first "result" entry as a float; a JSON error is logged and
     * points keeps its old value.
     */
    private void parsePoints(String response) {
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


    private void fetchPoints() {

        // The email is URL-encoded into the id query parameter.
        String url = "http://backend.example/wallett/select.php?id="+Uri.encode(this.email);


        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parsePoints(response);
            }
        }, new Response.ErrorListener() {
            // A failed fetch leaves points null, which keeps the show button from showing the ad.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    InterstitialAd interstitialAd;



    /**
     * Requests a new interstitial with a test device set; called at start and after each close.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();


        interstitialAd.loadAd(adRequest);
    }


    /**
     * Posts email and ServerData to upsa.php. The reply and errors are not acted on, and the local
     * points value is kept either way.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_vide);


        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        email = pref.getString("email", "Not Available");
        fetchPoints();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        adView.loadAd(adRequest);

        Button button = findViewById(R.id.showButton);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Example: points 10.0 becomes 11.0, and ServerData is sent as "11.0". points is
                // not null here, because the button shows the ad only after the balance has
                // loaded.
                points = points + 1;
                serverData = Float.toString(points);
                updateBalance();
                loadAd();


            }



        });
        // The first load happens after the listener is set, so the close handler is in place for
        // the first show.
        loadAd();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps onAdClosed from unboxing a missing balance, and isLoaded
                // keeps show from being called before an ad is ready.
                if (points != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
}
