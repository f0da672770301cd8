package com.belvivo.kloudvpn.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads a server's serverConfig as the API sends it: the OpenVPN config's UTF-8 bytes in Base64.
 */
public class EncryptData {

    public String decrypt(String encrypted) {
        return new String(Base64.decode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
