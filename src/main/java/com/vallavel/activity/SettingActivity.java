/*
 * Shows the logged-in user's profile from WuLian.userLoginParam, plus push and sound switches that
 * are saved in the loginSet preferences. onCreate binds the views and listeners, fills the
 * profile, and then loads the stored flags into the switches, both defaulting to true. A
 * successful login must have set userLoginParam before this screen opens.
 */
package com.vallavel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vallavel.WuLian;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.R;

/**信息设置（智能设置）
 * 
 *
 */
public class SettingActivity extends BaseActivity{

	/**打开声音提醒*/
	private ToggleButton toggle_btn_soud;
	/**开启后台推送*/
	private ToggleButton toggle_push;
	
	/** 日志TAG */
	private final String TAG = "用户信息";
	
	/**
	 * Labels shown for user type codes 0 to 3.
	 */
	private final String ADMIN_ID = "管理员账号";
	private final String ACCOUNT_ID = "开户账号";
	private final String ORDINARY_ID = "普通账号";
	private final String GOVERNMENT_ID = "政府账号";
	
	private SharedPreferences spPreferences;
	
	SharedPreferences.Editor editor ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initViews();
		
		initData();
		
		spPreferences = getSharedPreferences("loginSet",
				Context.MODE_PRIVATE);
		// spPreferences is assigned before setChecked because a change in checked state calls the
		// listeners set in initViews, and those write through it.
		push = spPreferences.getBoolean("push", true);
		soud = spPreferences.getBoolean("soud", true);
		
		// Setting a switch to the state it already has fires no listener; otherwise the listener
		// writes back the same value that was just read.
		if (push) {
			toggle_push.setChecked(true);
		}else {
			toggle_push.setChecked(false);
		}
		
		if (soud) {
			toggle_btn_soud.setChecked(true);
		}else {
			toggle_btn_soud.setChecked(false);
		}
		
	}

	boolean push = false;
	boolean soud;

	/**
	 * Copies userLoginParam into the text views. Any type code outside 0 to 3 keeps the admin
	 * label, and the sex field shows female only for "0" and male for any other value.
	 */
	private void initData() {
		
		String userType = ADMIN_ID;
		
		// A null userLoginParam throws NullPointerException here, so a login must have filled it
		// first.
		switch (WuLian.getInstance().userLoginParam.getUserType()) {
		case "0":
			userType = ADMIN_ID;
			break;
		case "1":
			userType = ACCOUNT_ID;
			break;
		case "2":
			userType = ORDINARY_ID;
			break;
		case "3":
			userType = GOVERNMENT_ID;
			break;

		default:
			break;
		}
		
		((TextView) findViewById(R.id.account_type)).setText(userType);

		// 性别
		if (WuLian.getInstance().userLoginParam.getSex().equals("0")) {
			((TextView) findViewById(R.id.sex)).setText("女");
		} else {
			((TextView) findViewById(R.id.sex)).setText("男");
		}

		// 用户名
		((TextView) findViewById(R.id.user_name)).setText(WuLian.getInstance().userLoginParam
				.getRealName());

		// 账号名
		((TextView) findViewById(R.id.account_name)).setText(WuLian.getInstance().userLoginParam
				.getAccountName());

		// 手机号码
		((TextView) findViewById(R.id.phone_number)).setText(WuLian.getInstance().userLoginParam
				.getPhone());

		// 邮箱
		((TextView) findViewById(R.id.email)).setText(WuLian.getInstance().userLoginParam
				.getEmail());

		// 地址
		((TextView) findViewById(R.id.address)).setText(WuLian.getInstance().userLoginParam
				.getAddress());
		// 城市
		((TextView) findViewById(R.id.city)).setText(WuLian.getInstance().userLoginParam
				.getCity());

		((TextView) findViewById(R.id.tv_title)).setText(WuLian.getInstance().userLoginParam
				.getRealName());
		
	}

	private void initViews() {
		toggle_push = (ToggleButton) findViewById(R.id.toggle_btn_push);
		
		toggle_btn_soud = (ToggleButton) findViewById(R.id.toggle_btn_soud);
		
		// 列表动画
		LinearLayout rlhome = (LinearLayout) findViewById(R.id.frame);
		// The profile rows slide in with a 260 ms downward layout animation.
		rlhome.setLayoutAnimation(Animation_Tools
				.getAnimControllerDown(SettingActivity.this, 260));

		setListener();
	}
	
	/**
	 * 添加监听
	 */
	public void setListener(){
		toggle_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(TAG, "后台服务："+ isChecked);
				
				// Each toggle is committed right away, so the choice is already stored if the
				// screen closes immediately after.
				editor = spPreferences.edit();
				editor.putBoolean("push", isChecked);
				editor.commit();
			}
		});
		
		/*声音提醒开关，保存设置*/
		toggle_btn_soud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(TAG, "声音提醒："+ isChecked);
				
				editor = spPreferences.edit();
				editor.putBoolean("soud", isChecked);
				editor.commit();
			}
		});
		
		((TextView)findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
}
