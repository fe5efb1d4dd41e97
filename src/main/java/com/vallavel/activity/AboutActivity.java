/*
 * Shows the app version, whether a newer release exists, and links to the update and feedback
 * screens. onCreate picks a layout by orientation, posts a version request whose reply reaches
 * handler as what 1, and then binds the views. The parsed reply is stored in WuLian.updateVersion,
 * so later visits can show the status at once. After a rotation the layout is reloaded, and
 * initView must run again to rebind the fields.
 */
package com.vallavel.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.bean.UpdateVersion;
import com.vallavel.http.VolleyTools;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.BuildConfig;
import com.vallavel.wulian.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**版本信息文本*/
	private TextView version_info;
	
	/**检查更新*/
	private RelativeLayout check_update;
	
	/**意见反馈*/
	private RelativeLayout feedback;

	/**
	 * 处理版本检查请求返回的数据
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject jsMainObj = (JSONObject) msg.obj;

				Gson gson = new Gson();

				try {

					// 获取json对象
					JSONObject jsObj = jsMainObj.getJSONObject("data");

					// Stores the parsed version globally, so initView on a later visit can compare
					// without waiting for a new reply.
					WuLian.updateVersion = gson.fromJson(jsObj.toString(),
							UpdateVersion.class);

				} catch (JSONException e) {
					// On malformed JSON the break skips the comparison and leaves the text that
					// initView set.
					e.printStackTrace();
					break;
				}

				// Compares integer version codes only: a server code of 12 against an installed 11
				// shows the red notice, while 11 against 11 shows the grey up-to-date text.
				if (WuLian.updateVersion.getVersionCode() > BuildTools.getAppVersionCode(AboutActivity.this)) {
					// 文本内容
					version_info.setText("有新的版本！");
					version_info.setTextColor(ContextCompat.getColor(
							AboutActivity.this, R.color.red));
				} else {
					version_info.setText("已是最新版本");
					version_info.setTextColor(ContextCompat.getColor(
							AboutActivity.this, R.color.text_hui));
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 判断横竖屏，加载不同布局文件
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("切换", "-横屏");
			setContentView(R.layout.activity_about_land);
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("切换", "-竖屏");
			setContentView(R.layout.activity_about);
		}

		VolleyTools vt = new VolleyTools();
		// The handler was created on the main thread, so its what-1 message is processed only
		// after onCreate, including initView, has returned and the views are bound.
		vt.getJsonData(this, Request.Method.POST,
				"http://iot.server.example/hdlwebapi/appversion/getLastVersion?platform=0", handler,
				1, null, "");

		initView();
	}

	/**
	 * 监听屏幕方向切换
	 * 
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			Log.i("切换", "-横屏");
			setContentView(R.layout.activity_about_land);
			
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			Log.i("切换", "-竖屏");
			setContentView(R.layout.activity_about);
		}

		// setContentView discards the old views, so every field must be looked up again or it
		// would point at a detached view.
		initView();
	}

	private void initView() {
		version_info = (TextView) findViewById(R.id.version_info);

		feedback = (RelativeLayout) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);

		check_update = (RelativeLayout) findViewById(R.id.check_update);
		check_update.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("关于");

		
		// A build type of dev appends a developer label after the version name.
		if (BuildConfig.BUILD_TYPE.equals("dev")) {
			((TextView) findViewById(R.id.version_id)).setText("V " + BuildTools.getAppVersion(this) + " 开发者版本");
		}else {
			((TextView) findViewById(R.id.version_id)).setText("V " + BuildTools.getAppVersion(this));
		}
		
		if (WuLian.updateVersion == null) {
			// 主页还没有取到版本信息：等本页发出的请求返回后再显示
		} else if (WuLian.updateVersion.getVersionCode() >= BuildTools
				.getAppVersionCode(this) && VersionUpdate.isNewerVersion(WuLian.updateVersion.getVersionName(), BuildTools.getAppVersion(this))) {
			// Reached when the code is at least the installed one and VersionUpdate.isNewerVersion
			// also accepts the version name; the handler's reply checks the code alone.
			version_info.setText("有新的版本！");
			version_info.setTextColor(ContextCompat.getColor(this,
					R.color.red));
		} else {
			version_info.setText("已是最新版本");
			version_info.setTextColor(ContextCompat.getColor(this,
					R.color.text_hui));
		}

		
		
		
		
		// 列表动画
		RelativeLayout rlhome = (RelativeLayout) findViewById(R.id.frame);
		// Rows slide in with a 400 ms downward layout animation, and the button panel comes in
		// from the left.
		rlhome.setLayoutAnimation(Animation_Tools.getAnimControllerDown(
				AboutActivity.this, 400));

		LinearLayout llymain = (LinearLayout) findViewById(R.id.buttonPanel);
		llymain.setLayoutAnimation(Animation_Tools.getAnimControllerLeft(
				AboutActivity.this, 400));
	}

	/**
	 * 点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Both rows open their screen with a scale-up transition that starts from the tapped row.
		switch (v.getId()) {
		case R.id.check_update:
			ActivityCompat.startActivity(this, new Intent(this,
					VersionUpdate.class), Animation_Tools.scaleUpAnimation(
					check_update).toBundle());
			break;
		case R.id.feedback:
			ActivityCompat.startActivity(this, new Intent(this,
					FeedBackActivity.class), Animation_Tools.scaleUpAnimation(
					feedback).toBundle());
			break;
			
		case R.id.tv_back:
			// Closes only this screen and returns to the previous one.
			finish();
			break;

		default:
			break;
		}
	}

}
