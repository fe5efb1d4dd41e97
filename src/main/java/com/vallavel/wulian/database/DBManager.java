/*
 * Copies the bundled city.db from assets into the app's database directory once, so that DBHelper
 * opens the filled database.
 */
package com.vallavel.wulian.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把程序自带的城市数据库复制到数据库目录
 */
public class DBManager {
    public static final String DB_NAME = "city.db";
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * 复制数据库，已存在时不再复制
     */
    public void copyDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            return;
        }
        // The databases directory may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        try {
            InputStream is = context.getAssets().open(DB_NAME);
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the asset, which ends the loop. Each pass writes only
            // the count bytes just read, for example 4096 and then a shorter final chunk.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
