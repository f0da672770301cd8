/*
 * Covers the sign-in screen from the form to the board. A good sign-in stores the login and a
 * token, saves the fetched servers and opens the board. Each failure leaves the user signed out
 * and shows a message. Blank fields and a missing network are refused before any request, a wrong
 * password brings the server's own message, and mirrors that cannot be reached or that answer
 * without a usable key end with a retry message.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.core.EncryptData;
import com.belvivo.kloudvpn.doa.entities.Servers;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestSupport {

    @Test
    public void signInSavesLoginFetchesServersAndOpensBoard() throws Exception {
        String email = newEmail();
        register(email, PASSWORD);
        SigninActivity signIn = signIn(email, PASSWORD);
        // Sign-in finishes asynchronously, so the test waits until some activity has been started
        // before checking which one.
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);

        assertTrue(next(signIn) instanceof BoardActivity);
        assertTrue(SharedPref.isLoggedIn());
        assertEquals(36, SharedPref.getUserLoginAccessToken().length());
        assertEquals(email, SharedPref.getUserName());
        // Email and password are both stored, which is what lets a later launch refill the fields
        // in the last test.
        assertEquals(PASSWORD, SharedPref.getUserPassword());
        List<Servers> servers = new DbHellperServers(RuntimeEnvironment.getApplication()).getAllServer();
        assertEquals(3, servers.size());
        // Only a valid index into the three fetched servers is required, not any particular one.
        assertTrue(SharedPref.getCurrentSelectServerPosition() >= 0 && SharedPref.getCurrentSelectServerPosition() < 3);
        // Server configs are stored encrypted, so the first one must decrypt to text containing a
        // whole remote line for TCP on port 443; the newlines on both sides keep a partial match
        // from passing.
        assertTrue(new EncryptData().decrypt(servers.get(0).getServerConfig()).contains("\nremote nl1.vpn.example 443 tcp\n"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = newEmail();
        register(email, PASSWORD);
        SigninActivity signIn = signIn(email, "wrong");
        // The text expected is the server's reply, not one of the app's own messages.
        waitFor(() -> shows(signIn, "These credentials do not match our records."));
        assertFalse(SharedPref.isLoggedIn());
        // getNextStartedActivity gives null when nothing was started, which shows the board was
        // not opened.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndNoNetworkAreRefusedBeforeSending() throws Exception {
        SigninActivity noEmail = signIn("", PASSWORD);
        waitFor(() -> shows(noEmail, "Email must be filled out"));
        SigninActivity noPassword = signIn(newEmail(), "");
        waitFor(() -> shows(noPassword, "Password must be filled out"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the third attempt must stop at the connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SigninActivity offline = signIn(newEmail(), PASSWORD);
        waitFor(() -> shows(offline, "Please check internet connection"));
        assertFalse(SharedPref.isLoggedIn());
        // None of the three refusals may leave a token behind.
        assertNull(SharedPref.getUserLoginAccessToken());
    }

    @Test
    public void unreachableMirrorsAndAnswersWithoutAKeyEndTheProgressWithAMessage() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress. One path
        // answers JSON whose key and message are empty, the other plain text.
        HttpServer mirror = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        for (String[] answer : new String[][] {{"/empty/login", "{\"key\":\"\",\"message\":\"\"}"}, {"/text/login", "OK"}}) {
            mirror.createContext(answer[0], exchange -> {
                // The length given is the string's length, which equals the UTF-8 byte count only
                // because both answers are ASCII.
                exchange.sendResponseHeaders(200, answer[1].length());
                exchange.getResponseBody().write(answer[1].getBytes(StandardCharsets.UTF_8));
                exchange.close();
            });
        }
        mirror.start();
        String local = "http://localhost:" + mirror.getAddress().getPort();
        try {
            // Three cases: two hosts under the reserved example domain, which cannot be reached; a
            // mirror whose login reply has an empty key; and one whose reply is not JSON.
            for (String[] mirrors : new String[][] {{"https://mirror1.example/api/", "https://mirror3.example/api/"},
                    {local + "/empty/"}, {local + "/text/"}}) {
                SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class).setup().get();
                // Set after setup and before the click, so this attempt uses only these mirrors in
                // place of whatever list setup left there.
                signIn.multiURLAPIArray = new JSONArray(mirrors);
                ((EditText) signIn.findViewById(R.id.txtUserName)).setText(newEmail());
                ((EditText) signIn.findViewById(R.id.txtPassword)).setText(PASSWORD);
                signIn.findViewById(R.id.buttonLogin).performClick();
                // The login button is waited back to visible, which marks the end of the progress,
                // before the message is checked.
                waitFor(() -> signIn.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE);
                // Every case must end on a message containing "try again".
                waitFor(() -> shows(signIn, "try again"));
                assertFalse(SharedPref.isLoggedIn());
            }
        } finally {
            // stop(0) closes the server without delay, even when an assertion failed, so its port
            // does not stay open into later tests.
            mirror.stop(0);
        }
    }

    @Test
    public void savedLoginFillsTheFieldsOrGoesStraightToTheBoard() throws Exception {
        SharedPref.setUserName("saved@mail.example");
        SharedPref.setUserPassword(PASSWORD);
        // A stored name and password without the logged-in flag only prefill the form.
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class).setup().get();
        assertEquals("saved@mail.example", ((EditText) signIn.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals(PASSWORD, ((EditText) signIn.findViewById(R.id.txtPassword)).getText().toString());

        // With the flag also set, creating the screen must finish it at once and start the board,
        // skipping the form.
        SharedPref.setIsLogin(true);
        SigninActivity again = Robolectric.buildActivity(SigninActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(BoardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
