package com.belvivo.kloudvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivo.kloudvpn.properties.SharedPref;
import com.belvivo.kloudvpn.ui.BoardActivity;
import com.belvivo.kloudvpn.ui.SigninActivity;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.ApiServer;

/**
 * Starts the app as Android does, outside Robolectric's fingerprint, with the API and geo
 * stand-in running on this machine; the app's static state is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String PASSWORD = "secret-1";
    private static boolean serverStarted;

    @Before
    public void startApp() throws Exception {
        if (!serverStarted) {
            new ApiServer(Paths.get("stubs/standin/data.json"))
                    .start(443, Paths.get(System.getProperty("javax.net.ssl.trustStore")), "standin");
            serverStarted = true;
        }
        Crouton.cancelAllCroutons();
        // Runs what the last test left, and a device has been up for a while when the user starts the app.
        idleFor(600000);
        for (Field field : VpnStatus.class.getDeclaredFields()) {
            if (field.getType() == List.class) {
                field.setAccessible(true);
                ((List<?>) field.get(null)).clear();
            }
        }
        OpenVPNService.reportStopped();
        VpnStatus.setConnectedVPNProfile(null);
        VpnStatus.updateByteCount(0, 0);
        ShadowBuild.setFingerprint("test-device");
        RuntimeEnvironment.getApplication().onCreate();
        // SharedPref keeps the preferences of the App that started first; this test's App is another.
        Field prefs = SharedPref.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    // Lets ButterKnife's click debouncing, which is static, enable clicks again for the next test.
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sign-in screen, fills it and presses login. */
    protected static SigninActivity signIn(String email, String password) {
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.txtUserName)).setText(email);
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText(password);
        signIn.findViewById(R.id.buttonLogin).performClick();
        return signIn;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs a new user in through the sign-in screen and opens the board it starts. */
    protected static BoardActivity signedInBoard() throws Exception {
        String email = newEmail();
        register(email, PASSWORD);
        SigninActivity signIn = signIn(email, PASSWORD);
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null && SharedPref.getCurrentSelectServerPosition() >= 0);
        return next(signIn);
    }

    protected static String newEmail() {
        return UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** Registers a user with the API stand-in, as the sign-up screen does. */
    protected static void register(String email, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("https://api-02.example/api/registration").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password="
                    + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
    }

    /** Runs the main looper, letting the clock move on, until the condition holds (10 s of real time at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, as Android would; null when there is none. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True when a view of the activity shows the text, as a Crouton message does. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
