/*
 * Tests the server store through the application context Robolectric provides. It covers save,
 * existence check, full list, favourite marking, update, search in all servers and in favourites,
 * and delete-all, and checks that results come back sorted by name.
 */
package com.belvivo.kloudvpn.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvivo.kloudvpn.doa.entities.Servers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHellperServersTest {

    /**
     * Reduces servers to their names, in order, so a list can be compared with List.of.
     */
    private static List<String> names(List<Servers> servers) {
        List<String> names = new ArrayList<>();
        for (Servers server : servers) {
            names.add(server.getName());
        }
        return names;
    }

    @Test
    public void storeSavesUpdatesMarksSearchesAndDeletesSortedByName() {
        DbHellperServers db = new DbHellperServers(RuntimeEnvironment.getApplication());
        // The ids are saved out of name order (7, 3, 5), so the sorted list below shows that
        // getAllServer orders by name, not by id or by insertion.
        db.saveServer(new Servers("7", "Zurich 1", "CH", "Switzerland", "c1", "0"));
        db.saveServer(new Servers("3", "Berlin 1", "DE", "Germany", "c2", "0"));
        db.saveServer(new Servers("5", "Berlin 2", "DE", "Germany", "c3", "0"));
        assertTrue(db.checkExist(3));
        assertFalse(db.checkExist(4));
        assertEquals(List.of("Berlin 1", "Berlin 2", "Zurich 1"), names(db.getAllServer()));

        db.updateFavSave(7, 1);
        db.updateFavSave(3, 1);
        // Renames server 7 to Athens 1 while it is marked. The new object carries favoriteStatus
        // 0, yet the mark stays at 1, and the new name now sorts first.
        db.updateServer(7, new Servers("7", "Athens 1", "GR", "Greece", "c4", "0"));
        Servers updated = db.getAllServer().get(0);
        assertEquals(List.of("Athens 1", "GR", "Greece", "c4"),
                List.of(updated.getName(), updated.getCountryCode(), updated.getCountry(), updated.getServerConfig()));
        // An update keeps the favourite mark.
        assertEquals(List.of("Athens 1", "Berlin 1"), names(db.getFavoriteServer()));
        assertEquals(List.of("Berlin 2"), names(db.searchAll("Berlin 2")));
        assertEquals(List.of("Berlin 1"), names(db.searchFavorite("Berlin 1")));
        // Berlin 2 exists but was never marked, so the favourite search returns nothing.
        assertTrue(db.searchFavorite("Berlin 2").isEmpty());

        // After deleteAllServers neither list keeps an entry, favourites included.
        db.deleteAllServers();
        assertTrue(db.getAllServer().isEmpty());
        assertTrue(db.getFavoriteServer().isEmpty());
    }
}
