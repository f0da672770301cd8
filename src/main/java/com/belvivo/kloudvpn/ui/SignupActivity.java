/*
 * Lets a new user register with an email and password. The form is checked locally, then posted to
 * a list of API base URLs one after another until one returns a JSON reply it can read. Taps on
 * the sign-up button are throttled, and actionProcess swaps the button for a progress view while
 * the request runs. multipleAPISignUp starts at index 0, and its Callback calls
 * getUsersSignUPActionAPI again with the next index whenever a reply can't be parsed, so the list
 * built in onResume must exist before any tap. A readable success reply shows its message and
 * opens the sign-in screen after two seconds.
 */
package com.belvivo.kloudvpn.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.core.CheckValidation;
import com.belvivo.kloudvpn.properties.SharedPref;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private static final String TAG = "SignupActivity";
    EditText txtUserName;
    EditText txtPassword;
    /**
     * Elapsed-realtime stamp of the last accepted tap; starting at zero lets the first tap
     * through, because elapsedRealtime counts from boot.
     */
    private long mLastSignUPButton = 0;
    /**
     * Base URLs tried in order by index; set in onResume, and its length bounds the fallback
     * chain.
     */
    JSONArray multiURLAPIArray;

    @BindView(R.id.buttonSighUP) Button btnSignUp;
    @BindView(R.id.progressButtonAction)
    LinearLayout progressButtonAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Binding must come before init and any click, since actionProcess uses the bound
        // btnSignUp and progressButtonAction.
        ButterKnife.bind(this);
        // May finish this screen at once if a session is already stored.
        init();
        TextView tv = findViewById(R.id.txtVersion);
        tv.setText("Version: 1.0.3");

        TextView tvWeb = findViewById(R.id.webKloud);
        tvWeb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://vpn-site.example"));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {

            super.onResume();
            try {
                // Rebuilt on each resume; a parse failure is only logged and leaves the previous
                // array, or null on the first run, in place.
                this.multiURLAPIArray = new JSONArray("[\"https://api-01.example/api/\",\"https://api-02.example/api/\",\"https://api-03.example/api/\",\"https://api-04.example/api/\",\"https://api-05.example/api/\",\"https://api-06.example/api/\",\"https://api-07.example/api/\",\"https://api-08.example/api/\",\"https://api-09.example/api/\",\"https://api-10.example/api/\",\"https://api-11.example/api/\",\"https://api-12.example/api/\",\"https://api-13.example/api/\",\"https://api-14.example/api/\",\"https://api-15.example/api/\"]");

            }catch (Exception e){
                Log.i(TAG, "init: "+e.getMessage());
            }

    }


    @OnClick(R.id.buttonSighUP)
    void doSignUpAction(){
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastSignUPButton < 1000){
            Log.i(TAG, "doLoginAction: already submit this button");
            return;
        }
        // The stamp is taken before the network and input checks, so even a rejected tap blocks
        // taps for the next second.
        mLastSignUPButton = SystemClock.elapsedRealtime();
        if(!CheckValidation.networkCheck(this)){

            Crouton.makeText(this,"Please check internet connection", Style.ALERT).show();
            return;
        }
        // Shows the progress view before validation; the else branch restores the button when
        // validation fails.
        actionProcess(true);

       if(inputValidation()){
           // Both values are trimmed, so leading or trailing spaces in the password are not sent.
           String userNameTxt = txtUserName.getText().toString().trim();
           String password = txtPassword.getText().toString().trim();
           multipleAPISignUp(userNameTxt,password);
       }
       else{
            actionProcess(false);
       }

    }
    @OnClick(R.id.AlreadyAccountTxt)
    void goSignPage(){
        // Returns to the previous screen, the same as pressing Back.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * index records which URL answered, so a handler can retry with index + 1.
     */
    private interface Callback {
        void onSuccess(String response, int index);
        void onFailure(int index, int statusCode, String response, Throwable throwable);
    }
    public void multipleAPISignUp(final String userNameTxt,final String password) {
        try {
            // Tries each API base URL in turn until one gives a usable answer
            getUsersSignUPActionAPI(userNameTxt, password, 0, new Callback() {
                @Override
                public void onSuccess(String response, int index) {
                    actionProcess(false);
                  try {
                      JSONObject json = new JSONObject(response);
                      // status is read as a string field and parsed; a missing field or a
                      // non-numeric value throws and falls to the catch, which moves on to the
                      // next URL.
                      int statusCode = Integer.parseInt(json.getString("status"));
                      if(statusCode == 200){
                          if (json.getString("message").length() > 0) {
                              Crouton.makeText(SignupActivity.this,json.getString("message"), Style.CONFIRM).show();

                              // The two-second delay lets the confirmation crouton be seen before
                              // the sign-in screen replaces this one.
                              new Handler().postDelayed(new Runnable() {
                                  public void run() {

                                      startActivity(new Intent(SignupActivity.this,SigninActivity.class));
                                      finish();
                                  }
                              }, 2000);

                          } else {
                              Crouton.makeText(SignupActivity.this,"Something wrong please try again",Style.ALERT).show();
                              return;
                          }
                      }
                      else {
                          Log.i(TAG, "onSuccess: "+json.getString("message"));
                          Crouton.makeText(SignupActivity.this,json.getString("message"),Style.ALERT).show();
                      }

                  }catch (Exception e){
                      // Example: with 15 URLs, a bad reply from index 14 gives 15 < 15, which is
                      // false, so the user is told to try later instead of another retry.
                      if (index + 1 < multiURLAPIArray.length()) {
                          try {
                              // Passing this reuses the same Callback, so every later URL is
                              // handled the same way.
                              getUsersSignUPActionAPI(userNameTxt,password,index + 1, this);
                          } catch (Exception er) {
                              Log.i(TAG, "onFailure: Exception: "+er.getMessage());
                          }
                      } else {
                          Crouton.makeText(SignupActivity.this, "Please try again after sometime", Style.ALERT).show();
                      }
                  }
                 }

                @Override
                public void onFailure(int index, int statusCode, String response, Throwable throwable) {
                    try {
                        actionProcess(false);
                        // A failure whose body carries a JSON message is final and shown as it is;
                        // only a body that can't be read as JSON with a message leads to the next
                        // URL.
                        JSONObject jsonResponse = new JSONObject(response);
                        String message = jsonResponse.getString("message");
                        Crouton.makeText(SignupActivity.this, message, Style.ALERT).show();
                    }
                    catch (Exception e){
                        if (index + 1 < multiURLAPIArray.length()) {
                            try {
                                getUsersSignUPActionAPI(userNameTxt,password, index + 1, this);
                            } catch (Exception er) {
                                Log.i(TAG, "onFailure: Exception: "+er.getMessage());
                            }
                        } else {
                            {
                                Crouton.makeText(SignupActivity.this, "Please try again after sometime", Style.ALERT).show();

                            }


                        }
                        actionProcess(false);
                    }

                 }

            });

        } catch (Exception e) {
            // Reached if the first request can't be started, for example when index 0 can't be
            // read from the URL list.
            Log.i(TAG, "multipleAPISignUp: "+e.getMessage());
            actionProcess(false);
        }

    }

    private void init(){
        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);
        // A stored session skips sign-up and goes straight to the board screen.
        if(SharedPref.isLoggedIn()){
            Intent intent = new Intent(SignupActivity.this ,BoardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks run in order: empty email, empty password, then email format; only the first failing
     * check is reported.
     */
    private boolean inputValidation(){
        String userNameTxt = txtUserName.getText().toString().trim();
        String passwordtxt = txtPassword.getText().toString().trim();
        if(userNameTxt.isEmpty()){
            Crouton.makeText(SignupActivity.this, "Email must be filled out", Style.INFO).show();
            return false;
        }
        else if (passwordtxt.isEmpty()){
            Crouton.makeText(SignupActivity.this, "Password must be filled out", Style.INFO).show();
            return false;
        }
        else if(!CheckValidation.isEmailValid(txtUserName.getText().toString().trim())){
            Crouton.makeText(SignupActivity.this, "The email must be a valid email address", Style.ALERT).show();
            return false;
        }
        return true;
    }
    /**
     * true swaps the button for the progress view and false swaps back; while the button is gone
     * it can't be tapped again.
     */
    private void actionProcess(boolean condition){
        if (condition){
            btnSignUp.setVisibility(View.GONE);
            progressButtonAction.setVisibility(View.VISIBLE);
        }
        else
        {
            btnSignUp.setVisibility(View.VISIBLE);
            progressButtonAction.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles password visibility by comparing the current transformation with the shared password
     * instance, and swaps the icon along with it.
     */
    public void ShowHidePass(View view){

        if(view.getId()==R.id.show_pass_btn){

            if(txtPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
                ((ImageView)(view)).setImageResource(R.drawable.ic_password_hide);

                //Show Password
                txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                ((ImageView)(view)).setImageResource(R.drawable.ic_password_show);

                //Hide Password
               txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
        }
    }

    private void getUsersSignUPActionAPI(final String userName, final String password,
                                         final int index, final Callback callback) throws JSONException {
        // Example: index 2 gives the third base URL followed by registration, joined directly
        // because each base ends in a slash.
        String url = this.multiURLAPIArray.get(index)
                + "registration";

        final AsyncHttpClient httpClient = new AsyncHttpClient();
        // Three-second timeouts and no built-in retries keep each URL's attempt short, since the
        // Callback handles fallback to the next URL.
        httpClient.setTimeout(3000);
        httpClient.setConnectTimeout(3000);
        httpClient.setMaxRetriesAndTimeout(0, 3000);
        RequestParams params = new RequestParams();
        params.put("email",userName);
        params.put("password", password);

        // The handler only forwards to the Callback with the index, so all decisions about
        // retrying stay in multipleAPISignUp.
        httpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                callback.onFailure(index, statusCode, response, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                callback.onSuccess(response, index);
            }
        });
    }
}
