/*
 * Stores scheduled lock times in an SQLite table through one shared helper. initDbHelp must run
 * before any other method, because mDbHelp is null until then. The table is created on first open
 * with an autoincrement id, the time text, and enable stored as 0 or 1. Writes unpack TimeBean
 * objects and reads rebuild them, converting enable between boolean and integer.
 */
package com.telvalix.xzmonelock.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeBeanSqlUtil {
    private static final TimeBeanSqlUtil ourInstance = new TimeBeanSqlUtil();
    private static final String TABLE = "TimeBean";
    private SQLiteOpenHelper mDbHelp;

    public static TimeBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private TimeBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        // Uses the application context so the helper does not hold on to an activity.
        mDbHelp = new SQLiteOpenHelper(context.getApplicationContext(), "lock_time.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, enable INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void add(String time, boolean enable) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("enable", enable ? 1 : 0);
        mDbHelp.getWritableDatabase().insert(TABLE, null, values);
    }

    public void update(TimeBean timeBean) {
        ContentValues values = new ContentValues();
        values.put("time", timeBean.getTime());
        values.put("enable", timeBean.getEnable() ? 1 : 0);
        // Matches the row by id and overwrites both time and enable.
        mDbHelp.getWritableDatabase().update(TABLE, values, "id=?", new String[]{timeBean.getId() + ""});
    }

    public void delete(int id) {
        mDbHelp.getWritableDatabase().delete(TABLE, "id=?", new String[]{id + ""});
    }

    public List<TimeBean> searchAll() {
        List<TimeBean> list = new ArrayList<>();
        // Sorting by the time text gives chronological order because "HH:mm:ss" strings are fixed
        // width and zero padded. For example, "08:30:00" sorts before "21:00:00".
        Cursor cursor = mDbHelp.getReadableDatabase().query(TABLE, null, null, null, null, null, "time");
        while (cursor.moveToNext()) {
            // Columns are read by position, which matches the CREATE TABLE order of id, time,
            // enable.
            list.add(new TimeBean(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
        }
        cursor.close();
        return list;
    }
}
