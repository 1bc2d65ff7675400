package com.welsafen.wallet;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.a.a.a.i;
import com.a.a.a.j;
import com.a.a.m;
import com.a.a.r;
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
    Float points;

    String email;
    String serverData = "";

    private void parsePoints(String j) {
        String ab = "";
        try {
            JSONObject number = new JSONObject(j);

            JSONArray array = number.getJSONArray("result");

            JSONObject youtubeDataObj = array.getJSONObject(0);

            String name =  youtubeDataObj.getString("name");

            String phone =  youtubeDataObj.getString("address");
            String level =  youtubeDataObj.getString("vc");
            ab = ""+level;
            points  = Float.parseFloat(ab) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void fetchPoints() {

        String email = this.email;

        String url = "http://backend.example/wallett/select.php?id="+Uri.encode(this.email);


        i stringRequest = new i(url, new m.b<String>() {
            @Override
            public void a(String response) {
                parsePoints(response);
            }
        }, new m.a() {
            @Override
            public void a(r error) {

            }
        });

        j.a(getApplicationContext()).a(stringRequest);
    }

    InterstitialAd interstitialAd;



    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .a();


        interstitialAd.a(adRequest);
    }


    private void login() {


        // 1 = POST
        i stringRequest= new i(1,
                "http://backend.example/wallett/upsa.php",
                new m.b<String>() {
                    @Override
                    public void a(String s) {
                        //If we are getting success from server


                        if(s.equalsIgnoreCase("success")){



                        }




                    }
                },
                new m.a() {
                    @Override
                    public void a(r volleyError) {
                        //You can handle error here if you want

                    }
                }){
            @Override
            protected Map<String, String> l() {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();


                params.put("email", email);
                params.put("ServerData", serverData);
                //returning parameter
                return params;
            }
        };

        //Adding the string request to the queue
        j.a(getApplicationContext()).a(stringRequest);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_vide);


        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        email = pref.getString("email", "Not Available");
        fetchPoints();

        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()

                .a();
        adView.a(adRequest);

        Button button = (Button)findViewById(R.id.showButton);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.a(getString(R.string.interstitial_full_screen));
        interstitialAd.a(new AdListener() {
            @Override
            public void c() {

                points = points + 1;
                serverData = Float.toString(points);
                login();
                loadAd();


            }



        });
        loadAd();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (points != null && interstitialAd.a()) {
                    interstitialAd.b();
                }
            }
        });
    }
}
