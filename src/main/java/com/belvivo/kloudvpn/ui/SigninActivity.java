/*
 * Runs the sign-in screen. It checks the typed credentials, then posts them to a list of API base
 * URLs one at a time until one of them answers. When the response carries a key, it saves the
 * token, credentials and logged-in flag in SharedPref and opens BoardActivity. A follow-up
 * server-list request uses that token, walks the same URL list and copies the returned servers
 * into the local database. onResume fills multiURLAPIArray, which both request chains read. Each
 * request hands its URL index back through the private Callback so the handler can retry at index
 * + 1.
 */
package com.belvivo.kloudvpn.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.core.CheckValidation;
import com.belvivo.kloudvpn.doa.entities.Servers;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity {

    private static final String TAG = "SigninActivity";
    /**
     * Elapsed-realtime time of the last login press that got past the one-second guard. Starting
     * at 0 lets the first press through once the device has been up for a second.
     */
    private long mLastLoginButton = 0;
    /**
     * Containers passed as shared elements when the sign-up or forgot-password screen is opened.
     */
    LinearLayout titleTransition;
    RelativeLayout userNameTransition;
    RelativeLayout passwordTransition;
    LinearLayout btnTransition;
    /**
     * Server list parsed from the last server-list response that went through JSON parsing.
     */
    List<Servers> serversLists;
    EditText txtUserName, txtPassword;
    /**
     * Local server store that serverCall writes to.
     */
    DbHellperServers db;

    @BindView(R.id.buttonLogin)
    Button btnLogin;
    @BindView(R.id.progressLogin)
    LinearLayout progressLogin;

    /**
     * Base URLs tried in order by both request chains; each request carries its index into this
     * array. It is null until onResume has built it.
     */
    JSONArray multiURLAPIArray;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        //Init Butter Knife
        ButterKnife.bind(this);

        db = new DbHellperServers(getApplicationContext());
        titleTransition = findViewById(R.id.titleTransition);
        userNameTransition = findViewById(R.id.userNameTransition);
        passwordTransition = findViewById(R.id.passwordTransition);
        btnTransition = findViewById(R.id.btnTransition);

        // Runs after the views are looked up because init reads and fills the text fields. The
        // finish() inside it does not stop the rest of onCreate.
        init();
        //Set app version;
        TextView txtVersion = findViewById(R.id.txtVersion);
        // The version label is fixed text and is not read from the package.
        txtVersion.setText("Version: 1.0.3");

        //Open website
        TextView webKloud = findViewById(R.id.webKloud);
        webKloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.provider.example"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //API base URLs, tried in order
        try {
            // Fifteen base URLs, each ending in a slash, because every request appends its own
            // path to the entry.
            String dataS = "[\"https://mirror1.example/api/\",\"https://mirror2.example/api/\",\"https://mirror3.example/api/\",\"https://mirror4.example/api/\",\"https://mirror5.example/api/\",\"https://mirror6.example/api/\",\"https://mirror7.example/api/\",\"https://mirror8.example/api/\",\"https://mirror9.example/api/\",\"https://mirror10.example/api/\",\"https://mirror11.example/api/\",\"https://mirror12.example/api/\",\"https://mirror13.example/api/\",\"https://mirror14.example/api/\",\"https://mirror15.example/api/\"]";
            multiURLAPIArray = new JSONArray(dataS);
        } catch (JSONException je) {
            // On a parse error the array keeps whatever value it had before.
            Log.i(TAG, "onResume: ");
        }
    }

    /**
     * Sends a user who is already logged in straight on, then prefills the saved credentials.
     */
    private void init() {
        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);

        //Check if logged in
        if (SharedPref.isLoggedIn()) {
            // A logged-in user skips this screen entirely.
            startActivity(new Intent(SigninActivity.this, BoardActivity.class));
            finish();
        }

        //Set Users credential
        if (SharedPref.getUserName() != null && SharedPref.getUserPassword() != null) {
            txtUserName.setText(SharedPref.getUserName());
            txtPassword.setText(SharedPref.getUserPassword());
        }
    }

    /**
     * Starts the login chain at URL index 0. Later indexes are reached only from onFailure. Each
     * outcome of the chain hides the spinner through loginProcess(false), either directly or after
     * the delayed move to BoardActivity.
     */
    public void multipleAPIUserAuth(final String email, final String password) {
        try {
            getUsersActionAPI(email, password, 0, new Callback() {
                @Override
                public void onSuccess(String response, int index) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // A non-empty key means success. A missing key throws and lands in the
                        // catch below, giving the same message as an empty key.
                        if (jo.getString("key").length() > 0) {
                            SharedPref.setUserLoginAccessToken(jo.getString("key"));
                            SharedPref.setUserName(email);
                            SharedPref.setUserPassword(password);
                            SharedPref.setIsLogin(true);
                            Crouton.makeText(SigninActivity.this, jo.getString("message"), Style.CONFIRM).show();
                            // The server list is fetched in the background; the fixed one-second
                            // delay below does not wait for that request.
                            runOnUiThread(() -> serverCall());
                            // Keeps the screen up for a second so the confirmation Crouton can be
                            // seen before the activity finishes.
                            new Handler().postDelayed(() -> {
                                loginProcess(false);
                                startActivity(new Intent(SigninActivity.this, BoardActivity.class));
                                finish();
                            }, 1000);
                        } else {
                            Crouton.makeText(SigninActivity.this, "Something wrong please try again", Style.ALERT).show();
                            loginProcess(false);
                        }
                    } catch (Exception je) {
                        Log.i(TAG, "onSuccess: JSONException: " + je.getMessage());
                        Crouton.makeText(SigninActivity.this, "Something wrong please try again", Style.ALERT).show();
                        loginProcess(false);
                    }
                }

                @Override
                public void onFailure(int index, int statusCode, String response, Throwable throwable) {
                    try {
                        // A body with a JSON message means a mirror answered and refused the
                        // login, so the chain stops there. A body that is null, not JSON or has no
                        // message throws and moves on to the next URL.
                        JSONObject jo = new JSONObject(response);
                        Crouton.makeText(SigninActivity.this, jo.getString("message"), Style.ALERT).show();
                        loginProcess(false);
                    } catch (Exception je) {
                        // API failed increase the index of API URL
                        int i = index + 1;
                        // With 15 URLs, a failure at index 14 gives i = 15, which is not below the
                        // length, so the user is told to try again later.
                        if (i < multiURLAPIArray.length()) {
                            try {
                                // Passes this same callback, so the retry keeps the same
                                // credentials and the same handling.
                                getUsersActionAPI(email, password, i, this);
                            } catch (Exception e) {
                                Log.i(TAG, "onFailure: " + e.getMessage());
                                loginProcess(false);
                            }
                        } else {
                            Crouton.makeText(SigninActivity.this, "Please try again after sometime", Style.ALERT).show();
                            loginProcess(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "multipleAPIUserAuth: " + e.getMessage());
            loginProcess(false);
        }
    }

    //set progress visibility for login action
    private void loginProcess(boolean condition) {
        // true swaps the login button for the spinner and false restores it.
        if (condition) {
            btnLogin.setVisibility(View.GONE);
            progressLogin.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            progressLogin.setVisibility(View.GONE);
        }
    }

    //defines action performing after user click login button
    @OnClick(R.id.buttonLogin)
    void doLoginAction() {
        //Prevent from double click
        if ((SystemClock.elapsedRealtime() - mLastLoginButton) < 1000) {
            Log.i(TAG, "doLoginAction: already submit this button");
            return;
        }
        // Recorded before the network check, so a press that fails that check still starts a new
        // one-second window.
        mLastLoginButton = SystemClock.elapsedRealtime();
        if (!CheckValidation.networkCheck(this)) {
            Crouton.makeText(SigninActivity.this, "Please check internet connection", Style.ALERT).show();
            return;
        }
        // The spinner is shown before validation and switched back if validation fails.
        loginProcess(true);

        if (inputValidation()) {
            String email = txtUserName.getText().toString().trim();
            // These are the same trimmed values inputValidation checked, so spaces around the
            // password are removed before it is sent and saved.
            String password = txtPassword.getText().toString().trim();
            multipleAPIUserAuth(email, password);
        } else {
            loginProcess(false);
        }
    }

    @OnClick(R.id.createAccountTxt)
    void goCreateAccount() {
        // Shared-element transitions need API 21 (Lollipop); older devices get a plain activity
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each name must match the transition name of the matching view in the sign-up layout
            // for the animation to pair them.
            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(SigninActivity.this,
                            new Pair<View, String>(titleTransition, "titleTransition"),
                            new Pair<View, String>(userNameTransition, "userNameTransition"),
                            new Pair<View, String>(passwordTransition, "passwordTransition"),
                            new Pair<View, String>(btnTransition, "btnTransition")
                    );
            startActivity(new Intent(SigninActivity.this, SignupActivity.class),
                    options.toBundle());
        } else {
            startActivity(new Intent(SigninActivity.this, SignupActivity.class));
        }
    }

    @OnClick(R.id.forgetPasswordTxt)
    void goForgetPassword() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same as the sign-up transition but without the password row.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SigninActivity.this,
                    new Pair<View, String>(titleTransition, "titleTransition"),
                    new Pair<View, String>(userNameTransition, "userNameTransition"),
                    new Pair<View, String>(btnTransition, "btnTransition")
            );
            startActivity(new Intent(SigninActivity.this, ForgetpasswordActivity.class),
                    options.toBundle());
        } else {
            startActivity(new Intent(SigninActivity.this, ForgetpasswordActivity.class));
        }
    }

    /**
     * Checks the email first, so only one message shows when both fields are empty. Values are
     * only checked for being non-blank after trimming.
     */
    private boolean inputValidation() {
        String email = txtUserName.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();

        if (email.isEmpty()) {
            Crouton.makeText(SigninActivity.this, "Email must be filled out", Style.INFO).show();
            return false;
        } else if (password.isEmpty()) {
            Crouton.makeText(SigninActivity.this, "Password must be filled out", Style.INFO).show();
            return false;
        }

        return true;
    }

    public void ShowHidePass(View view) {
        if (view.getId() == R.id.show_pass_btn) {
            // Compares with the shared PasswordTransformationMethod instance to tell whether the
            // text is masked right now. The icon and the masking flip together on each click.
            if (txtPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                ((ImageView) (view)).setImageResource(R.drawable.ic_password_hide);

                //Show Password
                txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((ImageView) (view)).setImageResource(R.drawable.ic_password_show);
                //Hide Password
                txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Fetches the server list with the stored token, walking multiURLAPIArray from index 0. A
     * response with type success is written into the local database, and a random server is chosen
     * when none is selected yet.
     */
    public void serverCall() {
        // Without a stored token there is nothing to send, so no request is made.
        if (SharedPref.getUserLoginAccessToken() == null) {
            Log.i(TAG, "serverCall: invalid Token");
            return;
        }
        try {
            getServersActionOnAPI(0, new Callback() {
                @Override
                public void onSuccess(String response, int index) {
                    // Worked out before the try so the catch below can move on to the next URL.
                    int i = index + 1;
                    try {
                        //set last check server time
                        SharedPref.setLastCheckServerTime(System.currentTimeMillis());

                        JSONObject jObject = new JSONObject(response);
                        // A type other than success ends the chain quietly with nothing stored.
                        // Only an exception while parsing or storing moves on to the next URL.
                        if (jObject.getString("type").equals("success")) {
                            Type listType = new TypeToken<ArrayList<Servers>>() {
                            }.getType();
                            // convert JSON to java object
                            serversLists = new Gson().fromJson(jObject.getString("servers"), listType);

                            // A count mismatch wipes the table before the upsert. For example, 5
                            // stored and 3 received leaves only rows from the 3 received; equal
                            // counts keep the rows and update them in place.
                            if (db.getAllServer().size() != serversLists.size()) {
                                db.deleteAllServers();
                            }
                            for (Servers servers : serversLists) {
                                try {
                                    // Inserts new ids and updates known ones; if the check or the
                                    // insert throws, an update by id is tried instead.
                                    if (!db.checkExist(servers.getId())) {
                                        db.saveServer(servers);
                                    } else {
                                        db.updateServer(servers.getId(), servers);
                                    }
                                } catch (Exception e) {
                                    db.updateServer(servers.getId(), servers);
                                }
                            }

                            if (serversLists.size() > 0) {
                                // -1 marks that no server is selected; then a random index from 0
                                // to size-1 is picked, such as 0, 1 or 2 for three servers. An
                                // existing choice is kept.
                                if (SharedPref.getCurrentSelectServerPosition() == -1) {
                                    SharedPref.setCurrentSelectServerPosition(new Random().nextInt(serversLists.size()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        //API failed increase the index of API URL
                        if (i < multiURLAPIArray.length()) {
                            try {
                                getServersActionOnAPI(i, this);
                            } catch (Exception e1) {
                                Log.i(TAG, "onSuccess: " + e1.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int index, int statusCode, String response, Throwable throwable) {
                    //API failed increase the index of API URL
                    if (statusCode <= 0) {
                        int i = index + 1;
                        if (i < multiURLAPIArray.length()) {
                            try {
                                getServersActionOnAPI(i, this);
                            } catch (Exception e) {
                                Log.i(TAG, "onFailure: " + e.getMessage());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "serverCall: " + e.getMessage());
        }
    }

    private void getUsersActionAPI(String email, String password, final int index, final Callback callback) throws JSONException {
        // Posts username and password as form fields to the URL at index plus "login". An index
        // past the end makes JSONArray.get throw JSONException to the caller.
        String url = multiURLAPIArray.get(index) + "login";

        AsyncHttpClient client = new AsyncHttpClient();
        // 3-second timeouts and no library retries keep each attempt short; the index chain does
        // the retrying instead.
        client.setTimeout(3000);
        client.setConnectTimeout(3000);
        client.setMaxRetriesAndTimeout(0, 3000);
        RequestParams params = new RequestParams();
        params.put("username", email);
        params.put("password", password);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Hands back the index so the caller can continue from the next URL.
                callback.onFailure(index, statusCode, response, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                callback.onSuccess(response, index);
            }
        });
    }

    private void getServersActionOnAPI(int index, final Callback callback) throws JSONException {
        // Same pattern as getUsersActionAPI with the "server/list" path; the token is read from
        // SharedPref when the request is built.
        String url = multiURLAPIArray.get(index) + "server/list";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);
        client.setConnectTimeout(3000);
        client.setMaxRetriesAndTimeout(0, 3000);

        RequestParams params = new RequestParams();
        params.put("token", SharedPref.getUserLoginAccessToken());
        params.put("vpn_type", "open_vpn");

        // Asks caches along the way not to answer with a stored copy of the list.
        client.addHeader("Cache-Control", "no-cache");
        client.post(url, params, new TextHttpResponseHandler() {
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

    /**
     * Shared by both chains; index is the position in multiURLAPIArray of the URL that produced
     * the response.
     */
    private interface Callback {
        void onSuccess(String response, int index);

        void onFailure(int index, int statusCode, String response, Throwable throwable);
    }
}
