/*
 * Stores a list of servers in one SQLite table and reads them back as Servers objects.
 * SQLiteOpenHelper calls onCreate to build the table the first time the database file is opened.
 * Each write method opens the writable database, changes rows and closes it. Callers use
 * checkExist to choose between saveServer for a new id and updateServer for a known one, while
 * updateFavSave alone changes the favorite flag. The four read methods share one pattern: run a
 * query sorted by name, look up column indexes once, then copy every row into a Servers object
 * with all values read as strings.
 */
package com.belvivo.kloudvpn.properties;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvivo.kloudvpn.doa.entities.Servers;

import java.util.ArrayList;

public class DbHellperServers extends SQLiteOpenHelper {

    private static String dbName = "kloudvpn.db";
    /**
     * Passed to SQLiteOpenHelper; a number higher than the one stored on the device makes it call
     * onUpgrade instead of onCreate.
     */
    private static int dbVersion = 1;
    /**
     * Concatenated into every SQL statement in this class.
     */
    private static String tableName = "Servers";

    public DbHellperServers(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; IF NOT EXISTS also makes a repeated
        // call harmless.
        createDb(db);
    }

    /**
     * Empty, so a version change keeps the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createDb(SQLiteDatabase db) {
        // id is the primary key, so there is at most one row per id. favoriteStatus is 0 when an
        // insert omits it, and the queries below treat only the value 1 as favorite.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " ("
                + "id INTEGER PRIMARY KEY, " +
                "name VARCHAR, " +
                "countryCode VARCHAR ," +
                "country VARCHAR," +
                "serverConfig TEXT," +
                "favoriteStatus INTEGER DEFAULT 0 " +
                ");");
    }

    /**
     * Inserts a new row with all six columns, including the caller's id and favorite status.
     */
    public void saveServer(Servers server) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("id", server.getId());
            values.put("name", server.getName());
            values.put("countryCode", server.getCountryCode());
            values.put("country", server.getCountry());
            values.put("serverConfig", server.getServerConfig());
            values.put("favoriteStatus", server.getFavoriteStatus());
            // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
            // throwing, so a duplicate id leaves the stored row unchanged and nothing reaches the
            // catch block; use checkExist and updateServer for ids already stored.
            db.insert(tableName, null, values);
            db.close();
        } catch (Exception e) {
            Log.w("App:", e);
        }

    }

    /**
     * Returns true when a row with this id exists; any failure while opening or querying also
     * yields false, so false can mean a missing row or an error.
     */
    public boolean checkExist(int id) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("Select * from " + tableName + " where  id =" + id, null);
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            }

            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites name, country code, country and config of the row with this id but leaves
     * favoriteStatus out, so refreshing server data keeps the stored favorite mark. If no row has
     * this id, nothing changes and no row is added.
     */
    public void updateServer(int id, Servers server) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", server.getName());
            values.put("countryCode", server.getCountryCode());
            values.put("country", server.getCountry());
            values.put("serverConfig", server.getServerConfig());
            db.update(tableName, values, "id =" + id, null);
            db.close();
        } catch (Exception e) {
            Log.w("App:", e);
        }
    }

    /**
     * Sets only the favorite flag; the favorite queries match favoriteStatus=1 exactly, so pass 1
     * to mark and any other value to unmark.
     */
    public void updateFavSave(int id, int favoriteStatus) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("favoriteStatus", favoriteStatus);
            db.update(tableName, values, "id =" + id, null);
            db.close();
        } catch (Exception e) {
            Log.w("App:", e);
        }
    }

    public void deleteAllServers() {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        try {
            // A null where clause removes every row; the table itself stays.
            db.delete(tableName, null, null);
            db.close();
        } catch (Exception e) {
            Log.w("App:", e);
        }
    }


    /**
     * Returns every stored server sorted by name, or an empty list when the table has no rows.
     */
    public ArrayList<Servers> getAllServer() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " order by name ASC", null);
        // getColumnIndex returns -1 for an unknown name, so renaming a column in createDb needs
        // the same change in each read method.
        int idTag = cursor.getColumnIndex("id");
        int nameTag = cursor.getColumnIndex("name");
        int countryCodeTag = cursor.getColumnIndex("countryCode");
        int countryTag = cursor.getColumnIndex("country");
        int serverConfigTag = cursor.getColumnIndex("serverConfig");
        int favoriteStatusTag = cursor.getColumnIndex("favoriteStatus");
        // moveToFirst must come before the do-while, which reads the current row before advancing;
        // the getCount check keeps an empty result from reading a row that is not there.
        cursor.moveToFirst();

        ArrayList<Servers> ret = new ArrayList<>();

        if (cursor.getCount() > 0) {
            if (cursor != null) {
                do {
                    // getString returns the INTEGER columns id and favoriteStatus as text, so a
                    // stored 1 becomes "1", matching the String parameters of the Servers
                    // constructor.
                    String id = cursor.getString(idTag);
                    String name = cursor.getString(nameTag);
                    String countryCode = cursor.getString(countryCodeTag);
                    String country = cursor.getString(countryTag);
                    String serverConfig = cursor.getString(serverConfigTag);
                    String favoriteStatus = cursor.getString(favoriteStatusTag);
                    Servers servers = new Servers(id, name, countryCode, country, serverConfig, favoriteStatus);
                    ret.add(servers);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return ret;

    }


    /**
     * Same steps as getAllServer, limited to rows whose favoriteStatus is 1.
     */
    public ArrayList<Servers> getFavoriteServer() {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where favoriteStatus=1 order by name ASC", null);
        int idTag = cursor.getColumnIndex("id");

        int nameTag = cursor.getColumnIndex("name");

        int countryCodeTag = cursor.getColumnIndex("countryCode");
        int countryTag = cursor.getColumnIndex("country");
        int serverConfigTag = cursor.getColumnIndex("serverConfig");
        int favoriteStatusTag = cursor.getColumnIndex("favoriteStatus");
        cursor.moveToFirst();

        ArrayList<Servers> ret = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor != null) {
                do {
                    String id = cursor.getString(idTag);
                    String name = cursor.getString(nameTag);


                    String countryCode = cursor.getString(countryCodeTag);
                    String country = cursor.getString(countryTag);
                    String serverConfig = cursor.getString(serverConfigTag);
                    String favoriteStatus = cursor.getString(favoriteStatusTag);
                    Servers servers = new Servers(id, name, countryCode, country, serverConfig, favoriteStatus);
                    ret.add(servers);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ret;
    }


    /**
     * Matches name exactly through a bound argument, not as a prefix or substring: "Ger" does not
     * find "Germany". SQLite compares text case-sensitively by default, so "germany" does not find
     * it either.
     */
    public ArrayList<Servers> searchAll(String searchWord) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where  name = ? order by name ASC", new String[]{searchWord});
        int idTag = cursor.getColumnIndex("id");

        int nameTag = cursor.getColumnIndex("name");

        int countryCodeTag = cursor.getColumnIndex("countryCode");
        int countryTag = cursor.getColumnIndex("country");
        int serverConfigTag = cursor.getColumnIndex("serverConfig");
        int favoriteStatusTag = cursor.getColumnIndex("favoriteStatus");

        cursor.moveToFirst();

        ArrayList<Servers> ret = new ArrayList<Servers>();
        if (cursor.getCount() > 0) {
            if (cursor != null) {
                do {
                    String id = cursor.getString(idTag);
                    String name = cursor.getString(nameTag);


                    String countryCode = cursor.getString(countryCodeTag);
                    String country = cursor.getString(countryTag);
                    String serverConfig = cursor.getString(serverConfigTag);
                    String favoriteStatus = cursor.getString(favoriteStatusTag);
                    Servers servers = new Servers(id, name, countryCode, country, serverConfig, favoriteStatus);
                    ret.add(servers);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Both conditions must hold: the row is a favorite and its name equals searchWord exactly.
     */
    public ArrayList<Servers> searchFavorite(String searchWord) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where favoriteStatus=1 and name = ? order by name ASC", new String[]{searchWord});
        int idTag = cursor.getColumnIndex("id");
        int nameTag = cursor.getColumnIndex("name");
        int countryCodeTag = cursor.getColumnIndex("countryCode");
        int countryTag = cursor.getColumnIndex("country");
        int serverConfigTag = cursor.getColumnIndex("serverConfig");
        int favoriteStatusTag = cursor.getColumnIndex("favoriteStatus");

        cursor.moveToFirst();

        ArrayList<Servers> ret = new ArrayList<Servers>();
        if (cursor.getCount() > 0) {
            if (cursor != null) {
                do {
                    String id = cursor.getString(idTag);
                    String name = cursor.getString(nameTag);


                    String countryCode = cursor.getString(countryCodeTag);
                    String country = cursor.getString(countryTag);
                    String serverConfig = cursor.getString(serverConfigTag);
                    String favoriteStatus = cursor.getString(favoriteStatusTag);
                    Servers servers = new Servers(id, name, countryCode, country, serverConfig, favoriteStatus);
                    ret.add(servers);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ret;
    }

}
