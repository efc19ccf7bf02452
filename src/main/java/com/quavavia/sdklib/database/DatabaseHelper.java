/*
 * Creates and versions the SDK's local SQLite database, which holds saved user names and passwords
 * in one table.
 */
package com.quavavia.sdklib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Default database file name and schema version 2. Raising the version makes the next open
        // run onUpgrade.
        this(context, "llsdk_db.db", 2);
    }

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sbuffer = new StringBuffer();
        // IF NOT EXISTS lets onUpgrade call this again right after its drop.
        sbuffer.append("CREATE TABLE IF NOT EXISTS ")
                .append("llsdk_db_user")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("user").append(" VARCHAR(16), ")
                .append("pwd").append(" VARCHAR(32), ")
                .append("create_time").append(" INTEGER)");
        db.execSQL(sbuffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the user table and recreates it empty, so stored accounts are lost.
        if (newVersion > oldVersion) {
            StringBuffer sbuffer = new StringBuffer();
            sbuffer.append("DROP TABLE IF EXISTS ")
                    .append("llsdk_db_user");


            db.execSQL(sbuffer.toString());
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base SQLiteOpenHelper implementation throws, so opening a file with a lower version
        // than it already has fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
