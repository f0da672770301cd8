/*
 * Stand-in for the OpenVPN library for Android: the tunnel is a device, so this service only
 * reports the states that a connection goes through, and stops on its binder's stopVPN.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;

import java.util.Locale;

public class OpenVPNService extends Service {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            reportStopped();
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String server = profile.mServerName + ":" + profile.mServerPort + (profile.mUseUdp ? " (udp)" : " (tcp)");
        // Reports WAIT, AUTH and CONNECTED in a row without opening any tunnel, unlike the library
        // service, which runs an OpenVPN process and reports each state as it happens.
        VpnStatus.updateStateString("WAIT", "Connecting to " + server, 0, ConnectionStatus.LEVEL_CONNECTING);
        VpnStatus.updateStateString("AUTH", "Authenticating as " + profile.mUsername, 0, ConnectionStatus.LEVEL_CONNECTING);
        VpnStatus.setConnectedVPNProfile(profile.getUUIDString());
        VpnStatus.updateStateString("CONNECTED", "Connected to " + server, 0, ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    public static void reportStopped() {
        VpnStatus.updateStateString("NOPROCESS", "No process running", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    // The time since start, in milliseconds, as mm:ss, or hh:mm:ss from an hour on.
    public static String formatElapsedTime(long start) {
        long seconds = Math.max(0, (System.currentTimeMillis() - start) / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
