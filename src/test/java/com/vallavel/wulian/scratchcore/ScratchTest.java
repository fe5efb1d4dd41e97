package com.vallavel.wulian.scratchcore;

import android.content.res.Resources;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.LanguageActivity;
import com.vallavel.wulian.activity.UserActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        System.out.println("SYS locale " + Resources.getSystem().getConfiguration().locale + " app " + RuntimeEnvironment.getApplication().getString(R.string.btn_ok));
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        System.out.println("act default: " + a.getString(R.string.btn_ok) + " same res " + (a.getResources() == a.getApplicationContext().getResources()));
        a.changeLanguage("zh");
        System.out.println("act zh: " + a.getString(R.string.btn_ok) + " app " + a.getApplicationContext().getString(R.string.btn_ok));
        WuLian.language = "zh";
        LanguageActivity b = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        System.out.println("b: " + b.getString(R.string.btn_ok));
        WuLian.language = "en";
        LanguageActivity c = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        System.out.println("c: " + c.getString(R.string.btn_ok) + " app " + c.getApplicationContext().getString(R.string.btn_ok));
        c.changeLanguage("default");
        System.out.println("c default: " + c.getString(R.string.btn_ok) + " app " + c.getApplicationContext().getString(R.string.btn_ok));
    }
}
