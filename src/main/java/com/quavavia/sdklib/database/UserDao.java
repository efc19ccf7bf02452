/*
 * Stores, lists, checks, deletes and updates saved account rows in llsdk_db_user through one
 * DatabaseHelper held by a process-wide UserDao. Rows are matched by user name, and the schema has
 * no uniqueness rule, so the same name can be stored more than once.
 */
package com.quavavia.sdklib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.utils.IOUtils;
import com.quavavia.sdklib.utils.LLLog;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UserDao instance;

    private final String tag = getClass().getSimpleName();

    private DatabaseHelper helper;

    private UserDao(Context context) {
        helper = new DatabaseHelper(context);

    }

    public static UserDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so the singleton
                    // holds no activity; the context passed on later calls is ignored.
                    instance = new UserDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long insertUser(UserInfo user) {
        // Returns 0 for a null user without touching the database. Otherwise SQLiteDatabase.insert
        // returns the new row id, or -1 on error.
        long rowId = 0;
        if (user == null) {
            return rowId;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user", user.getUsername());
        cv.put("pwd", user.getPassword());
        // create_time is the insert time in milliseconds since the epoch.
        cv.put("create_time", System.currentTimeMillis());

        rowId = db.insert("llsdk_db_user", null, cv);
        return rowId;
    }

    public List<UserInfo> queryAllUsers() {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        // Newest rows come first, since _id grows with each insert.
        sb.append("SELECT * FROM ")
                .append("llsdk_db_user")
                .append(" ORDER BY ").append("_id")
                .append(" DESC");

        Cursor cursor = db.rawQuery(sb.toString(), null);

        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<UserInfo> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("user"));
                String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
                // Only name and password are read back; _id and create_time are not.
                UserInfo user = new UserInfo(name, pwd);

                list.add(user);
            }
        }
        IOUtils.closeCursor(cursor);
        return list;
    }


    public int deleteUser(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append("user")
                .append("=?");

        // Returns the number of rows removed, which can be more than 1 when the name is stored
        // several times.
        return db.delete("llsdk_db_user", sb.toString(), new String[]{name});
    }


    public boolean hasUser(String name) {
        boolean has = false;
        // A null or empty name returns false without running a query.
        if (!TextUtils.isEmpty(name)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM ")
                    .append("llsdk_db_user")
                    .append(" WHERE ")
                    .append("user")
                    .append("=?");

            Cursor cursor = db.rawQuery(sb.toString(), new String[]{name});
            // One matching row is enough to return true.
            if (cursor != null && cursor.moveToNext()) {
                has = true;
            }
            IOUtils.closeCursor(cursor);
        }
        return has;
    }

    public void updatePasswordByName(String name, String pwd) {
        LLLog.e(tag,"updatePwdByName()->username:" + name);

        // A null or empty name does nothing. Otherwise every row with this name gets the new
        // password, and the updated row count is only logged.
        if (!TextUtils.isEmpty(name)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            StringBuffer sb = new StringBuffer();
            sb.append("user")
                    .append(" =?");
            String whereClause = sb.toString();
            String[] args = new String[]{name};

            ContentValues values = new ContentValues();
            values.put("pwd", pwd);

            int row = db.update("llsdk_db_user", values, whereClause, args);
            LLLog.e(tag,"updatePwdByName()->row:" + row);
        }
    }
}
