/*
 * Checks what App.onCreate leaves behind, since AppTestSupport runs it again before each test: the
 * application instance, three notification channels and their names, the first log lines, and
 * working preferences. Then it checks that the launcher intent opens sign-in and that sign-in
 * shows the version.
 */
package com.belvivo.kloudvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvivo.kloudvpn.properties.SharedPref;
import com.belvivo.kloudvpn.ui.SigninActivity;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestSupport {

    @Test
    public void startCreatesChannelsAndOpensSignIn() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app, App.getInstance());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each pair is a channel id and the user-visible name the app must register for it.
        String[][] channels = {
                {"openvpn_bg", "Background message"},
                {"openvpn_newstat", "Connection status change"},
                {"openvpn_userreq", "User interaction required"}};
        for (String[] channel : channels) {
            NotificationChannel created = notifications.getNotificationChannel(channel[0]);
            assertNotNull(channel[0], created);
            assertEquals(channel[1], created.getName().toString());
        }
        // The status listener writes the VPN's state to the log; the restrictions check logs its entries.
        assertTrue(VpnStatus.getLogLines().contains("NOPROCESS: No process running"));
        assertTrue(VpnStatus.getLogLines().contains("Managed configuration entries: 0"));
        // A round trip through SharedPref shows the preferences work again after AppTestSupport
        // cleared its prefs field.
        SharedPref.setUserName("user@mail.example");
        assertEquals("user@mail.example", SharedPref.getUserName());

        // The launcher component comes from the manifest, so this checks the declared entry screen
        // rather than a class the test picks.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SigninActivity.class.getName(), launcher.getComponent().getClassName());
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class, launcher).setup().get();
        assertTrue(shows(signIn, "Version: 1.0.3"));
    }
}
