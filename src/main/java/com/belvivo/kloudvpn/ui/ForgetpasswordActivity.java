/*
 * Password-reset screen that posts the entered email to a list of API base URLs, trying them in
 * order until one answers with a JSON body carrying a message. onResume fills the URL array, and
 * the reset button handler debounces taps, checks connectivity and email format, shows a progress
 * row, and starts the chain at index 0. Each callback either shows the server's message or, when
 * the body is unusable, retries with the next index, and a generic retry message appears once the
 * list is exhausted. A successful reset moves to sign-in after one second, and a logged-in user is
 * sent to the board screen on creation.
 */
package com.belvivo.kloudvpn.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ForgetpasswordActivity extends AppCompatActivity {

    private static final String TAG = "ForgetpasswordActivity";
    @BindView(R.id.buttonReset)
    Button btnResetPass;
    @BindView(R.id.progressButtonAction)
    LinearLayout progressButtonAction;
    EditText txtUserName;
    /**
     * Base URLs indexed by the retry chain. It is only set in onResume, so requests depend on the
     * activity having resumed.
     */
    JSONArray multiURLAPIArray;
    /**
     * elapsedRealtime of the last accepted reset tap; the initial 0 lets the first tap through.
     */
    private long mLastActionButton = 0;

    private void init() {
        txtUserName = findViewById(R.id.txtUserName);
        // Redirects when a session exists, though onCreate still finishes its setup afterwards.
        if (SharedPref.isLoggedIn()) {
            startActivity(new Intent(ForgetpasswordActivity.this, BoardActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        ButterKnife.bind(this);
        init();

        TextView txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText("Version: 1.0.3");

        TextView webKloud = findViewById(R.id.webKloud);
        webKloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://vpnsite.example"));
                startActivity(viewIntent);
            }
        });
    }

    @OnClick(R.id.AlreadyAccountTxt)
    void goSignPage() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.buttonReset)
    void doForgetPassAction() {


        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastActionButton < 1000) {
            Log.i(TAG, "doLoginAction: already submit this button");
            return;
        }
        // The time is stamped before the network and input checks, so even a rejected tap opens a
        // new 1-second window. For example, with taps at 5000 ms and 5600 ms, the second is
        // ignored.
        mLastActionButton = SystemClock.elapsedRealtime();

        if (!CheckValidation.networkCheck(this)) {
            Crouton.makeText(this, "Please check internet connection", Style.ALERT).show();
            return;
        }
        // Progress is shown before validation and hidden again if validation fails.
        resetPassProcess(true);
        if (inputValidation())
            multipleAPIForgetPass(txtUserName.getText().toString().trim());
        else {
            resetPassProcess(false);
        }
    }

    public void multipleAPIForgetPass(final String emailtxt) {

        try {

            // The chain starts at the first URL. The same callback object is handed to later
            // attempts, so the index argument tells it which URL answered.
            getUsersForgetActionAPI(emailtxt, 0, new Callback() {
                @Override
                public void onSuccess(String responseString, final int index) {
                    try {
                        resetPassProcess(false);
                        // A success status counts only if the body is JSON with a message field.
                        // Otherwise the catch treats it like an unusable server and moves on.
                        JSONObject responseTmp = new JSONObject(responseString);
                        Crouton.makeText(ForgetpasswordActivity.this, responseTmp.getString("message"), Style.CONFIRM).show();
                        // The one-second delay lets the confirmation be seen before sign-in
                        // replaces this screen.
                        new Handler().postDelayed(() -> {
                            startActivity(new Intent(ForgetpasswordActivity.this, SigninActivity.class));
                            finish();
                        }, 1000);

                    } catch (Exception e) {
                        // For example, an unusable answer from index 3 leads to index 4 if the
                        // array is longer than 4. With 15 URLs, the last attempt is index 14.
                        int newIndex = index + 1;
                        if (newIndex < multiURLAPIArray.length()) {
                            try {
                                getUsersForgetActionAPI(emailtxt, newIndex, this);
                            } catch (Exception jsonException) {
                                Log.i(TAG, "onFailure: Exception: " + jsonException.getMessage());
                                resetPassProcess(false);
                            }
                        } else {
                            Crouton.makeText(ForgetpasswordActivity.this, "Please try again after sometime", Style.ALERT).show();
                            resetPassProcess(false);
                        }
                    }
                }

                @Override
                public void onFailure(int index, int statusCode, String response, Throwable throwable) {
                    // An error status with a JSON message means a server answered, so its message
                    // is shown and no other URL is tried. A null or non-JSON body, as on timeouts
                    // or connection errors, goes on to the next URL.
                    try {
                        JSONObject responseTmp = new JSONObject(response);
                        String message = responseTmp.getString("message");
                        Crouton.makeText(ForgetpasswordActivity.this, message, Style.ALERT).show();
                        resetPassProcess(false);
                    } catch (Exception e) {
                        int newIndex = index + 1;
                        if (newIndex < multiURLAPIArray.length()) {
                            try {
                                getUsersForgetActionAPI(emailtxt, newIndex, this);
                            } catch (Exception jsonException) {
                                Log.i(TAG, "onFailure: Exception: " + jsonException.getMessage());
                                resetPassProcess(false);
                            }
                        } else {
                            Crouton.makeText(ForgetpasswordActivity.this, "Please try again after sometime", Style.ALERT).show();
                            resetPassProcess(false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Reached when starting the first request throws, for example when the array was never
            // built. The button is restored.
            Log.i(TAG, "multipleAPIForgetPass: " + e.getMessage());
            resetPassProcess(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The array is rebuilt on every resume. A failure is only logged and leaves the
            // previous value, which is null before the first successful build.
            multiURLAPIArray = new JSONArray(
                    "[\"https://api01.example/api/\"," +
                            "\"https://api02.example/api/\"," +
                            "\"https://api03.example/api/\"," +
                            "\"https://api04.example/api/\"," +
                            "\"https://api05.example/api/\"," +
                            "\"https://api06.example/api/\"," +
                            "\"https://api07.example/api/\"," +
                            "\"https://api08.example/api/\"," +
                            "\"https://api09.example/api/\"," +
                            "\"https://api10.example/api/\"," +
                            "\"https://api11.example/api/\"," +
                            "\"https://api12.example/api/\"," +
                            "\"https://api13.example/api/\"," +
                            "\"https://api14.example/api/\"," +
                            "\"https://api15.example/api/\"]"
            );
        } catch (Exception e) {
            Log.i(TAG, "init: " + e.getMessage());
        }
    }

    /**
     * Emptiness is checked first so it gets its own message. Both checks use the trimmed text, as
     * the request does.
     */
    private boolean inputValidation() {
        if (txtUserName.getText().toString().trim().isEmpty()) {
            Crouton.makeText(this, "Email must be filled out", Style.INFO).show();
            return false;
        } else if (!CheckValidation.isEmailValid(txtUserName.getText().toString().trim())) {
            Crouton.makeText(this, "The email must be a valid email address", Style.ALERT).show();
            return false;
        }
        return true;
    }

    /**
     * true hides the reset button and shows the progress row, and false reverses this. While the
     * button is hidden, a second chain cannot be started.
     */
    private void resetPassProcess(boolean proc) {

        if (proc) {
            btnResetPass.setVisibility(View.GONE);
            progressButtonAction.setVisibility(View.VISIBLE);
        } else {
            btnResetPass.setVisibility(View.VISIBLE);
            progressButtonAction.setVisibility(View.GONE);
        }
    }

    /**
     * Bridges the HTTP handler to the retry chain. Both methods carry the index of the URL that
     * answered, so the receiver can compute the next one.
     */
    private interface Callback {
        void onSuccess(String responseString, int index);

        void onFailure(int index, int statusCode, String response, Throwable throwable);
    }

    private void getUsersForgetActionAPI(String emailtxt, int index, final Callback callback) throws JSONException {
        // Throws JSONException when index is outside the array. The forgot path is appended to the
        // chosen base URL.
        String url = multiURLAPIArray.get(index) + "forgot";

        // Each attempt gets a new client with 3-second timeouts and no automatic retries, so a
        // dead host fails quickly and the chain moves to the next URL.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);
        client.setConnectTimeout(3000);
        client.setMaxRetriesAndTimeout(0, 3000);
        RequestParams params = new RequestParams();
        params.put("email", emailtxt);
        // Sends a single email form parameter. The handler forwards the unparsed body together
        // with the captured index.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure(index, statusCode, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSuccess(responseString, index);
            }
        });
    }
}
