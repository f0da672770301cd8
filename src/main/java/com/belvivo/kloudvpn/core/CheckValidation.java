/*
 * Static checks the screens run before they send anything: whether a network is connected, and
 * whether text has the form that Android's Patterns.EMAIL_ADDRESS accepts.
 */
package com.belvivo.kloudvpn.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class CheckValidation {

    // true when a network is connected; the screens send nothing without one
    public static boolean networkCheck(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * matches() needs the whole string to fit the pattern, so an address with extra text or spaces
     * around it is false.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
