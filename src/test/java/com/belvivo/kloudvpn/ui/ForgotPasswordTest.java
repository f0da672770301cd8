/*
 * Drives the reset screen reached from sign-in's forgot-password link. A registered email gets the
 * API's success message and then returns to sign-in, and an unknown one shows the API's error.
 * Empty or malformed input is refused before anything is sent.
 */
package com.belvivo.kloudvpn.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belvivo.kloudvpn.AppTestSupport;
import com.belvivo.kloudvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends AppTestSupport {

    /**
     * A new sign-in screen is built on every call, so each reset in a test gets its own
     * ForgetpasswordActivity.
     */
    private ForgetpasswordActivity reset(String email) throws Exception {
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signIn.findViewById(R.id.forgetPasswordTxt).performClick();
        ForgetpasswordActivity forgot = next(signIn);
        ((EditText) forgot.findViewById(R.id.txtUserName)).setText(email);
        forgot.findViewById(R.id.buttonReset).performClick();
        return forgot;
    }

    @Test
    public void knownEmailGetsTheMessageAndSignInOpens() throws Exception {
        String email = newEmail();
        register(email, PASSWORD);
        ForgetpasswordActivity forgot = reset(email);
        waitFor(() -> shows(forgot, "We have emailed your password reset link."));
        // Gives the screen one second of looper time after the message to start sign-in.
        idleFor(1000);
        assertTrue(next(forgot) instanceof SigninActivity);
    }

    @Test
    public void unknownEmailShowsTheServersMessage() throws Exception {
        ForgetpasswordActivity forgot = reset(newEmail());
        waitFor(() -> shows(forgot, "We can't find a user with that email address."));
    }

    @Test
    public void emptyAndMalformedEmailAreRefusedBeforeSending() throws Exception {
        ForgetpasswordActivity empty = reset("");
        waitFor(() -> shows(empty, "Email must be filled out"));
        ForgetpasswordActivity malformed = reset("not-an-email");
        waitFor(() -> shows(malformed, "The email must be a valid email address"));
    }
}
