/* Stand-in for the OpenVPN library for Android: stops the connected VPN and finishes. */
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

public class DisconnectVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        stopService(new Intent(this, OpenVPNService.class));
        OpenVPNService.reportStopped();
        finish();
    }
}
