/*
 * Keeps app settings, session data and cached lookup results in the default SharedPreferences of
 * the App instance, through static getter and setter pairs. Every accessor goes through getPrefs,
 * which opens the preferences once and reuses them afterwards. Setters write with apply, and each
 * getter returns a fixed default when its key has never been written.
 */
package com.belvivo.kloudvpn.properties;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvivo.kloudvpn.App;

public class SharedPref {

    /**
     * Cached preferences instance; stays null until the first accessor runs.
     */
    private static SharedPreferences prefs;
    /**
     * Prepended to every key below so these entries do not collide with other keys in the same
     * default preferences file.
     */
    private static final String PREFIX = "kloudvpn_";

    private static final String USER_LOGIN_ACCESS_TOKEN = PREFIX + "user_login_access_token";

    private static final String KEY_IS_LOGGED_IN = PREFIX + "isLoggedIn";
    private static final String ISREMEBER = PREFIX + "isRemember";
    private static final String USER_NAME = PREFIX + "user_username";
    private static final String USER_PASSWORD = PREFIX + "user_password";
    private static final String USER_EXPIRY_key = PREFIX + "user_expiry_date";
    private static final String MAC_ADDRESS_NET_WIFI = PREFIX + "mac_address_net_wifi";
    private static final String IMEI_UNIQUE_ID = PREFIX + "imei_unique_id";
    private static final String CURRENT_SELECT_SERVER_POSITION = PREFIX + "current_select_server_position";
    private static final String MULTIPLE_API_LISTS = PREFIX + "multiple_api_list_prefs";
    private static final String SERVER_SYNC_STATUS = PREFIX + "server_sync_status";
    private static final String GEO_ISP = PREFIX + "geo_isp_name";
    private static final String GEO_COUNTRY = PREFIX + "geo_country_name";
    private static final String GEO_HOST = PREFIX + "geo_host_name";
    private static final String CONNECT_VPN_TIMER = PREFIX + "vpn_connect_time_start";
    private static final String SETTINGS_NOTIFICATION_BAR = PREFIX + "vpn_notification_bar_show_status";
    private static final String SETTINGS_VPN_AUTO_CONNECT_STATUS = PREFIX + "vpn_auto_connect_status";
    private static final String LAST_CHECK_SERVER_TIME = PREFIX + "last_check_server_time";

    /**
     * App.getInstance() must already return a Context on the first call; later calls return the
     * cached instance without touching App.
     */
    private static synchronized SharedPreferences getPrefs() {
        // Lazy initialization (hence synchronization)
        if (prefs == null) {

            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }

        return prefs;
    }

