/*
 * Drives the server list screen under Robolectric. Each test reaches the list from a signed-in
 * board by tapping its current-server box, then checks search, the favourite stars and the back
 * button. The row helper asks the list's adapter for a row view directly, the way the ListView
 * does when it shows a row or reuses one, so a test can read a row's bound state without laying
 * out the list.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.properties.DbHellperServers;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServersTest extends AppTestSupport {

    /**
     * Opens the list the way a user does, from the board's selected-server box, so each test
     * starts on the screen that the board launched rather than one built on its own.
     */
    private ServersActivity openList() throws Exception {
        BoardActivity board = signedInBoard();
        board.findViewById(R.id.selectedSererChose).performClick();
        return next(board);
    }

    /**
     * Passing null as the old view makes the adapter build a fresh row, so the test sees exactly
     * what the adapter binds for that position.
     */
    private static View row(ServersActivity servers, int position) {
        ListView list = servers.findViewById(R.id.serverList);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void searchNarrowsTheListAndATapReturnsToTheBoardWithTheChoice() throws Exception {
        ServersActivity servers = openList();
        ListView list = servers.findViewById(R.id.serverList);
        // The list starts with three servers, Amsterdam 1 first, so the search below must drop two
        // of them.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Amsterdam 1", ((TextView) row(servers, 0).findViewById(R.id.serverName)).getText().toString());

        ((EditText) servers.findViewById(R.id.searchServer)).setText("york");
        // Filtering can finish after setText returns, so the test waits for the count to reach one
        // rather than asserting at once; the lower-case "york" must still match New York 1.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the one remaining row's select box must close the list and hand the choice back,
        // so the board then shows that server's name and country.
        row(servers, 0).findViewById(R.id.boxSelectBtn).performClick();
        assertTrue(servers.isFinishing());
        BoardActivity board = next(servers);
        assertEquals("New York 1", ((TextView) board.findViewById(R.id.txtLabelName)).getText().toString());
        assertEquals("United States", ((TextView) board.findViewById(R.id.txtCountryName)).getText().toString());
    }

    @Test
    public void starsMarkAndUnmarkAFavourite() throws Exception {
        ServersActivity servers = openList();
        DbHellperServers db = new DbHellperServers(servers);
        // Row 1 is Frankfurt 1, as the database check below confirms.
        View row = row(servers, 1);
        row.findViewById(R.id.favoriteAction).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.favoriteActionYes).getVisibility());
        // The row scrolls off and back: its view is bound again to the same server.
        ListView list = servers.findViewById(R.id.serverList);
        // Passing the old row back in imitates recycling, so the filled star must come from the
        // stored favourite rather than from what the view already showed.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.favoriteActionYes).getVisibility());
        assertEquals("Frankfurt 1", db.getFavoriteServer().get(0).getName());
        // A second screen built straight through Robolectric shows that the favourite outlives the
        // first screen and is read back from storage.
        ServersActivity reopened = Robolectric.buildActivity(ServersActivity.class).setup().get();
        assertEquals(View.VISIBLE, row(reopened, 1).findViewById(R.id.favoriteActionYes).getVisibility());

        // Tapping the filled star must undo the mark in all three places: the live row, a rebound
        // row and the database.
        row.findViewById(R.id.favoriteActionYes).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.favoriteAction).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.favoriteAction).getVisibility());
        assertTrue(db.getFavoriteServer().isEmpty());
    }

    @Test
    public void backReturns() throws Exception {
        ServersActivity servers = openList();
        // The shared title bar reads Servers here, and its back image closes the screen.
        assertEquals("Servers", ((TextView) servers.findViewById(R.id.pagesTitles)).getText().toString());
        servers.findViewById(R.id.backImgButton).performClick();
        assertTrue(servers.isFinishing());
    }
}
