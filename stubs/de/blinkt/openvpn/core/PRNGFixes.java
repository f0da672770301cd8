/* Stand-in for the OpenVPN library for Android: its fixes concern the random generator of Android 4.1 to 4.3, which this host does not have. */
package de.blinkt.openvpn.core;

public final class PRNGFixes {

    public static void apply() {
    }
}
