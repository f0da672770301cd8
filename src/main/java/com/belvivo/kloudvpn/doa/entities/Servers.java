/*
 * Holds one server's fields; only favoriteStatus can change after construction, through
 * setFavoriteStatus.
 */
package com.belvivo.kloudvpn.doa.entities;

/**
 * A VPN server: filled by Gson from server/list's "servers" array, and by DbHellperServers from
 * the Servers table, whose column names are these fields'.
 */
public class Servers {

    private int id;
    private String name;
    private String countryCode;
    private String country;
    private String serverConfig;
    /**
     * 1 marks a favourite and 0 does not, as updateFavSave and getFavoriteServer use it in
     * DbHellperServersTest.
     */
    private int favoriteStatus;

    /**
     * Every argument arrives as text, and id and favoriteStatus are parsed here. A non-numeric or
     * null value for either throws NumberFormatException, so no object is created.
     */
    public Servers(String id, String name, String countryCode, String country, String serverConfig, String favoriteStatus) {
        this.id = Integer.parseInt(id);
        this.name = name;
        this.countryCode = countryCode;
        this.country = country;
        this.serverConfig = serverConfig;
        this.favoriteStatus = Integer.parseInt(favoriteStatus);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getServerConfig() {
        return serverConfig;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }
}
