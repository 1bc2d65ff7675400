package com.welsafen.wallet;

import android.support.v7.app.AppCompatActivity;

/** The Up arrow of its action bar returns to Main2Activity, the parent that the manifest names. */
public class BaseActivity extends AppCompatActivity {
}
