/*
 * Tests the sign-up screen, reached through the sign-in screen's create-account link. A new email
 * is registered and a repeat is refused with the server's message. Blank or malformed input is
 * rejected before sending. The show-password button on both screens switches masking and its icon.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTestSupport {

    /**
     * Each call builds a new sign-in screen and follows its link, then returns the sign-up screen
     * right after the submit click, while the outcome is still pending.
     */
    private SignupActivity signUp(String email, String password) throws Exception {
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signIn.findViewById(R.id.createAccountTxt).performClick();
        SignupActivity signUp = next(signIn);
        ((EditText) signUp.findViewById(R.id.txtUserName)).setText(email);
        ((EditText) signUp.findViewById(R.id.txtPassword)).setText(password);
        signUp.findViewById(R.id.buttonSighUP).performClick();
        return signUp;
    }

    @Test
    public void newEmailIsRegisteredAndTakenOneRefusedWithTheServersMessage() throws Exception {
        String email = newEmail();
        SignupActivity signUp = signUp(email, PASSWORD);
        waitFor(() -> shows(signUp, "Your account is created, please sign in"));
        // After the success message the screen returns to sign-in by itself; idling two seconds
        // lets that delayed step run before next reads the started screen.
        idleFor(2000);
        assertTrue(next(signUp) instanceof SigninActivity);

        // The same email goes through a new pair of screens and must now be refused.
        SignupActivity again = signUp(email, PASSWORD);
        waitFor(() -> shows(again, "The email has already been taken."));
    }

    @Test
    public void emptyFieldsAndMalformedEmailAreRefusedBeforeSending() throws Exception {
        SignupActivity noEmail = signUp("", PASSWORD);
        waitFor(() -> shows(noEmail, "Email must be filled out"));
        SignupActivity noPassword = signUp(newEmail(), "");
        waitFor(() -> shows(noPassword, "Password must be filled out"));
        // Text with no @ must fail the address check before any request is sent.
        SignupActivity malformed = signUp("not-an-email", PASSWORD);
        waitFor(() -> shows(malformed, "The email must be a valid email address"));
        // The already-have-an-account link only has to close sign-up.
        malformed.findViewById(R.id.AlreadyAccountTxt).performClick();
        assertTrue(malformed.isFinishing());
    }

    @Test
    public void showPassButtonTogglesThePasswordOnSignInAndSignUp() {
        // Both screens use the same ids for the password field and its toggle, so one loop checks
        // both.
        for (Class<? extends android.app.Activity> screen : java.util.List.of(SigninActivity.class, SignupActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            EditText password = activity.findViewById(R.id.txtPassword);
            ImageView button = activity.findViewById(R.id.show_pass_btn);
            // The first click reveals the characters and shows the hide icon; the second masks
            // them again and restores the show icon.
            button.performClick();
            assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            // getCreatedFromResId tells which drawable resource the image view now holds.
            assertEquals(R.drawable.ic_password_hide, shadowOf(button.getDrawable()).getCreatedFromResId());
            button.performClick();
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
            assertEquals(R.drawable.ic_password_show, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }
}
