/*
 * Lets the user sign in with an account and password, filling both fields from the "loginSet"
 * preferences. A login starts from the button or from the keyboard's Done action. loginUp checks
 * for empty fields and for a network, swaps the form for the progress area, and calls Https.login
 * with the handler and the INLOGIN code. The handler gets the JSON reply. On a success code it
 * stores the parsed UserLoginParam in WuLian, saves the credentials with auto-login on, and opens
 * HomeActivity; otherwise it shows a message and replays the entrance animation to bring the form
 * back. The layout is chosen by orientation and rebuilt when the configuration changes.
 */
package com.vallavel.wulian.activity;

import android.annotation.SuppressLint;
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
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.bean.UserLoginParam;
import com.vallavel.wulian.http.Https;
import com.vallavel.wulian.tools.Animation_Tools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.tools.system_UI.Statusbar_Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "LoginActivity";
    private EditText id, psw;
    private Button login_up;
    /**
     * The "what" code passed to Https.login, matched in handleMessage to recognise the login
     * reply.
     */
    private final int INLOGIN = 1;
    private final int ISRESTART = 2;
    private Context context = this;
    RelativeLayout account_mid, account_mid_auto;
    LinearLayout account_content;
    /**
     * The "loginSet" store is shared with SplashActivity, which reads the same user, pwd and
     * isAuto keys to log in without this screen.
     */
    private SharedPreferences spPreferences;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 0 is treated as a failure with no server text: a generic
            // snackbar, then startAnimation to bring the form back from the progress area.
            if (msg.what == 0) {
                Snackbar.make(findViewById(R.id.activity_login), R.string.loginToast1, Snackbar.LENGTH_LONG).show();
                startAnimation();
            } else if (msg.what == INLOGIN) {
                JSONObject result = (JSONObject) msg.obj;
                // A null payload is ignored, and the progress area stays shown.
                if (result != null) {
                    try {
                        // Any code other than Https.success is a rejection: the server's message
                        // is shown, the form is restored and nothing is saved.
                        if (result.getInt("code") != Https.success) {
                            Snackbar.make(findViewById(R.id.activity_login), result.getString("message"), Snackbar.LENGTH_LONG).show();
                            startAnimation();
                            return;
                        }
                        // The whole reply is mapped onto UserLoginParam and kept in WuLian, where
                        // UserActivity later reads getData() from it.
                        WuLian.setUserLoginParam(new Gson().fromJson(result.toString(), UserLoginParam.class));

                        SharedPreferences.Editor editor = spPreferences.edit();
                        // Both values are read from the fields when the reply arrives and are
                        // trimmed. isAuto true lets SplashActivity log in directly on the next
                        // launch.
                        editor.putString("pwd", psw.getText().toString().trim());
                        editor.putBoolean("isAuto", true);
                        editor.putString("user", id.getText().toString().trim());
                        // commit writes synchronously, so the values are stored before
                        // HomeActivity starts.
                        editor.commit();

                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack.
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply missing "code" or "message" falls back to the same generic
                        // failure as what 0.
                        Snackbar.make(findViewById(R.id.activity_login), R.string.loginToast1, Snackbar.LENGTH_LONG).show();
                        startAnimation();
                    }
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientations other than landscape or portrait set no layout here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_login_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_login);
        }
        Statusbar_Tools.setTranslucentStatus(this, true);
        if (!initView()) {
            finish();
        }
        // Clears the login data held in WuLian, so no earlier session stays set while this screen
        // is shown.
        WuLian.setUserLoginParam(null);
        spPreferences = getSharedPreferences("loginSet", MODE_PRIVATE);
        // Empty strings are used when nothing has been stored yet.
        id.setText(spPreferences.getString("user", ""));
        psw.setText(spPreferences.getString("pwd", ""));
        // Listeners are added after the prefill, so filling the account field here does not set
        // off the watcher that clears the password.
        addListener();
        startAnimation();
        // A value of 2 in WuLian.toPushFragment shows loginToast2. onResume shows it as well and
        // then resets the flag to 1.
        if(WuLian.toPushFragment==2){
            Snackbar.make(findViewById(R.id.activity_login),R.string.loginToast2,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The text is cached before setContentView replaces the views, because the new layout's
        // fields start empty.
        String nameCache = id.getText().toString().trim();
        String pwdCache = psw.getText().toString().trim();
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_login_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_login);
        }
        // The fresh views have no listeners, so they are added again. Restoring the account text
        // fires the watcher that clears the password, which is why psw is set after id.
        if (initView()) {
            addListener();
            id.setText(nameCache);
            psw.setText(pwdCache);
        }
    }

    /**
     * Slides account_content in over 1000 ms and fades the form back in place of the progress
     * area. It runs on first show and after every failed login.
     */
    private void startAnimation() {
        account_content.startAnimation(Animation_Tools.translateAnimation(true, 1000));
        account_mid_auto.setVisibility(View.GONE);
        account_mid.setVisibility(View.VISIBLE);
        account_mid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha));
    }

    /**
     * Rebinds every view field against the current layout. It must run after each setContentView,
     * because the old references point at discarded views.
     */
    private boolean initView() {
        id = (EditText) findViewById(R.id.account_id);
        psw = (EditText) findViewById(R.id.account_psw);
        login_up = (Button) findViewById(R.id.btn_loginUp);
        account_content = (LinearLayout) findViewById(R.id.account_content);
        account_mid = (RelativeLayout) findViewById(R.id.account_mid);
        account_mid_auto = (RelativeLayout) findViewById(R.id.account_mid_auto);
        return true;
    }

    public void addListener() {
        login_up.setOnClickListener(this);
        // Any edit of the account clears the password, so a stored password is not sent with a
        // different account name.
        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                psw.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions do nothing but still return true, so they are consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The untrimmed text is sent, while the handler stores trimmed values.
                    loginUp(id.getEditableText().toString(), psw.getEditableText().toString());
                }
                return true;
            }
        });
    }

    public void loginUp(String userName, String passWord) {
        // The check uses untrimmed text, so a field holding only spaces passes.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            Toast.makeText(context, R.string.account_toast_text1, Toast.LENGTH_SHORT).show();
        } else {
            // When offline, isCon has already shown a snackbar and no request is made.
            if (isCon()) {
                // The progress area replaces the form until the handler restores it on a failure.
                account_mid.setVisibility(View.GONE);
                account_mid_auto.setVisibility(View.VISIBLE);
                Https.login(LoginActivity.this, userName, passWord, handler, INLOGIN);
            }
        }
    }

    /**
     * Returns whether NetManager reports a connection and shows loginToast3 when it does not.
     */
    private boolean isCon() {
        boolean flag = false;
        if (NetManager.instance().isNetworkConnected()) {
            flag = true;
        } else {
            Snackbar.make(findViewById(R.id.activity_login),R.string.loginToast3,Snackbar.LENGTH_LONG).show();
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(WuLian.toPushFragment==2){
            // The reset to 1 stops later resumes from repeating the snackbar.
            WuLian.toPushFragment=1;
            Snackbar.make(findViewById(R.id.activity_login),R.string.loginToast2,Snackbar.LENGTH_LONG).show();
        }
        // Called here for its offline snackbar.
        if(!isCon()){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginUp:
                // Same path as the Done action, reading the current field text.
                loginUp(id.getEditableText().toString(), psw.getEditableText().toString());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                System.exit(0);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
