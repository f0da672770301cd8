/*
 * Stand-in for the OpenVPN library for Android: reads an OpenVPN config, a directive a line with
 * # and ; comments and inline blocks such as <ca>...</ca>, and turns it into a VpnProfile.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    // The arguments of each directive's first line; an inline block's body is its one argument.
    private final Map<String, List<String>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                while (!("</" + tag + ">").equals(inner = lines.readLine())) {
                    if (inner == null) {
                        throw new ConfigParseError("Unclosed inline block <" + tag + ">");
                    }
                    body.append(inner).append('\n');
                }
                options.putIfAbsent(tag, List.of(body.toString()));
                continue;
            }
            // Splits on whitespace only, so a quoted argument with spaces becomes several words,
            // unlike the library parser, which honours quotes.
            List<String> words = Arrays.asList(line.split("\\s+"));
            // Only a directive's first occurrence is kept, so of several remote lines just the
            // first counts, unlike the library, which keeps every remote as a connection.
            options.putIfAbsent(words.get(0), words.subList(1, words.size()));
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        List<String> remote = options.get("remote");
        if (remote == null || remote.isEmpty()) {
            throw new ConfigParseError("No remote server in the config");
        }
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.mServerName = remote.get(0);
        profile.mServerPort = remote.size() > 1 ? remote.get(1) : firstArgument("port", "1194");
        String protocol = remote.size() > 2 ? remote.get(2) : firstArgument("proto", "udp");
        profile.mUseUdp = protocol.startsWith("udp");
        return profile;
    }

    private String firstArgument(String directive, String otherwise) {
        List<String> arguments = options.get(directive);
        return arguments == null || arguments.isEmpty() ? otherwise : arguments.get(0);
    }
}
