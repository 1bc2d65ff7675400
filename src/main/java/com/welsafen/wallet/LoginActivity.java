/*
 * Logs a user in. A tap on the login button trims and lowercases both fields. An AsyncTask then
 * posts them as email and password to login.php and shows a progress dialog until the reply
 * arrives. A reply of "success" (in any case) sets loggedin and email in the "myloginapp"
 * preferences and starts MainActivity, which routes a logged-in user to the home screen. Any other
 * reply, including the "" that a failed request gives, is shown as a toast.
 */
package com.welsafen.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText usernameField;

    private EditText passwordField;

    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameField = findViewById(R.id.editTextUserName);
        passwordField = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(this);
    }

    /**
     * username is final because onPostExecute in the inner class stores it. The password reaches
     * the task only through the arguments to execute.
     */
    private void login(final String username, String password){
        class LoginUser extends AsyncTask<String,Void,String> {

            ProgressDialog progressDialog;
            HttpHelper httpHelper = new HttpHelper();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                // params[0] and params[1] are the username and password, in the order they were
                // passed to execute(username, password) below.
                hashMap.put("email",params[0]);
                hashMap.put("password",params[1]);

                // doInBackground runs on a worker thread; Android throws
                // NetworkOnMainThreadException for network calls made on the main thread.
                return httpHelper.sendPostRequest("http://accounts.example/freerecharge/login.php",hashMap);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the reply is checked, so it closes on success and
                // on refusal alike.
                progressDialog.dismiss();
                // result is never null, because sendPostRequest returns "" on failure. An empty or
                // error reply therefore takes the toast branch.
                if(result.equalsIgnoreCase("success")){
                    SharedPreferences.Editor editor = getSharedPreferences("myloginapp",MODE_PRIVATE).edit();
                    editor.putBoolean("loggedin",true);
                    editor.putString("email",username);
                    // commit writes before it returns, so MainActivity sees loggedin as true when
                    // it reads the flag in onCreate.
                    editor.commit();
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog can be cancelled (the last argument is true). Cancelling only hides
                // it: the task keeps running, and onPostExecute still dismisses it.
                progressDialog = ProgressDialog.show(LoginActivity.this,"Please Wait",null,true,true);
            }
        }
        new LoginUser().execute(username,password);
    }

    @Override
    public void onClick(View v) {
        if(v == loginButton){
            // The password is lowercased too, so "Secret " is sent as "secret". Passwords
            // therefore match regardless of case.
            login(usernameField.getText().toString().trim().toLowerCase(),passwordField.getText().toString().trim().toLowerCase());
        }
    }
}