    public static void setLastCheckServerTime(long lastCheck) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right afterwards sees the new value, but a disk write error is not
        // reported here.
        getPrefs().edit().putLong(LAST_CHECK_SERVER_TIME, lastCheck).apply();
    }

    public static long getLastCheckServerTime() {
        // 0 means no check time has been recorded.
        return getPrefs().getLong(LAST_CHECK_SERVER_TIME, 0);
    }

    public static void setIsNotificationBarShowStatus(boolean is) {
        getPrefs().edit().putBoolean(SETTINGS_NOTIFICATION_BAR, is).apply();
    }

    public static boolean isShowNotificationBar() {
        // Defaults to true, so the notification bar shows until turned off; auto-connect below
        // defaults to false instead.
        return getPrefs().getBoolean(SETTINGS_NOTIFICATION_BAR,true);
    }

    public static void setConnectionTime(long time) {
        getPrefs().edit().putLong(CONNECT_VPN_TIMER, time).apply();
    }

    public static long getConnectionTime() {
        // 0 when no connection start time has been stored.
        return getPrefs().getLong(CONNECT_VPN_TIMER, 0);
    }

    public static void setIsAutoConnectVPN(boolean is) {
        getPrefs().edit().putBoolean(SETTINGS_VPN_AUTO_CONNECT_STATUS, is).apply();
    }

    public static boolean isAutoConnectVPN() {
        return getPrefs().getBoolean(SETTINGS_VPN_AUTO_CONNECT_STATUS, false);
    }

    public static void setGeoCountry(String Name) {
        getPrefs().edit().putString(GEO_COUNTRY, Name).apply();
    }

    public static String getGeoCountry() {
        // A placeholder label is returned until a real value is stored; the ISP and host getters
        // below do the same with their own labels.
        return getPrefs().getString(GEO_COUNTRY, "Country name");
    }

    public static void setGeoIsp(String isp) {
        getPrefs().edit().putString(GEO_ISP, isp).apply();
    }

    public static String getGeoIsp() {
        return getPrefs().getString(GEO_ISP, "ISP");
    }

    public static void setGeoHost(String isp) {
        getPrefs().edit().putString(GEO_HOST, isp).apply();
    }

    public static String getGeoHost() {
        return getPrefs().getString(GEO_HOST, "IP");
    }

    public static void setServerSyncStatus(boolean is) {
        getPrefs().edit().putBoolean(SERVER_SYNC_STATUS, is).apply();
    }

    public static boolean isServerSyncStatus() {
        // Defaults to true before the first write.
        return getPrefs().getBoolean(SERVER_SYNC_STATUS, true);
    }

    public static void setCurrentSelectServerPosition(int currentSelectServerPosition) {
        getPrefs().edit().putInt(CURRENT_SELECT_SERVER_POSITION, currentSelectServerPosition).apply();
    }

    public static int getCurrentSelectServerPosition() {
        // -1 means no server has been selected, so check for it before using the value as a list
        // index.
        return getPrefs().getInt(CURRENT_SELECT_SERVER_POSITION, -1);
    }

    public static void setIsLogin(boolean isLogin) {
        getPrefs().edit().putBoolean(KEY_IS_LOGGED_IN, isLogin).apply();
    }

    public static boolean isLoggedIn() {
        return getPrefs().getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public static void setMultipleApiLists(String defaultLocations) {
        getPrefs().edit().putString(MULTIPLE_API_LISTS, defaultLocations).apply();
    }

    public static String getMultipleApiLists() {
        // Until setMultipleApiLists stores a replacement, returns a default JSON-style array of
        // API base addresses as one string; the setter replaces the whole string, never single
        // entries.
        return getPrefs().getString(MULTIPLE_API_LISTS,
                "[\"http://mirror1.example/api/\",\"http://mirror2.example/api/\",\"http://mirror3.example/api/\",\"http://mirror4.example/api/\",\"http://mirror5.example/api/\",\"http://mirror6.example/api/\",\"http://mirror7.example/api/\",\"http://mirror8.example/api/\",\"http://mirror9.example/api/\",\"http://mirror10.example/api/\",\"http://mirror11.example/api/\",\"http://mirror12.example/api/\",\"http://mirror13.example/api/\",\"http://mirror14.example/api/\",\"http://mirror15.example/api/\"]");
    }

    public static void setUserLoginAccessToken(String accessToken) {
        getPrefs().edit().putString(USER_LOGIN_ACCESS_TOKEN, accessToken).apply();
    }

    public static String getUserLoginAccessToken() {
        // null means no token has been saved; the user name and password getters below also
        // default to null.
        return getPrefs().getString(USER_LOGIN_ACCESS_TOKEN, null);
    }


    public static void setIsRemeber(boolean is) {
        getPrefs().edit().putBoolean(ISREMEBER, is).apply();
    }

    /**
     * false unless setIsRemeber(true) has been called.
     */
    public static boolean getRemember() {
        return getPrefs().getBoolean(ISREMEBER, false);
    }

    public static void setUserPassword(String password) {
        getPrefs().edit().putString(USER_PASSWORD, password).apply();
    }

    public static String getUserPassword() {
        return getPrefs().getString(USER_PASSWORD, null);
    }

    public static void setUserName(String userName) {
        getPrefs().edit().putString(USER_NAME, userName).apply();
    }

    public static String getUserName() {
        return getPrefs().getString(USER_NAME, null);
    }

    public static void setUserExpiryDate(String date) {
        // A null date is ignored rather than stored, so it cannot clear an earlier value; the MAC
        // address and IMEI setters below follow the same rule.
        if (date != null) {
            getPrefs().edit().putString(USER_EXPIRY_key, date).apply();
        }
    }

    public static String getUserExpiryDate() {
        return getPrefs().getString(USER_EXPIRY_key, null);
    }

    public static void setMacAddressNetWifi(String macAddressNetWifi) {
        if (macAddressNetWifi != null) {
            getPrefs().edit().putString(MAC_ADDRESS_NET_WIFI, macAddressNetWifi).apply();
        }
    }

    public static String getMacAddressNetWifi() {
        // null until a non-null value has been stored.
        return getPrefs().getString(MAC_ADDRESS_NET_WIFI, null);
    }

    public static void setImeiUniqueId(String imeiUniqueId) {
        if (imeiUniqueId != null) {
            getPrefs().edit().putString(IMEI_UNIQUE_ID, imeiUniqueId).apply();
        }
    }

    public static String getImeiUniqueId() {
        return getPrefs().getString(IMEI_UNIQUE_ID, null);
    }


}
