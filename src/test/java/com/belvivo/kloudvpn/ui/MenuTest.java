/*
 * Covers the board's floating menu and the screens it leads to: the FAB toggling four entries, and
 * the settings check boxes stored in SharedPref. It also covers the about screen's rating, share
 * and back, the logout and exit dialogs while a VPN is connected, redirects to sign-in without a
 * login, the website links, and the log window with up navigation.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.properties.SharedPref;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestSupport {

    /**
     * The four menu entries that fabAdd shows and hides together.
     */
    private static final int[] ENTRIES = {R.id.fbSettings, R.id.fbAbout, R.id.fbLogout, R.id.fbExitApps};

    @Test
    public void fabShowsAndHidesTheFourEntries() throws Exception {
        BoardActivity board = signedInBoard();
        // The first press shows every entry at once, because each is made VISIBLE as its showing
        // animation starts.
        board.findViewById(R.id.fabAdd).performClick();
        for (int entry : ENTRIES) {
            assertEquals(View.VISIBLE, board.findViewById(entry).getVisibility());
        }
        board.findViewById(R.id.fabAdd).performClick();
        // The entries turn GONE only when their hiding animation ends, so 500 ms of looper time
        // pass before the check.
        idleFor(500);
        for (int entry : ENTRIES) {
            assertEquals(View.GONE, board.findViewById(entry).getVisibility());
        }
    }

    @Test
    public void settingsShowAndSaveBothBoxes() throws Exception {
        SharedPref.setIsAutoConnectVPN(true);
        BoardActivity board = signedInBoard();
        board.findViewById(R.id.fbSettings).performClick();
        SettingsActivity settings = next(board);
        CheckBox notification = settings.findViewById(R.id.notificationAllowCheck);
        CheckBox autoConnect = settings.findViewById(R.id.autoConnectAllowCheck);
        // Auto-connect was set before sign-in and notifications were never turned off, so both
        // boxes start checked.
        assertTrue(notification.isChecked() && autoConnect.isChecked());
        notification.performClick();
        assertFalse(SharedPref.isShowNotificationBar());
        // Each click saves at once, with no save button; the idle in between lets ButterKnife's
        // click debouncing accept the next click.
        idleFor(100);
        autoConnect.performClick();
        assertFalse(SharedPref.isAutoConnectVPN());
    }

    @Test
    public void aboutShowsTextRatesSharesAndGoesBack() throws Exception {
        BoardActivity board = signedInBoard();
        board.findViewById(R.id.fbAbout).performClick();
        AboutActivity about = next(board);
        assertEquals("Version: 1.0.3", ((TextView) about.findViewById(R.id.txtVersionAbout)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_dis)).getText().toString().startsWith("KloudVPN connects"));

        // Without a store app the rating opens the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        canOpen(about, "https://play.google.com/store/apps/details?id=com.belvivo.kloudvpn");
        about.findViewById(R.id.rateBtn).performClick();
        assertEquals("https", shadowOf(about).getNextStartedActivity().getData().getScheme());
        // Once the market link can also be handled, the rating opens it instead of the web page.
        canOpen(about, "market://details?id=com.belvivo.kloudvpn");
        idleFor(100);
        about.findViewById(R.id.rateBtn).performClick();
        assertEquals("market", shadowOf(about).getNextStartedActivity().getData().getScheme());

        // Resolution checks are turned off again, so the share chooser starts without a registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        idleFor(100);
        about.findViewById(R.id.shareBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
        idleFor(100);
        about.findViewById(R.id.backImgButton).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Registers a handler for a VIEW intent on the URL, so the package manager resolves that
     * intent.
     */
    private static void canOpen(Activity activity, String url) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.example";
        viewer.activityInfo.name = "viewer.example.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), viewer);
    }

    private static BoardActivity connectedBoard() throws Exception {
        // Robolectric hands this created service's binder to any bind for its component, so the
        // board's binding reaches a running service; the status update afterwards marks the VPN as
        // connected.
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
        BoardActivity board = signedInBoard();
        VpnStatus.updateStateString("CONNECTED", "Connected", 0, ConnectionStatus.LEVEL_CONNECTED);
        return board;
    }

    /**
     * Clicks a menu entry, answers the dialog it opens with the given button, and gives the answer
     * 100 ms to take effect.
     */
    private static AlertDialog pressAndAnswer(BoardActivity board, int entry, int answer) {
        board.findViewById(entry).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(answer).performClick();
        idleFor(100);
        return dialog;
    }

    @Test
    public void logoutYesStopsTheVpnAndOpensSignInCancelKeepsAll() throws Exception {
        BoardActivity board = connectedBoard();
        pressAndAnswer(board, R.id.fbLogout, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SharedPref.isLoggedIn() && VpnStatus.isVPNActive());
        assertFalse(board.isFinishing());

        pressAndAnswer(board, R.id.fbLogout, DialogInterface.BUTTON_POSITIVE);
        // Yes both stops the VPN and signs out before sign-in opens.
        assertFalse(VpnStatus.isVPNActive());
        assertFalse(SharedPref.isLoggedIn());
        assertNull(SharedPref.getUserLoginAccessToken());
        assertTrue(next(board) instanceof SigninActivity);
    }

    @Test
    public void exitAsksAndNoKeepsAll() throws Exception {
        BoardActivity board = connectedBoard();
        AlertDialog dialog = pressAndAnswer(board, R.id.fbExitApps, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Exit KloudVPN ?", shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.isShowing());
        assertFalse(board.isFinishing());
        assertTrue(SharedPref.isLoggedIn() && VpnStatus.isVPNActive());
    }

    @Test
    public void boardSettingsAndAboutWithoutLoginOpenSignIn() throws Exception {
        // Each of these screens, opened with no login stored, finishes itself and starts sign-in.
        for (Class<? extends Activity> screen : java.util.List.of(BoardActivity.class, SettingsActivity.class, AboutActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(activity.isFinishing());
            assertTrue(next(activity) instanceof SigninActivity);
        }
    }

    @Test
    public void websiteLinksOpenTheirPages() throws Exception {
        // Each pair is a screen and the address its webKloud link opens; the board below opens the
        // same address as sign-up.
        String[][] links = {
                {SigninActivity.class.getName(), "http://www.provider.example"},
                {SignupActivity.class.getName(), "http://vpn-site.example"},
                {ForgetpasswordActivity.class.getName(), "http://vpnsite.example"}};
        for (String[] link : links) {
            Activity activity = Robolectric.buildActivity(Class.forName(link[0]).asSubclass(Activity.class)).setup().get();
            activity.findViewById(R.id.webKloud).performClick();
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        BoardActivity board = signedInBoard();
        board.findViewById(R.id.webKloud).performClick();
        assertEquals("http://vpn-site.example", shadowOf(board).getNextStartedActivity().getDataString());
    }

    @Test
    public void logWindowListsTheVpnLogWithUpNavigation() {
        VpnStatus.logInfo("first line");
        VpnStatus.logInfo("second line");
        LogWindow window = Robolectric.buildActivity(LogWindow.class).setup().get();
        Adapter log = ((ListView) window.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getAdapter();
        // The two new lines are the last two in the log; lines logged earlier, such as those from
        // App.onCreate, come before them.
        assertEquals("first line", log.getItem(log.getCount() - 2));
        assertEquals("second line", log.getItem(log.getCount() - 1));
        // Tests only the DISPLAY_HOME_AS_UP bit, whatever other display options are set.
        assertEquals(androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP,
                window.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
        // Up goes to the parent that the manifest names.
        assertTrue(shadowOf(window).clickMenuItem(android.R.id.home));
        assertEquals(BoardActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityName(window));
    }
}
