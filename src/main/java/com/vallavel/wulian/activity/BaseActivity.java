/*
 * Base screen that makes the status bar translucent and applies WuLian.language to the app
 * resources before any subclass inflates its layout.
 */
package com.vallavel.wulian.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.tools.system_UI.Statusbar_Tools;

import java.util.Locale;

/**
 * 基类Activity
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, then the locale change, so a subclass that calls setContentView after
        // super.onCreate inflates with the new strings.
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        Statusbar_Tools.setTranslucentStatus(getWindow());
        //使用设置的语言
        changeLanguage(WuLian.language);
    }

    /**
     * 切换语言
     * @param language default 跟随系统，zh 中文，en 英文
     */
    public void changeLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Both null and default fall back to the system locale; any other value, such as zh or en,
        // becomes a Locale with that language code.
        if (language == null || language.equals("default")) {
            config.locale = Resources.getSystem().getConfiguration().locale;
        } else {
            config.locale = new Locale(language);
        }
        // Changes the shared Resources object in place, so only later lookups are affected and
        // text already on screen keeps its language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
