/*
 * Opens city.db with schema version 1. DBManager.copyDatabase must run before the first open. If
 * the helper opens first, it creates an empty file, and copyDatabase then skips the copy because
 * the file exists.
 */
package com.vallavel.wulian.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库：city_table(CITY 城市名, WEATHER_ID 天气城市代码)
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBManager.DB_NAME, null, 1);
    }

    /**
     * 数据库由DBManager复制而来；复制失败时建一张空表，查询得不到城市代码
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS city_table(CITY TEXT, WEATHER_ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS keeps the existing table and its rows when onCreate is rerun here.
        onCreate(db);
    }
}
