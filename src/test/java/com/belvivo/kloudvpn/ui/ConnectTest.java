/*
 * Follows a connect press as Android would: the board starts LaunchVPN with a profile key,
 * LaunchVPN starts OpenVPNService with that key, and the service's status reaches the board's
 * views. The tests check the profile's credentials and remote, the connected timer and speeds,
 * disconnect through DisconnectVPN, auto-connect, and the refusals when there is no server or no
 * network.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.core.EncryptData;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConnectTest extends AppTestSupport {

    /** Presses connect on the board and runs what it starts, as Android would; returns the profile launched. */
    private VpnProfile connect(BoardActivity board) throws Exception {
        // Two seconds pass first, the same delay after which the board's auto-connect presses the
        // button in the auto-connect test.
        idleFor(2000);
        board.findViewById(R.id.btnConnect).performClick();
        return launch(board);
    }

    private VpnProfile launch(BoardActivity board) throws Exception {
        Intent launchIntent = shadowOf(board).getNextStartedActivity();
        // The profile is looked up by the intent's key before LaunchVPN runs, so the returned
        // profile is exactly the one the board asked to start.
        VpnProfile profile = ProfileManager.get(board, launchIntent.getStringExtra(LaunchVPN.EXTRA_KEY));
        LaunchVPN launch = Robolectric.buildActivity(LaunchVPN.class, launchIntent).setup().get();
        Intent serviceIntent;
        do { // the board's binding to the service is recorded too
            serviceIntent = shadowOf(launch).getNextStartedService();
        } while (!serviceIntent.hasExtra(LaunchVPN.EXTRA_KEY));
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start by the system would;
        // the idle after it lets the status updates reach the board.
        Robolectric.buildService(OpenVPNService.class, serviceIntent).create().startCommand(0, 1);
        idleFor(100);
        return profile;
    }

    @Test
    public void connectLaunchesTheServersProfileAndShowsConnected() throws Exception {
        BoardActivity board = signedInBoard();
        VpnProfile profile = connect(board);
        assertEquals(SharedPref.getUserName(), profile.mUsername);
        assertEquals(PASSWORD, profile.mPassword);
        String config = new DbHellperServers(board).getAllServer().get(SharedPref.getCurrentSelectServerPosition()).getServerConfig();
        // The decoded server config must hold a "remote" line with the profile's server name,
        // which ties the launched profile to the selected server.
        assertTrue(new EncryptData().decrypt(config).contains("\nremote " + profile.mServerName));
        assertEquals(profile.getUUIDString(), VpnStatus.getLastConnectedVPNProfile());
        assertEquals(View.VISIBLE, board.findViewById(R.id.connectStatsConnect).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.connectStatsNotConnect).getVisibility());

        // The timer shows the time since the connection started, which is a minute ago now.
        SharedPref.setConnectionTime(System.currentTimeMillis() - 65000);
        idleFor(1000);
        // The stored start time is 65 s ago, and the pattern allows 01:05 to 01:07 for the real
        // and looper time that pass before the read.
        assertTrue(text(board, R.id.vpnRunTimers).matches("01:0[5-7]"));
        VpnStatus.updateByteCount(5000, 800);
        idleFor(100);
        // Totals of 5000 bytes in and 800 bytes out, counted from the zero that AppTestSupport
        // set, show as speeds: the download in kb/s and the upload, under a kilobyte, in byte/s.
        assertEquals("5 kb/s", text(board, R.id.txtDownload));
        assertEquals("800 byte/s", text(board, R.id.txtUpload));
    }

    @Test
    public void connectButtonWhileActiveDisconnects() throws Exception {
        BoardActivity board = signedInBoard();
        connect(board);
        SharedPref.setConnectionTime(System.currentTimeMillis() - 65000);
        idleFor(2000);
        // Only the prefix is compared, because two seconds of idling make the last digit vary.
        assertEquals("01:0", text(board, R.id.vpnRunTimers).substring(0, 4));
        board.findViewById(R.id.btnConnect).performClick();
        Intent disconnect = shadowOf(board).getNextStartedActivity();
        assertEquals(DisconnectVPN.class.getName(), disconnect.getComponent().getClassName());
        Robolectric.buildActivity(DisconnectVPN.class, disconnect).setup();
        idleFor(100);
        assertEquals(View.VISIBLE, board.findViewById(R.id.connectStatsNotConnect).getVisibility());
        assertEquals("00:00", text(board, R.id.vpnRunTimers));
        assertNull(VpnStatus.getLastConnectedVPNProfile());

        // While connecting, the animation stands in for the button and stops the VPN too.
        VpnStatus.updateStateString("WAIT", "Connecting", 0, ConnectionStatus.LEVEL_CONNECTING);
        idleFor(2000);
        assertEquals(View.VISIBLE, board.findViewById(R.id.connectStatsProcessing).getVisibility());
        board.findViewById(R.id.connectingVPN).performClick();
        assertEquals(DisconnectVPN.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoConnectPressesConnectTwoSecondsAfterTheBoardOpens() throws Exception {
        SharedPref.setIsAutoConnectVPN(true);
        BoardActivity board = signedInBoard();
        // Nothing starts as the board opens; the automatic press comes only after the two-second
        // idle below.
        assertNull(shadowOf(board).peekNextStartedActivity());
        idleFor(2000);
        launch(board);
        assertTrue(VpnStatus.isVPNActive());
    }

    @Test
    public void connectWithoutServerOrNetworkShowsItsMessage() throws Exception {
        signedInBoard();
        // The server table is emptied and the position set to -1 before a new board opens, so
        // connect has no server to use.
        new DbHellperServers(RuntimeEnvironment.getApplication()).deleteAllServers();
        SharedPref.setCurrentSelectServerPosition(-1);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        idleFor(2000);
        board.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> shows(board, "Please Select Server"));

        ConnectivityManager connectivity = (ConnectivityManager) board.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the press below must show the internet message and start no
        // activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        idleFor(2000);
        board.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> shows(board, "Please check internet connection"));
        assertNull(shadowOf(board).getNextStartedActivity());
    }
}
