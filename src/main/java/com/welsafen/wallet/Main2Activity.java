/*
 * Home screen with three buttons. Recharge opens RedeemActivity and video opens RewardVide. Offer
 * opens Redeem for one fixed offer, described by extras together with the stored email and the
 * time of the click.
 */
package com.welsafen.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.text.DateFormat;
import java.util.Date;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener{

    private Button rechargeButton, offerButton, videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        rechargeButton = findViewById(R.id.buttonRecharge);
        offerButton = findViewById(R.id.buttonOffer);
        videoButton = findViewById(R.id.buttonVideo);
        rechargeButton.setOnClickListener(this);
        offerButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the view by identity with a held button, so a click from any other
        // view does nothing.
        if(v == rechargeButton){
            startActivity(new Intent(Main2Activity.this, RedeemActivity.class));
        }else if(v == videoButton){
            startActivity(new Intent(Main2Activity.this, RewardVide.class));
        }else if(v == offerButton){
            // All the offer extras are fixed. With key 100, RedeemTest expects a balance of 100 to
            // fall to 0.0 and a balance of 20 to be refused. em becomes the request's shortdesc
            // and amo/amoun its price of "20".
            Intent intent = new Intent(Main2Activity.this, Redeem.class);
            intent.putExtra("keyName","Paytm Rs20");
            intent.putExtra("key",100);
            intent.putExtra("em","Paytm ,100 ,Rs20");
            intent.putExtra("amo","20");
            // "Not Available" is sent when no email was stored, for example when this screen is
            // reached without logging in.
            intent.putExtra("emaill",getSharedPreferences("myloginapp",MODE_PRIVATE).getString("email","Not Available"));
            // The date is formatted at click time, in the device's default locale and style.
            intent.putExtra("dat",DateFormat.getDateTimeInstance().format(new Date()));
            intent.putExtra("amoun","20");
            startActivity(intent);
        }
    }
}
