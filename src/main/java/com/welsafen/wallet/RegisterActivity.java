/*
 * Collects a username, password and mobile number and stores the username and number in the
 * myloginapp preferences. It then registers the account with a form post run on a background
 * AsyncTask behind a progress dialog. The preferences are written before the request, so other
 * screens read the email whether or not the server accepts it. Only the reply "Successfully
 * registered", compared ignoring case, marks the user logged in and opens MainActivity.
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText usernameField;

    private EditText passwordField;
    private EditText mobileNumberField;

    private Button registerButton;

    Button loginLinkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        usernameField = findViewById(R.id.editTextUserName);
        passwordField = findViewById(R.id.editTextPassword);
        // The mobile number is read from the view with id editTextEmail.
        mobileNumberField = findViewById(R.id.editTextEmail);
        registerButton = findViewById(R.id.buttonRegister);
        loginLinkButton = findViewById(R.id.btn_link_login);
        registerButton.setOnClickListener(this);

        loginLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this , LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Every value is trimmed and lower-cased, the password included. commit writes synchronously
     * before the request starts. The new account starts with ServerData "0.0" as its balance.
     */
    private void saveAndRegister(){
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email",usernameField.getText().toString().trim().toLowerCase());
        editor.putString("mobilenumber",mobileNumberField.getText().toString().trim().toLowerCase());
        editor.commit();

        register(usernameField.getText().toString().trim().toLowerCase(),passwordField.getText().toString().trim().toLowerCase(),"0.0",mobileNumberField.getText().toString().trim().toLowerCase());

    }

    private void register(String username, String password, String serverData,String accountnumber){
        // onPreExecute shows the dialog on the main thread, doInBackground sends the post, and
        // onPostExecute dismisses the dialog. That order guarantees progressDialog is set before
        // it is dismissed.
        class RegisterUser extends AsyncTask<String,Void,String> {

            ProgressDialog progressDialog;
            HttpHelper httpHelper = new HttpHelper();

            @Override
            protected String doInBackground(String... params) {
                String username =  params[0];
                String password = params[1];
                String serverData = params[2];
                String accountNumber = params[3];


                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("email",username);
                hashMap.put("password",password);
                hashMap.put("ServerData",serverData);
                hashMap.put("AccountNumber",accountNumber);

                // HttpHelper.sendPostRequest posts the map to register.php, and its returned text
                // becomes the result shown to the user.
                String result = httpHelper.sendPostRequest("http://accounts.example/freerecharge/register.php",hashMap);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
                // loggedin is set only on this reply; any other text is just toasted, and the user
                // stays on this screen.
                if(result.equalsIgnoreCase("Successfully registered")){
                    getSharedPreferences("myloginapp",MODE_PRIVATE).edit().putBoolean("loggedin",true).commit();
                    Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable, but cancelling it does not stop the
                // task.
                progressDialog = ProgressDialog.show(RegisterActivity.this,"Please Wait",null,true,true);
            }
        }
        RegisterUser registerUser = new RegisterUser();
        registerUser.execute(username,password,serverData,accountnumber);
    }

    @Override
    public void onClick(View v) {
        // Only the register button uses this listener; the login link has its own.
        if(v == registerButton){
            saveAndRegister();
        }
    }
}
