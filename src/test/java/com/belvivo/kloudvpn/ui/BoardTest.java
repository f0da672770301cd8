package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BoardTest extends AppTestSupport {

    @Test
    public void boardShowsTheCurrentServerTheVersionAndTheGeoInfo() throws Exception {
        BoardActivity board = signedInBoard();
        Servers current = new DbHellperServers(RuntimeEnvironment.getApplication()).getAllServer()
                .get(SharedPref.getCurrentSelectServerPosition());
        assertEquals(current.getName(), text(board, R.id.txtLabelName));
        assertEquals(current.getCountry(), text(board, R.id.txtCountryName));
        assertNotNull(((ImageView) board.findViewById(R.id.flagCurrentServer)).getDrawable());
        assertEquals("Version: 1.0.3", text(board, R.id.txtVersion));
        waitFor(() -> text(board, R.id.geoIP).equals(" 127.0.0.1"));
        assertEquals(" Localhost", text(board, R.id.geoCountryName));
        assertEquals(" Loopback", text(board, R.id.geoISP));
    }

    @Test
    public void serverListIsSyncedAtMostOnceAMinute() throws Exception {
        signedInBoard();
        DbHellperServers db = new DbHellperServers(RuntimeEnvironment.getApplication());
        db.deleteAllServers();
        long lastCheck = SharedPref.getLastCheckServerTime();
        Robolectric.buildActivity(BoardActivity.class).setup();
        assertEquals(lastCheck, SharedPref.getLastCheckServerTime());

        idleFor(BoardActivity.MAX_CHECK_SERVER_INTERVAL);
        Robolectric.buildActivity(BoardActivity.class).setup();
        waitFor(() -> db.getAllServer().size() == 3);
    }

    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        signedInBoard();
        SharedPref.setUserLoginAccessToken("revoked");
        idleFor(BoardActivity.MAX_CHECK_SERVER_INTERVAL);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        waitFor(board::isFinishing);
        assertFalse(SharedPref.isLoggedIn());
        assertNull(SharedPref.getUserLoginAccessToken());
        assertTrue(next(board) instanceof SigninActivity);
    }
}
