/*
 * Drives BoardActivity after a real sign-in against the API that AppTestSupport starts. It covers
 * the labels and geo fields, the timed server-list sync, the logout on an unauthorized answer, and
 * the limited retries of the geo lookup. Each test begins with signedInBoard, so a fresh user,
 * token and stored server list are already in place.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.doa.entities.Servers;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedSystemClock;

public class BoardTest extends AppTestSupport {

    @Test
    public void boardShowsTheCurrentServerTheVersionAndTheGeoInfo() throws Exception {
        BoardActivity board = signedInBoard();
        // The board's current server is the stored list's entry at the saved position, so the
        // labels must match that entry.
        Servers current = new DbHellperServers(RuntimeEnvironment.getApplication()).getAllServer()
                .get(SharedPref.getCurrentSelectServerPosition());
        assertEquals(current.getName(), text(board, R.id.txtLabelName));
        assertEquals(current.getCountry(), text(board, R.id.txtCountryName));
        assertNotNull(((ImageView) board.findViewById(R.id.flagCurrentServer)).getDrawable());
        assertEquals("Version: 1.0.3", text(board, R.id.txtVersion));
        // The geo lookup answers asynchronously, so the test waits for the IP before it reads the
        // country and ISP; each value starts with a space.
        waitFor(() -> text(board, R.id.geoIP).equals(" 127.0.0.1"));
        assertEquals(" Localhost", text(board, R.id.geoCountryName));
        assertEquals(" Loopback", text(board, R.id.geoISP));
    }

    @Test
    public void serverListIsSyncedAtMostOnceAMinuteAlsoAcrossARestart() throws Exception {
        signedInBoard();
        DbHellperServers db = new DbHellperServers(RuntimeEnvironment.getApplication());
        db.deleteAllServers();
        // Sign-in has just synced, so a board opened now is still inside the interval and must
        // leave the last-check time unchanged.
        long lastCheck = SharedPref.getLastCheckServerTime();
        Robolectric.buildActivity(BoardActivity.class).setup();
        assertEquals(lastCheck, SharedPref.getLastCheckServerTime());

        // A minute on, and the device has restarted since: its uptime counts from zero again.
        SharedPref.setLastCheckServerTime(lastCheck - BoardActivity.MAX_CHECK_SERVER_INTERVAL);
        // reset() sets the paused clock back to its start, as a reboot would. The sync must still
        // run, which the three servers coming back into the emptied table prove.
        ShadowPausedSystemClock.reset();
        Robolectric.buildActivity(BoardActivity.class).setup();
        waitFor(() -> db.getAllServer().size() == 3);
    }

    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        signedInBoard();
        SharedPref.setUserLoginAccessToken("revoked");
        // Moves the last check back by one interval, so the new board syncs at once and sends the
        // revoked token.
        SharedPref.setLastCheckServerTime(SharedPref.getLastCheckServerTime() - BoardActivity.MAX_CHECK_SERVER_INTERVAL);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // The API rejects the token and the board finishes; after that, login state and token are
        // cleared and sign-in is the next screen.
        waitFor(board::isFinishing);
        assertFalse(SharedPref.isLoggedIn());
        assertNull(SharedPref.getUserLoginAccessToken());
        assertTrue(next(board) instanceof SigninActivity);
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aFailingGeoLookupIsTriedAFewTimesOnly() throws Exception {
        signedInBoard();
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        // With the JDK's own trust store, which this JSSE (not Conscrypt) reads anew, the stand-in's
        // certificate is not trusted: every geo lookup fails.
        System.setProperty("javax.net.ssl.trustStore", Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try {
            // Gives the failing lookups three seconds, then changes the geo host and runs two
            // seconds more. The IP field must not show the new host, which shows no lookup runs
            // after the first few tries.
            BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
            runFor(3000);
            SharedPref.setGeoHost("tried again");
            runFor(2000);
            assertNotEquals(" tried again", text(board, R.id.geoIP));
        } finally {
            System.setProperty("javax.net.ssl.trustStore", trustStore);
            System.setProperty("javax.net.ssl.trustStorePassword", password);
        }
    }

    /** Runs the main looper for the given real time, as the requests' answers come in. */
    private static void runFor(long millis) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 20 ms of wall time so that network
        // threads can deliver their answers. Simulated time therefore runs up to about five times
        // faster than real time here.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idleFor(100);
        }
    }
}
