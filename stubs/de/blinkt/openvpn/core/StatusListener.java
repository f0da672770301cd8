/* Stand-in for the OpenVPN library for Android: writes each state that the VPN reports to the VPN log. */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

public class StatusListener implements VpnStatus.StateListener {

    public void init(Context context) {
        VpnStatus.addStateListener(this);
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        VpnStatus.logInfo(state + ": " + logmessage);
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }
}
