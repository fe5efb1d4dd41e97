/*
 * Shows the signed-in user's profile and three switches for push, sound and start on boot. The
 * profile comes from WuLian.getUserLoginParam().getData(), so a login must have stored it before
 * this screen opens. The switch states live in a preferences file named after the account, so each
 * account keeps its own push, soud and bootup values. The listeners write each change at once, and
 * the back control finishes after the shared transition.
 */
package com.vallavel.wulian.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.bean.UserLoginParam;
import com.vallavel.wulian.tools.Animation_Tools;

/**
 * user information and setting
 */

public class UserActivity extends BaseActivity {
    private final String TAG = "用户信息";
    private ToggleButton toggle_push, toggle_btn_soud, toggle_btn_bootup;
    /**
     * push starts false but is overwritten from the preferences in onCreate.
     */
    boolean push = false, soud, bootup;
    private UserLoginParam.DataBean resultDataBean;
    private SharedPreferences spPreferences;

    /**
     * A single editor field, reassigned on every toggle change.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        resultDataBean = WuLian.getUserLoginParam().getData();
        // The listeners registered here read spPreferences only when they fire. It is assigned
        // below before the setChecked calls, which fire them whenever the state changes and write
        // the same value back.
        initViews();
        initData();
        // A file named after the account keeps the settings apart for each login on this device.
        spPreferences = getSharedPreferences(resultDataBean.getAccountName(), MODE_PRIVATE);
        // When a key is unset, push and sound default to on and bootup to off.
        push = spPreferences.getBoolean("push", true);
        soud = spPreferences.getBoolean("soud", true);
        bootup = spPreferences.getBoolean("bootup", false);
        if (push) {
            toggle_push.setChecked(true);
        } else {
            toggle_push.setChecked(false);
        }
        if (soud) {
            toggle_btn_soud.setChecked(true);
        } else {
            toggle_btn_soud.setChecked(false);
        }
        if (bootup) {
            toggle_btn_bootup.setChecked(true);
        } else {
            toggle_btn_bootup.setChecked(false);
        }
    }

    private void initData() {
        String accountType = getString(R.string.user_type1);
        // userType 0 to 3 maps to user_type1 to user_type4; any other value keeps the user_type1
        // default.
        switch (resultDataBean.getUserType()) {
            case 0:
                accountType = getString(R.string.user_type1);
                break;
            case 1:
                accountType = getString(R.string.user_type2);
                break;
            case 2:
                accountType = getString(R.string.user_type3);
                break;
            case 3:
                accountType = getString(R.string.user_type4);
                break;
        }
        ((TextView) findViewById(R.id.account_type)).setText(accountType);
        // Sex "0" shows user_sex0, and any other non-null value shows user_sex1; null leaves the
        // layout's text.
        if (resultDataBean.getSex() != null) {
            ((TextView) findViewById(R.id.sex)).setText(resultDataBean.getSex().equals("0") ? R.string.user_sex0 : R.string.user_sex1);
        }
        ((TextView) findViewById(R.id.user_name)).setText(resultDataBean.getRealName());
        ((TextView) findViewById(R.id.account_name)).setText(resultDataBean.getAccountName());
        ((TextView) findViewById(R.id.phone_number)).setText(resultDataBean.getPhone());
        ((TextView) findViewById(R.id.email)).setText(resultDataBean.getEmail());
        ((TextView) findViewById(R.id.address)).setText(resultDataBean.getAddress());
        ((TextView) findViewById(R.id.city)).setText(resultDataBean.getCity());
        ((TextView) findViewById(R.id.tv_title)).setText(resultDataBean.getRealName());
        TextView control_Permissions = (TextView) findViewById(R.id.control_Permissions);
        TextView video_Permissions = (TextView) findViewById(R.id.video_Permissions);
        // 0 means no permission, and any other value shows has-permission; video permission
        // follows the same rule.
        if (resultDataBean.getIsControlDevice() == 0) {
            control_Permissions.setText(R.string.user_noperssion);
        } else {
            control_Permissions.setText(R.string.user_hasperssion);
        }
        if (resultDataBean.getIsControlVideo() == 0) {
            video_Permissions.setText(R.string.user_noperssion);
        } else {
            video_Permissions.setText(R.string.user_hasperssion);
        }
    }

    private void initViews() {
        toggle_push = (ToggleButton) findViewById(R.id.toggle_btn_push);
        toggle_btn_soud = (ToggleButton) findViewById(R.id.toggle_btn_soud);
        toggle_btn_bootup = (ToggleButton) findViewById(R.id.toggle_btn_bootup);
        LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
        // Gives the frame's children a layout animation from Animation_Tools.
        frame.setLayoutAnimation(Animation_Tools.getAnimControllerDown(this, 260));
        // Listeners are attached here, before onCreate sets the toggles from the preferences.
        setListener();
    }

    public void setListener() {
        toggle_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "后台服务：" + isChecked);
                // commit saves each change synchronously, so the file already holds the new value
                // when the listener returns.
                editor = spPreferences.edit();
                editor.putBoolean("push", isChecked);
                editor.commit();
            }
        });
        toggle_btn_soud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "声音提醒：" + isChecked);
                editor = spPreferences.edit();
                editor.putBoolean("soud", isChecked);
                editor.commit();
            }
        });
        toggle_btn_bootup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "开机自启：" + isChecked);
                editor = spPreferences.edit();
                editor.putBoolean("bootup", isChecked);
                editor.commit();
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes after any shared-element transition has played back.
                ActivityCompat.finishAfterTransition(UserActivity.this);
            }
        });
    }
}
