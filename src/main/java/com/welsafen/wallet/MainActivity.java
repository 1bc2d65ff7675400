/*
 * Launcher that opens the home screen when the "myloginapp" preferences hold loggedin as true, and
 * registration otherwise; a missing flag counts as false.
 */
package com.welsafen.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("loggedin", false)) {
            startActivity(new Intent(MainActivity.this, Main2Activity.class));
        } else {
            startActivity(new Intent(MainActivity.this, RegisterActivity.class));
        }
        // Finishing means Back from the started screen does not return here; AccountTest checks
        // isFinishing.
        finish();
    }
}
