/* Stand-in for the OpenVPN library for Android: keeps the VPN profiles of this process in memory. */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {

    private static ProfileManager instance;
    private static VpnProfile temporaryProfile;

    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void saveProfile(Context context, VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void setTemporaryProfile(Context context, VpnProfile profile) {
        temporaryProfile = profile;
    }

    // The profiles live in memory here, so there is no list to write.
    public void saveProfileList(Context context) {
    }

    public static VpnProfile get(Context context, String uuid) {
        if (temporaryProfile != null && temporaryProfile.getUUIDString().equals(uuid)) {
            return temporaryProfile;
        }
        return getInstance(context).profiles.get(uuid);
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        VpnStatus.setConnectedVPNProfile(null);
    }
}
