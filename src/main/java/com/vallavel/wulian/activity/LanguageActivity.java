/*
 * Language picker whose radio buttons carry language codes as tags. Choosing one saves the code,
 * updates WuLian.language and the resources, then restarts the app from SplashActivity in a new
 * task.
 */
package com.vallavel.wulian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;

/**
 * 语言设置：跟随系统 / 中文 / English
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.menu_language);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(LanguageActivity.this);
            }
        });

        //每个选项的tag是语言代码
        final RadioGroup group = (RadioGroup) findViewById(R.id.language_group);
        // A radio button tagged with the current language value must exist, or findViewWithTag
        // returns null; it is checked before the listener is attached, so this does not call
        // setLanguage.
        group.check(group.findViewWithTag(WuLian.language).getId());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setLanguage((String) group.findViewById(checkedId).getTag());
            }
        });
    }

    /**
     * 保存并使用选择的语言，从启动页重新打开程序
     */
    private void setLanguage(String language) {
        // commit writes synchronously, so the choice is stored before the task is cleared and
        // restarted.
        getSharedPreferences("loginSet", MODE_PRIVATE).edit().putString("language", language).commit();
        WuLian.language = language;
        changeLanguage(language);

        Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK drops every existing activity, so all screens are rebuilt in
        // the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
