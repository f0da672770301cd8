/*
 * Main screen of the VPN client: it turns the server chosen from a locally stored list into an
 * OpenVPN profile, starts or stops the tunnel through the OpenVPN library, and shows connection
 * state, traffic rate, run time and the current public network location. onCreate wires the views
 * and refreshes the server list from a chain of API hosts into DbHellperServers, moving to the
 * next host when a reply cannot be read. onResume loads the selected server, passes its stored
 * config through EncryptData into configFile, binds the OpenVPN service and registers state and
 * byte-count listeners, which onPause removes again. A connect tap parses configFile, attaches the
 * stored user credentials and hands the profile to LaunchVPN, while updateState switches the
 * button, status panels and run timer as states arrive. SharedPref holds state shared with other
 * screens: login token, selected server index, connection start time, cached location and the time
 * of the last server sync.
 */
package com.belvivo.kloudvpn.ui;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.core.CheckValidation;
import com.belvivo.kloudvpn.core.EncryptData;
import com.belvivo.kloudvpn.doa.entities.Servers;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;
import com.belvivo.kloudvpn.wedget.ViewAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class BoardActivity extends AppCompatActivity implements VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Base URLs of the API hosts, parsed once in onCreate; serverCall walks them by index starting
     * at 0 and stops after the last entry.
     */
    JSONArray multiURLAPIArray;
    /**
     * serversLists receives the list decoded from the latest API reply; serversList is the
     * snapshot read from the database when the selected server is shown.
     */
    List<Servers> serversLists, serversList;
    /**
     * Opened in onCreate and closed in onDestroy; all reads and writes of the server list go
     * through it, so it must exist before onResume runs.
     */
    DbHellperServers db;

    /**
     * Drives only the one-second run timer; stopThreadTimer clears all of its callbacks, which is
     * why it is kept apart from mHandler, whose refresh loop must keep running.
     */
    Handler handler;
    TextView txtLabelName, txtCountryName;
    LinearLayout selectedSererChose, connectStatsNotConnect, connectStatsConnect, connectStatsProcessing;
    AnimationDrawable animationDrawable;
    InputStream inputStream;
    BufferedReader bufferedReader;
    LinearLayout fbLayout, fbExitApps, fbLogout, fbAbout, fbSettings;
    private Handler mHandler;

    private static String TAG = "BoardActivity";
    private static int minuitInitial = 1;
    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000. serverCall skips a new list fetch when
     * the previous one started less than this long ago.
     */
    public static final long MAX_CHECK_SERVER_INTERVAL = minuitInitial * 60 * 1000; //minute


    private String mLastStatusMessage;

    TextView vpnRunTimers;


    //floating windows
    FloatingActionButton fabAdd;

    private ImageView btnConnect;
    GifImageView connectingVPN;
    /**
     * Times of the last accepted tap on the connect button and the connecting image, read from
     * SystemClock.elapsedRealtime; a second tap within 2000 ms is ignored. elapsedRealtime counts
     * from boot, so changing the wall clock cannot upset the check.
     */
    private long mLastConnectButton = 0;
    private long mLastDisconnectButton = 0;
    private long mLastConnectingButton = 0;

    /**
     * Finds the board views and sets their click actions; runs from onCreate before any code that
     * uses btnConnect, the labels or the status panels.
     */
    private void init() {


//        **********  defined views on activity board **************//
        btnConnect = findViewById(R.id.btnConnect);
        connectingVPN = findViewById(R.id.connectingVPN);
        txtLabelName = findViewById(R.id.txtLabelName);
        txtCountryName = findViewById(R.id.txtCountryName);

        connectStatsNotConnect = findViewById(R.id.connectStatsNotConnect);
        connectStatsProcessing = findViewById(R.id.connectStatsProcessing);
        connectStatsConnect = findViewById(R.id.connectStatsConnect);

        ((TextView) findViewById(R.id.txtVersion)).setText("Version: 1.0.3");
        findViewById(R.id.webKloud).setOnClickListener(v -> {
            Intent visitWebSocial = new Intent(Intent.ACTION_VIEW);
            visitWebSocial.setData(Uri.parse("http://vpn-site.example"));
            startActivity(visitWebSocial);
        });

//        **********  menu server lists **************//
        selectedSererChose = findViewById(R.id.selectedSererChose);

        // Without a login flag and a stored access token the user is sent to SigninActivity and
        // this activity is finished.
        if (!SharedPref.isLoggedIn() || SharedPref.getUserLoginAccessToken() == null) {
            startActivity(new Intent(BoardActivity.this, SigninActivity.class));
            finish();
        }
        selectedSererChose.setOnClickListener(v -> {
            // Clears the server sync flag before opening the server picker; the scene transition
            // is used only from Lollipop, where makeSceneTransitionAnimation exists.
            SharedPref.setServerSyncStatus(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(BoardActivity.this);
                startActivity(new Intent(BoardActivity.this, ServersActivity.class), options.toBundle());
            } else {
                startActivity(new Intent(BoardActivity.this, ServersActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        ButterKnife.bind(this);


        //Inital DB
        db = new DbHellperServers(getApplicationContext());
        // mHandler runs the triggerRefresh loop started in onResume; handler, created below, runs
        // the run timer.
        mHandler = new Handler();


//       initial handler
        handler = new Handler();


        init();


//        **********  infinity array multiple api  **************//
        try {
            // Fixed list of 15 API base URLs, each ending in a slash so that "server/list" can be
            // appended directly in getServersActionOnAPI.
            String multiUrl = "[\"https://api01.example/api/\",\"https://api02.example/api/\",\"https://api03.example/api/\",\"https://api04.example/api/\",\"https://api05.example/api/\",\"https://api06.example/api/\",\"https://api07.example/api/\",\"https://api08.example/api/\",\"https://api09.example/api/\",\"https://api10.example/api/\",\"https://api11.example/api/\",\"https://api12.example/api/\",\"https://api13.example/api/\",\"https://api14.example/api/\",\"https://api15.example/api/\"]";
            multiURLAPIArray = new JSONArray(multiUrl);
        } catch (JSONException ignore) {
        }


//        *******  floating menu  ************//
        floatingButtonPreview();


//        **********  button connect and disconnect **************//
        btnConnect.setOnClickListener(view -> {
            // Taps within 2000 ms of the last accepted one are dropped: taps at 10000 and 11500 ms
            // elapsed time keep only the first, while a tap at 12100 ms is accepted and becomes
            // the new reference.
            if (SystemClock.elapsedRealtime() - mLastConnectButton < 2000L) {
                Log.i(TAG, "doLoginAction: already submit this button");
                return;
            }
            mLastConnectButton = SystemClock.elapsedRealtime();
            //check network
            if (!CheckValidation.networkCheck(this)) {
                Crouton.makeText(this, "Please check internet connection", Style.ALERT).show();
            } else {
                // With no active VPN the selected server's config is parsed and started; when a
                // tunnel is already up the tap opens the disconnect screen instead. A null profile
                // means no server is selected or the config could not be parsed, and nothing
                // starts.
                if (!VpnStatus.isVPNActive())
                    if (startConfigImportConverter(configFile) != null) {
                        startOrStopVPN(startConfigImportConverter(configFile));
                    } else {
                        Log.i(TAG, "onCreate: null");
                    }
                else {
                    stopVPNWithDialog();
                }
            }
        });


        // The connecting image replaces the button while a connection is in progress, so tapping
        // it opens the disconnect screen, guarded by the same 2000 ms rule.
        connectingVPN.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastConnectingButton < 2000L) {
                Log.i(TAG, "doLoginAction: already submit this button");
                return;
            }
            mLastConnectingButton = SystemClock.elapsedRealtime();
            stopVPNWithDialog();
        });

        if (SharedPref.isAutoConnectVPN()) {
            // Auto-connect simulates a tap after 2000 ms, which goes through the same network
            // check, debounce and start path; it fires after onResume has loaded configFile on the
            // main thread.
            new Handler().postDelayed(() -> btnConnect.performClick(), 2000);
        }

//    Catch receiver broadcast CATEGORY
        getServersDataStatusIntent = getIntent();
        // Only an intent that carries extras has CATEGORY_INFO removed; the extras are logged.
        if (getServersDataStatusIntent.getExtras() != null) {
            getServersDataStatusIntent.removeCategory(Intent.CATEGORY_INFO);
            Log.i(TAG, "onCreate: ====: " + getServersDataStatusIntent.getExtras().toString());
        }

        // Refreshes the server list, subject to the network check and the one-minute throttle
        // inside serverCall.
        serverCall();
    }


    // disconnect if this profile is already running, otherwise start it
    private void startOrStopVPN(VpnProfile profile) {
        // The disconnect screen opens only if the tunnel is up and this profile's UUID matches the
        // last connected one; otherwise the start time is stored as the current time plus 4000 ms
        // and the profile is launched. The run timer later formats elapsed time from that stored
        // value.
        if (VpnStatus.isVPNActive() && profile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())) {
            // click to disconnect
            Intent disconnectVPN = new Intent(BoardActivity.this, DisconnectVPN.class);
            startActivity(disconnectVPN);
        } else {
            SharedPref.setConnectionTime(System.currentTimeMillis() + 4000);
            startVPN(profile);
        }
    }

    /**
     * Stopping is left to the library's DisconnectVPN activity; nothing is stopped in this method
     * itself.
     */
    private void stopVPNWithDialog() {
        Intent disconnectVPN = new Intent(getApplicationContext(), DisconnectVPN.class);
        startActivity(disconnectVPN);
    }

    /**
     * LaunchVPN receives only the profile UUID, so the profile is first saved, set as the
     * temporary profile and the profile list written, letting ProfileManager resolve that UUID
     * when LaunchVPN starts.
     */
    private void startVPN(VpnProfile profile) {
        getPM().saveProfile(getApplicationContext(), profile);

        ProfileManager.getInstance(getApplicationContext()).setTemporaryProfile(getApplicationContext(), profile);


        getPM().saveProfileList(this);
        Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);

    }

    private ProfileManager getPM() {
        return ProfileManager.getInstance(getApplicationContext());
    }

    //     ********** convert config to VPN profile **************//
    protected VpnProfile vpnProfile = null;

    /**
     * Parses an OpenVPN config held as text in memory and returns a VpnProfile carrying the stored
     * user name and password, or null when no config is given or parsing fails. The string is
     * encoded as UTF-8 and read line by line by ConfigParser, and convertProfile builds the
     * profile from the parsed options.
     */
    private VpnProfile startConfigImportConverter(String encodedConfigFile) {
        if (encodedConfigFile == null) {
            Crouton.makeText(this, "Please Select Server", Style.ALERT).show();
            return null;
        }
        inputStream = null;
        bufferedReader = null;
        ConfigParser configParser = new ConfigParser();

        //        bufferedReader
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both branches produce UTF-8 bytes; StandardCharsets exists only from KitKat, so
            // older releases look the charset up by name.
            inputStream = new ByteArrayInputStream(encodedConfigFile.getBytes(StandardCharsets.UTF_8));
        } else {
            inputStream = new ByteArrayInputStream(encodedConfigFile.getBytes(Charset.forName("UTF-8")));
        }
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            configParser.parseConfig(bufferedReader);
            vpnProfile = new VpnProfile("KloudVPN");
            vpnProfile = configParser.convertProfile(); // Analysis of the file

            // Profile name and credentials are overwritten with the signed-in user's stored
            // values, whatever the config itself set.
            vpnProfile.mName = SharedPref.getUserName();
            vpnProfile.mUsername = SharedPref.getUserName();
            vpnProfile.mPassword = SharedPref.getUserPassword();

            return vpnProfile;

        } catch (IOException e) {
            Log.i(TAG, "startConfigImportConverter: IOException");
            return null;

        } catch (ConfigParser.ConfigParseError configParseError) {

            Log.i(TAG, "startConfigImportConverter: ConfigParseError");
            return null;
        }
    }



    /*
     *     ********** view function onResume, UI Thread, networkInfo API **************
     */
    private IOpenVPNServiceInternal mService;
    /**
     * The intent that started this activity, kept from onCreate.
     */
    Intent getServersDataStatusIntent;

    /**
     * Everything registered here is undone in onPause: the service binding, both VpnStatus
     * listeners and the triggerRefresh loop. The selected server and location are reloaded on
     * every resume, so a server picked in ServersActivity appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if needed; mService stays null until
        // onServiceConnected runs, so disconnectVPN has to cope with a missing binding.
        bindService(intent, mConnection, BIND_AUTO_CREATE);

        // Collapses the floating menu; relies on the views looked up by floatingButtonPreview in
        // onCreate.
        fbFloatButton();
        VpnStatus.addStateListener(this);
        // runOnUiThread called from the main thread runs the block at once, so configFile is set
        // before onResume returns.
        runOnUiThread(() -> {
            getCurrentConfigSelectedServer();
            if (CheckValidation.networkCheck(getApplicationContext())) {
                //           **********  start request API in asyncClient **************
                networkLocationInfoAPI();
            }
        });
        VpnStatus.addByteCountListener(this);

        mHandler.postDelayed(triggerRefresh, 3000);

    }

    /**
     * Keeps the AIDL proxy of the bound OpenVPN service in mService, which disconnectVPN uses to
     * stop the tunnel; it is cleared when the service disconnects.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // unbindService needs the binding made in onResume, so this pairing must stay intact.
        unbindService(mConnection);
        VpnStatus.removeStateListener(this);
        mHandler.removeCallbacks(triggerRefresh);
        VpnStatus.removeByteCountListener(this);
    }


    /**
     * Reposts itself every 3000 ms on mHandler until onPause removes it.
     */
    private Runnable triggerRefresh = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(triggerRefresh, 3000);
        }
    };

    /**
     * Config text of the selected server after EncryptData.decrypt, or null when none is selected
     * or loading failed; reset at the start of every load.
     */
    private String configFile = null;

    /**
     * Picks the server to show and connect to: a stored position of -1 or past the end of the list
     * is replaced by a random valid index, so with 5 servers a stored 7 becomes nextInt(5), a
     * value from 0 to 4. With an empty table the position is kept, so -1 shows nothing and leaves
     * configFile null. The chosen row's config fills configFile, and its flag, name and country
     * fill the header.
     */
    private void getCurrentConfigSelectedServer() {

        configFile = null;
        if (db.getAllServer().size() > 0 && (SharedPref.getCurrentSelectServerPosition() == -1
                || SharedPref.getCurrentSelectServerPosition() >= db.getAllServer().size())) {
            SharedPref.setCurrentSelectServerPosition(new Random().nextInt(db.getAllServer().size()));

        }
        int selectServerPositionIndeed = SharedPref.getCurrentSelectServerPosition();
        try {
            // Any exception while reading the row, such as an index beyond the current list, is
            // caught below and logged; configFile keeps whatever was set before the exception.
            if (SharedPref.getCurrentSelectServerPosition() >= 0) {
                serversList = db.getAllServer();
                EncryptData keydecoder = new EncryptData();
                String encryptedConfingfromDB = serversList.get(selectServerPositionIndeed).getServerConfig();

                if (encryptedConfingfromDB != null) {
                    configFile = keydecoder.decrypt(encryptedConfingfromDB);
                }
                try {
                    // Flags are asset images named by country code, so a code of de loads
                    // flag/de.png; a failure is logged without stopping the label updates.
                    Bitmap bitmap = getBitmapFromAssets(this, "flag/" +
                            serversList.get(selectServerPositionIndeed).getCountryCode() + ".png");
                    ((ImageView) findViewById(R.id.flagCurrentServer)).
                            setImageBitmap(bitmap);
                } catch (Exception bitm) {
                    Log.i("bitmap", "getView: " + bitm.getMessage());
                }

                //        Set Labels and Counties
                txtLabelName.setText(serversList.get(selectServerPositionIndeed).getName());
                txtCountryName.setText(serversList.get(selectServerPositionIndeed).getCountry());
            }
        } catch (Exception ex) {
            Log.i(TAG, "onResume: " + ex.getMessage());
        }

    }

    /**
     * Opens the named asset and decodes it as a bitmap, closing the stream afterwards; an open
     * failure is printed and leaves inputStream null for the decode.
     */
    private Bitmap getBitmapFromAssets(Context context, String flagName) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open(flagName);
        } catch (IOException e) {
            e.printStackTrace();

        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignore) {
        }
        return bitmap;
    }

    /**
     * Failed location requests are repeated while geoRetries++ is below 3: counts 0, 1 and 2 pass,
     * giving at most 3 retries and 4 attempts. Only a success resets the counter, so once it is
     * used up later failures are not retried until some request succeeds.
     */
    private static final int MAX_GEO_RETRIES = 3;
    private int geoRetries = 0;

    /**
     * Shows the cached location at once, then asks a public geolocation endpoint for the current
     * public IP, country and ISP. A readable reply is stored in SharedPref and shown; a failed
     * request is retried through geoRetries while the activity is not finishing.
     */
    public void networkLocationInfoAPI() {

//       initial networkInfo
        initialGEO(SharedPref.getGeoCountry(), SharedPref.getGeoHost(), SharedPref.getGeoIsp());

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(3000);
            client.setConnectTimeout(3000);
            // Zero library retries leave retrying entirely to the geoRetries count in onFailure.
            client.setMaxRetriesAndTimeout(0, 3000);
            client.get("https://tools.keycdn.com/geo.json", new RequestParams(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // a few more tries while the board is open
                    if (geoRetries++ < MAX_GEO_RETRIES && !isFinishing()) {
                        networkLocationInfoAPI();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    geoRetries = 0;
                    try {
                        JSONObject locationInfo = new JSONObject(responseString);
                        // The reply must hold data.geo with country_name, ip and isp; a missing
                        // key throws JSONException, which is logged and leaves the cached values
                        // on screen.
                        JSONObject displayLocation = locationInfo.getJSONObject("data");
                        JSONObject geoObject = displayLocation.getJSONObject("geo");
                        SharedPref.setGeoCountry(geoObject.getString("country_name"));
                        SharedPref.setGeoHost(geoObject.getString("ip"));
                        SharedPref.setGeoIsp(geoObject.getString("isp"));
                        initialGEO(SharedPref.getGeoCountry(), SharedPref.getGeoHost(), SharedPref.getGeoIsp());
                    } catch (JSONException e) {
                        Log.i(TAG, "onSuccess: " + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.i(TAG, "networkLocationInfoAPI: " + e.getMessage());
        }
    }

    /**
     * Writes the three location values into their labels, each prefixed with a space.
     */
    public void initialGEO(String geoCountry, String geoHost, String geoIsp) {
        //initial networkInfo
        ((TextView) findViewById(R.id.geoCountryName)).setText(" " + geoCountry);
        ((TextView) findViewById(R.id.geoIP)).setText(" " + geoHost);
        ((TextView) findViewById(R.id.geoISP)).setText(" " + geoIsp);

    }


    /*
     ********** floating button menu  **************
     */

    boolean isRotate = false;

    /**
     * Puts the floating menu back in its closed state on every resume: isRotate false, transparent
     * backdrop and the four entries reset by ViewAnimation.init, so the next fabAdd tap opens it.
     */
    private void fbFloatButton() {
        isRotate = false;
        fbLayout.setBackgroundColor(Color.TRANSPARENT);
        ViewAnimation.init(fbExitApps);
        ViewAnimation.init(fbLogout);
        ViewAnimation.init(fbAbout);
        ViewAnimation.init(fbSettings);
    }

    /**
     * Looks up the floating menu views and sets their click actions; must run before the first
     * onResume because fbFloatButton uses these fields.
     */
    private void floatingButtonPreview() {
        fabAdd = findViewById(R.id.fabAdd);
        fbLayout = findViewById(R.id.fbLayout);
        fbLogout = findViewById(R.id.fbLogout);
        fbAbout = findViewById(R.id.fbAbout);
        fbSettings = findViewById(R.id.fbSettings);
        fbExitApps = findViewById(R.id.fbExitApps);
        fabAdd.setOnClickListener(view -> {
            // rotateFab receives the requested state and its result becomes isRotate; true shows
            // the four entries over a light backdrop, false hides them and clears the backdrop.
            isRotate = ViewAnimation.rotateFab(view, !isRotate);
            if (isRotate) {
                fbLayout.setBackgroundColor(Color.parseColor("#F4F9FD"));
                ViewAnimation.showIn(fbExitApps);
                ViewAnimation.showIn(fbLogout);
                ViewAnimation.showIn(fbAbout);
                ViewAnimation.showIn(fbSettings);
            } else {
                fbLayout.setBackgroundColor(Color.TRANSPARENT);
                ViewAnimation.showOut(fbExitApps);
                ViewAnimation.showOut(fbLogout);
                ViewAnimation.showOut(fbAbout);
                ViewAnimation.showOut(fbSettings);
            }
        });
        fbExitApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApplication();
            }
        });
        fbAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(BoardActivity.this);
                    startActivity(new Intent(BoardActivity.this, AboutActivity.class), options.toBundle());
                } else {
                    startActivity(new Intent(BoardActivity.this, AboutActivity.class));
                }

            }
        });
        fbSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(BoardActivity.this);
                    startActivity(new Intent(BoardActivity.this, SettingsActivity.class), options.toBundle());
                } else {
                    startActivity(new Intent(BoardActivity.this, SettingsActivity.class));
                }

            }
        });
        fbLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so only Yes or CANCEL closes it. Yes tries to
                // stop the tunnel first, logs any exception, and logs out in either case.
                AlertDialog.Builder alert = new AlertDialog.Builder(BoardActivity.this);
                alert.setTitle("Logout KloudVPN ?");
                alert.setMessage("Are you sure you want to log out ?");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    disconnectVPN();
                                } catch (Exception e) {
                                    Log.i(TAG, "run: ");
                                }
                                logOut();
                            }
                        });
                    }
                });
                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialogCustom = alert.create();
                alertDialogCustom.show();
                // show color add here.
                alertDialogCustom.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                alertDialogCustom.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

    }

    /**
     * On Yes, finishAffinity runs on API 16 to 20 and finishAndRemoveTask on 21 and above; below
     * 16 neither runs. The tunnel is then stopped as far as disconnectVPN can, and System.exit(0)
     * ends the process.
     */
    private void exitApplication() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle("Exit " + getString(R.string.app) + " ?");
        exitDialog.setMessage("Click yes to exit!" + "\n").setCancelable(false).
                setPositiveButton("Yes", (dialog, id) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        finishAffinity();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                    try {
                        disconnectVPN();
                    } catch (Exception e) {
                        Log.i(TAG, "run: ");
                    }
                    System.exit(0);
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertMessage = exitDialog.create();
        alertMessage.show();
    }

    /**
     * Clears the login flag and token, resets the selected position to -1 so the board picks a
     * server again, and sets the last sync time to 0 so the next serverCall is not throttled, then
     * returns to sign-in.
     */
    private void logOut() {
        SharedPref.setIsLogin(false);
        SharedPref.setUserLoginAccessToken(null);
        SharedPref.setCurrentSelectServerPosition(-1);
        SharedPref.setLastCheckServerTime(0);
        Intent goLogIn = new Intent(BoardActivity.this, SigninActivity.class);
        startActivity(goLogIn);
        finish();

    }


    /*
     *     ********** VPN connection state and traffic updates **************
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        Log.i(TAG, "updateState: " + state);
        // Listener calls can arrive off the main thread, so all view changes are posted to it.
        // CONNECTED starts the run timer, refetches the location and animates the button;
        // NOPROCESS and EXITING show the idle button; any other state string stops the timer and
        // shows the connecting image and processing panel.
        runOnUiThread(() -> {
            switch (state) {
                case "CONNECTED":
                    startTTimer();
                    // Called again once connected, so the shown location comes from a request made
                    // through the tunnel.
                    networkLocationInfoAPI();
                    btnConnect.setVisibility(View.VISIBLE);
                    connectingVPN.setVisibility(View.GONE);
                    btnConnect.setImageResource(R.drawable.loding_btn);
                    // The cast requires loding_btn to be an animation-list drawable; start is
                    // skipped if it is already running.
                    animationDrawable = (AnimationDrawable) btnConnect.getDrawable();
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }

                    connectStatsNotConnect.setVisibility(View.GONE);
                    connectStatsConnect.setVisibility(View.VISIBLE);
                    connectStatsProcessing.setVisibility(View.GONE);
                    break;
                case "NOPROCESS":
                    stopThreadTimer();
                    btnConnect.setVisibility(View.VISIBLE);
                    connectingVPN.setVisibility(View.GONE);
                    btnConnect.setImageResource(R.drawable.connect);
                    connectStatsNotConnect.setVisibility(View.VISIBLE);
                    connectStatsConnect.setVisibility(View.GONE);
                    connectStatsProcessing.setVisibility(View.GONE);

                    break;
                case "EXITING":
                    stopThreadTimer();
                    btnConnect.setVisibility(View.VISIBLE);
                    connectingVPN.setVisibility(View.GONE);
                    btnConnect.setImageResource(R.drawable.connect);
                    connectStatsNotConnect.setVisibility(View.VISIBLE);
                    connectStatsProcessing.setVisibility(View.GONE);
                    connectStatsConnect.setVisibility(View.GONE);
                    break;
                default:
                    stopThreadTimer();
                    btnConnect.setVisibility(View.GONE);
                    connectingVPN.setVisibility(View.VISIBLE);
                    connectStatsProcessing.setVisibility(View.VISIBLE);
                    connectStatsNotConnect.setVisibility(View.GONE);
                    connectStatsConnect.setVisibility(View.GONE);
                    break;
            }
        });

    }


    @Override
    public void setConnectedVPN(String uuid) {

    }


    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // diffIn and diffOut become text through integer division with no decimals: 999 gives "999
        // byte/s", 2500 gives "2 kb/s", exactly 1000000 still falls in the kb range as "1000
        // kb/s", and 1500000 gives "1 mb/s".
        String upload, download;

        if (diffIn < 1000) {
            download = diffIn + " byte/s";
        } else if (diffIn >= 1000 && diffIn <= 1000000) {
            download = diffIn / 1000 + " kb/s";
        } else {
            download = diffIn / 1000000 + " mb/s";
        }

        if (diffOut < 1000) {
            upload = diffOut + " byte/s";
        } else if (diffOut >= 1000 && diffOut <= 1000000) {
            upload = diffOut / 1000 + " kb/s";
        } else {
            upload = diffOut / 1000000 + " mb/s";
        }

        // Labels are updated on the main thread because byte counts can be delivered from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView txtUpload = findViewById(R.id.txtUpload);
                TextView txtDownload = findViewById(R.id.txtDownload);
                txtDownload.setText(download);
                txtUpload.setText(upload);


            }
        });
    }

    /*
     *     ********** Thread update  timer **************
     */
    int delay = 1000;
    boolean isRunning = false;

    /**
     * Posts a runnable that, every delay ms (1000), writes the text returned by
     * OpenVPNService.formatElapsedTime for the stored connection time, then reposts itself while
     * isRunning is false. The loop is ended by stopThreadTimer clearing handler.
     */
    private void startTTimer() {
        handler.postDelayed(new Runnable() {
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vpnRunTimers = findViewById(R.id.vpnRunTimers);
                        vpnRunTimers.setText(OpenVPNService.formatElapsedTime(SharedPref.getConnectionTime()));
                    }
                });
                if (!isRunning)
                    handler.postDelayed(this, delay);
            }
        }, delay);

    }

    /**
     * Drops the pending callbacks and messages on handler, which ends the run timer loop, then
     * shows 00:00. mHandler is a separate handler, so triggerRefresh keeps running.
     */
    private void stopThreadTimer() {

        Log.i(TAG, "run stopThreadTimer: ");
        isRunning = false;
        try {
            // A null token removes all callbacks and messages on handler, whatever they were
            // posted with.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
            handler.removeMessages(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vpnRunTimers = findViewById(R.id.vpnRunTimers);
                    vpnRunTimers.setText("00:00");
                }
            });
        } catch (Exception ex) {
            Log.i(TAG, "stopThreadTimer: ");
        }
    }

    /**
     * Marks the connected profile as disconnected in ProfileManager, then asks the bound service
     * to stop; without a binding only the profile mark happens. A RemoteException is passed to
     * VpnStatus.logException.
     */
    private void disconnectVPN() {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mService != null) {
            try {
                mService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }


    /**
     * Refreshes the server table from the API at most once per MAX_CHECK_SERVER_INTERVAL. The time
     * is saved before the token check and the request, so a skipped or failed attempt still blocks
     * the next one: a call at t followed by one at t + 59999 ms skips, one at t + 60000 proceeds.
     * Hosts are tried from index 0 upward.
     */
    public void serverCall() {
        if (!CheckValidation.networkCheck(this)) {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
            Log.i(TAG, "serverCall: Please check internet connection");
        } else if (System.currentTimeMillis() - SharedPref.getLastCheckServerTime() < MAX_CHECK_SERVER_INTERVAL) {
            Log.i(TAG, "serverCall: already initial this server");
        } else {
            SharedPref.setLastCheckServerTime(System.currentTimeMillis());
            if (SharedPref.getUserLoginAccessToken() == null) {
                Log.i(TAG, "serverCall: invalid Token");
            } else {
                // done get Servers action here.
                try {
                    getServersActionOnAPI(0, new Callback() {
                        @Override
                        public void onSuccess(String response, int currentIndex) {
                            // nextIndex is used only when the reply cannot be parsed or lacks the
                            // type or servers key; a readable reply whose type is not success ends
                            // the chain without trying other hosts.
                            int nextIndex = currentIndex + 1;
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.getString("type").equals("success")) {
                                    Type type = new TypeToken<ArrayList<Servers>>() {
                                    }.getType();
                                    serversLists = new Gson().fromJson(responseObject.getString("servers"), type);
                                    // A different row count wipes the table first; with an equal
                                    // count rows are only inserted or updated by id. So 10 stored
                                    // and 12 received replaces everything, while 10 and 10 upserts
                                    // each row.
                                    if (db.getAllServer().size() != serversLists.size()) {
                                        db.deleteAllServers();
                                    }
                                    for (Servers servers : serversLists) {
                                        try {
                                            if (!db.checkExist(servers.getId())) {
                                                db.saveServer(servers);
                                            } else {
                                                db.updateServer(servers.getId(), servers);
                                            }
                                        } catch (Exception exx) {
                                            // If the existence check or the save throws, the row
                                            // is written through updateServer instead.
                                            db.updateServer(servers.getId(), servers);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // unreadable response: try the next API host
                                if (nextIndex < multiURLAPIArray.length()) {
                                    try {
                                        // Passing this reuses the same callback, so the next
                                        // host's reply is handled by these same rules.
                                        getServersActionOnAPI(nextIndex, this);
                                    } catch (JSONException ee) {
                                        Log.i(TAG, "onSuccess: " + ee.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int currentIndex, int statusCode, String responseString, Throwable throwable) {
                            // A JSON body of type unauthorized stops the tunnel and logs out, and
                            // logout still runs if stopping throws. Any other readable JSON body
                            // ends the chain, while a body that cannot be parsed or has no type
                            // moves on to the next host while hosts remain.
                            try {
                                JSONObject responseObject = new JSONObject(responseString);
                                if (responseObject.getString("type").equals("unauthorized")) {
                                    try {
                                        disconnectVPN();
                                        logOut();
                                    } catch (Exception ex) {
                                        logOut();
                                    }
                                }

                            } catch (Exception e) {
                                int nextIndex = currentIndex + 1;
                                // With 15 hosts the chain stops after index 14 has failed.
                                if (nextIndex < multiURLAPIArray.length()) {
                                    try {
                                        getServersActionOnAPI(nextIndex, this);
                                    } catch (JSONException ee) {
                                        Log.i(TAG, "onFailure: " + ee.getMessage());
                                    }
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    Log.i(TAG, "serverCall: " + e.getMessage());
                }
            }
        }

    }

    /**
     * Posts the token and vpn_type open_vpn as form parameters to the host URL plus server/list,
     * with a 3000 ms timeout, no library retries and Cache-Control no-cache, and reports the
     * outcome to callback with currentIndex so the caller knows which host comes next. An index
     * past the array makes get throw JSONException.
     */
    private void getServersActionOnAPI(int currentIndex, Callback callback) throws JSONException {
        String url = multiURLAPIArray.get(currentIndex) + "server/list";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);
        client.setConnectTimeout(3000);
        client.setMaxRetriesAndTimeout(0, 3000);
        RequestParams params = new RequestParams();
        params.put("token", SharedPref.getUserLoginAccessToken());
        params.put("vpn_type", "open_vpn");
        client.addHeader("Cache-Control", "no-cache");
        // Start request for the server list here.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure(currentIndex, statusCode, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSuccess(responseString, currentIndex);
            }
        });
    }

    /**
     * Carries the host index through each asynchronous request so a handler can retry on the
     * following host.
     */
    private interface Callback {
        void onSuccess(String response, int currentIndex);

        void onFailure(int currentIndex, int statusCode, String responseString, Throwable throwable);
    }
}
