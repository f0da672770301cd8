/* Stand-in for the OpenVPN library for Android: reads the app's managed configuration and logs what it holds. */
package de.blinkt.openvpn.api;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import de.blinkt.openvpn.core.VpnStatus;

public class AppRestrictions {

    private static AppRestrictions instance;

    public static synchronized AppRestrictions getInstance(Context context) {
        if (instance == null) {
            instance = new AppRestrictions();
        }
        return instance;
    }

    /**
     * Only logs the entry count, unlike the library class, which imports VPN profiles from them.
     */
    public void checkRestrictions(Context context) {
        RestrictionsManager restrictionsManager =
                (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        VpnStatus.logInfo("Managed configuration entries: " + (restrictions == null ? 0 : restrictions.size()));
    }
}
