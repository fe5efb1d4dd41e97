/*
 * Logs a user in with an account and password, prefilling the last saved pair from the loginSet
 * preferences. loginUp checks the input and connectivity, shows the in-progress panel and hands
 * the request to LoginTools, whose reply comes back to handler. On success the handler fills
 * WuLian's cookie, city and user fields, saves the credentials and opens HomeActivity. On failure
 * it plays startAnimation to restore the login panel. A rotation keeps the typed text by caching
 * it before the new layout is loaded.
 */
package com.vallavel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.bean.UserLoginParam;
import com.vallavel.http.LoginTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 日志TAG */
	private final String TAG = "LoginActivity";

	/**
	 * 账号控件
	 */
	private EditText id;

	/**
	 * 密码控件
	 */
	private EditText psw;

	/**
	 * 登陆按钮
	 */
	private Button login_up;

	/**
	 * loginUp hides account_mid and shows account_mid_auto while a request is out, and
	 * startAnimation swaps them back.
	 */
	LinearLayout account_content;
	RelativeLayout account_mid;
	RelativeLayout account_mid_auto;

	private Context context = this;

	private SharedPreferences spPreferences;

	// 登陆请求的消息标识
	private final int INLOGIN = 1;
	private final int ISRESTART = 2;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 登陆超时
				Snackbar.make(findViewById(R.id.activity_login),
						"登录超时！请检查网络后重试！", Snackbar.LENGTH_LONG).show();
				startAnimation();
				break;

			case INLOGIN:
				JSONObject result = (JSONObject) msg.obj;
				if (result != null) {
					try {
						// A non-zero code means the server refused the login; its message is shown
						// and the panels are restored so the user can retry.
						if (result.getInt("code") != 0) {
							Snackbar.make(findViewById(R.id.activity_login),
									result.getString("message"),
									Snackbar.LENGTH_LONG).show();
							startAnimation();
						} else {
							// 取到授权码
							WuLian.cookie = result.getString("Cookie");
							// 获取json对象
							JSONObject jsObj = result.getJSONObject("data");

							WuLian.cityName = jsObj.getString("city");

							Gson gson = new Gson();
							WuLian.userLoginParam = gson.fromJson(
									jsObj.toString(), UserLoginParam.class);

							// Saves the trimmed account and password and sets isAuto; the next
							// onCreate fills both fields from these keys.
							SharedPreferences.Editor editor = spPreferences.edit();
							editor.putString("pwd", psw.getText().toString()
									.trim());
							editor.putBoolean("isAuto", true);
							editor.putString("user", id.getText().toString()
									.trim());
							editor.commit();

							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									HomeActivity.class);
							startActivity(intent);
							// Finishing removes the login screen from the back stack, so Back from
							// HomeActivity does not return to it.
							finish();
						}
					} catch (JSONException e) {
						// A missing key in the reply ends up here, and the login panel is
						// restored.
						e.printStackTrace();
						startAnimation();
					}
				}
				break;

			default:
				break;
			}

		}
	};
	
	/**转屏时缓存输入的账号和密码*/
	String nameCache = "";
	String pwdCache = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);


		// 判断横竖屏，加载不同布局文件
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("切换", "-横屏");
			setContentView(R.layout.activity_login_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("切换", "-竖屏");
			setContentView(R.layout.activity_login);
		}

		if (!initView()) {
			finish();
		}

		// 初始化cookie数据
		WuLian.cookie = "";
		
		// The fields are filled before addListener runs, so the watcher that clears the password
		// does not fire for the restored account.
		spPreferences = getSharedPreferences("loginSet", Context.MODE_PRIVATE);
		id.setText(spPreferences.getString("user", ""));
		psw.setText(spPreferences.getString("pwd", ""));
		
		addListener();
		
		// 开场动画
		startAnimation();
		
		//在设置界面点击“注销”
		if (WuLian.toPushFragment == 2) {
			Snackbar.make(findViewById(R.id.activity_login), "您已注销账号，请重新登录！",
					Snackbar.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 监听屏幕方向切换
	 *
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Cached before the layout is replaced, because the new EditTexts start empty.
		nameCache = id.getText().toString().trim();
		pwdCache = psw.getText().toString().trim();
		
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			Log.i("切换", "-横屏");
			setContentView(R.layout.activity_login_land);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			Log.i("切换", "-竖屏");
			setContentView(R.layout.activity_login);
		}
		
		
		if (initView()) {
			addListener();
			
			//添加数据
			id.setText(nameCache);
			// The password is set after the account because setting the account fires the newly
			// added watcher, which empties the password field.
			psw.setText(pwdCache);
		}

	}

	/**
	 * 开场动画
	 */
	private void startAnimation() {
		account_content.startAnimation(Animation_Tools.translateAnimation(true,
				1000));
		// Hides the in-progress panel shown by loginUp and brings the other panel back with a
		// fade.
		account_mid_auto.setVisibility(View.GONE);
		account_mid.setVisibility(View.VISIBLE);
		account_mid.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alpha));
	}

	/**
	 * 初始化视图
	 */
	private boolean initView() {
		// 账户号码输入
		id = (EditText) findViewById(R.id.account_id);

		// 密码输入
		psw = (EditText) findViewById(R.id.account_psw);

		// 用户登陆
		login_up = (Button) findViewById(R.id.btn_loginUp);

		// 头部
		account_content = (LinearLayout) findViewById(R.id.account_content);

		// 正在登陆
		account_mid = (RelativeLayout) findViewById(R.id.account_mid);

		// 自动登陆
		account_mid_auto = (RelativeLayout) findViewById(R.id.account_mid_auto);

		return true;
	}

	public void addListener() {
		/*
		 * 按钮添加登陆事件
		 */
		login_up.setOnClickListener(this);// 点击登陆

		/**
		 * 只要用户改动了手机号，就把密码响应去掉
		 */
		id.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				psw.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * 单击键盘完成，默认登录按钮
		 */
		psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the Done action triggers a login, but true is returned for every action, so
				// all keyboard actions on this field are consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					loginUp(id.getEditableText().toString(), psw
							.getEditableText().toString());
				}
				return true;
			}
		});
	};

	public void loginUp(String userName, String passWord) {
		// Blank input stops here with a toast; for example, an empty password never reaches the
		// network check or the request.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
			Toast.makeText(context, R.string.account_toast_text1,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isCon()) {
			return;
		}

		// Switches to the in-progress panel; the handler's failure paths call startAnimation to
		// switch back.
		account_mid.setVisibility(View.GONE);
		account_mid_auto.setVisibility(View.VISIBLE);

		LoginTools loginTools = new LoginTools();
		// The reply arrives on handler with what INLOGIN, matching the case handled above.
		loginTools.login(this, userName, passWord, handler, INLOGIN);
	}
	
	/**
	 * 网络连接判断
	 */
	private boolean isCon() {
		boolean isConnect = false;

		// Shows a Snackbar when offline, so a caller only has to return on false.
		if (NetManager.instance().isNetworkConnected()) {
			isConnect = true;
		} else {
			Snackbar.make(findViewById(R.id.activity_login), "网络未连接，请检查网络！", Snackbar.LENGTH_LONG)
					.show();
		}
		
		return isConnect;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//在设置界面点击“注销”
		if (WuLian.toPushFragment == 2) {
			Snackbar.make(findViewById(R.id.activity_login), "您已注销，请登录账号！",
					Snackbar.LENGTH_LONG).show();
			// Setting the flag to 1 stops the logout notice from repeating on later resumes.
			// onCreate checks the flag before this runs, so a fresh launch after logout shows the
			// notice from both places.
			WuLian.toPushFragment = 1;
		}
		
		if (!isCon()) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用户手动登陆
		case R.id.btn_loginUp:
			loginUp(id.getEditableText().toString(), psw.getEditableText()
					.toString());// 在线登陆

			break;
		default:
			break;
		}
	}

	/*
	 * 返回键：关闭界面并退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back finishes this screen and ends the process with System.exit, and true is
			// returned so the default back handling does not also run.
			finish();
			System.exit(0);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
