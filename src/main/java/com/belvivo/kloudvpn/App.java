/*
 * Sets up process-wide state once at application start. It applies the PRNG fixes before any
 * crypto runs, publishes itself as a static singleton, registers the VPN notification channels on
 * Android 8.0 and later, starts a StatusListener on the application context and, on Android 5.0
 * and later, checks app restrictions. getInstance returns null until onCreate has run, so callers
 * must not use it earlier.
 */
package com.belvivo.kloudvpn;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;

import de.blinkt.openvpn.api.AppRestrictions;
import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.StatusListener;

public class App extends Application {

    private static App instance;
    private StatusListener mStatus;

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Under Robolectric the method returns before super.onCreate, so none of the setup below,
        // the singleton included, happens in those tests.
        if ("robolectric".equals(Build.FINGERPRINT)) return;
        super.onCreate();

        // Apply PRNG fixes before any crypto is used
        PRNGFixes.apply();
        instance = this;

        // Notification channels only exist from API 26 on; older versions post notifications
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

        // init Status listener
        mStatus = new StatusListener();
        mStatus.init(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            AppRestrictions.getInstance(this).checkRestrictions(this);
    }

    /**
     * Turns on every VM-policy check and makes any violation first log and then kill the process.
     */
    private void enableStrictModes() {
        StrictMode.VmPolicy.Builder vmpolicy = new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyDeath();
        StrictMode.setVmPolicy(vmpolicy.build());
    }

    /**
     * Registers three channels whose ids must match the ones used when notifications are posted.
     * Creating a channel with an id that already exists only updates its name and description, so
     * a change of importance here does not reach installs that already have the channel.
     */
    private void createNotificationChannels() {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Background message
        CharSequence name = getString(R.string.channel_name_background);
        NotificationChannel mChan =
                new NotificationChannel("openvpn_bg", name, NotificationManager.IMPORTANCE_MIN);

        mChan.setDescription(getString(R.string.channel_description_background));
        mChan.enableLights(false);
        mChan.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(mChan);

        // Connection status change messages
        name = getString(R.string.channel_name_status);
        mChan = new NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_LOW);

        mChan.setDescription(getString(R.string.channel_description_status));
        mChan.enableLights(true);
        mChan.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChan);


        name = getString(R.string.channel_name_userreq);
        mChan = new NotificationChannel("openvpn_userreq", name, NotificationManager.IMPORTANCE_HIGH);

        mChan.setDescription(getString(R.string.channel_description_userreq));
        mChan.enableVibration(true);
        mChan.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(mChan);
    }
}
