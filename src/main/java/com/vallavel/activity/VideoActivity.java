/*
 * Plays a live camera stream on a SurfaceView and lets the user pan, zoom and switch stream
 * quality through overlay controls. The "isFucreen" extra picks the start mode: either reuse the
 * player held by WuLian with the address from the intent, or create a new player and fetch login
 * details over HTTP. In the second mode the reply arrives on the handler as what 1, a background
 * thread logs in and posts what 2, and state() starts the preview. The one handler carries the
 * HTTP reply, the login result and the delayed runnable that auto-hides the overlay.
 */
package com.vallavel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.vallavel.WuLian;
import com.vallavel.activity.resolve.VideoPopupWindow;
import com.vallavel.bean.VideoAdress;
import com.vallavel.http.CheckSession;
import com.vallavel.wulian.tools.video.VideoPlayer;
import com.vallavel.wulian.R;
import com.hikvision.netsdk.HCNetSDK;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONObject;

public class VideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private final String TAG = "VideoActivity";

    /**
     * Login details for the device; filled either from the intent's VideoAdress or from the HTTP
     * reply, and read by toLoginVideo on the login thread.
     */
    private String strUser;
    private String strPsd;
    private int nPort;
    private int addressNo;
    private String strIP;

    /**
     * Stream type passed to startPreview; the popup sets it to 1 or 0 before the re-login reads
     * it.
     */
    private int dwStreamType = 1;
    /**
     * 1 keeps the control panels hidden and gives a 3.5 s auto-hide delay; any other value shows
     * the panels and waits 7 s.
     */
    private int videoType = 1;

    private RelativeLayout anim_frame;

    private SurfaceView m_osurfaceView = null;
    private ImageView londing_anim;
    private VideoPlayer videoPlayer;
    private AnimationDrawable anim_pic;
    private TextView video_id;
    private TextView btn_dwStreamType;
    /**
     * When true the player came from WuLian, so closeVideo and onDestroy leave it logged in.
     */
    private boolean isFucreen = false;
    /**
     * Tracks whether the overlay is hidden; the surface tap and the auto-hide runnable both read
     * it.
     */
    private boolean isHide = false;
    private Thread login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is inflated without a
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        if (!initeActivity()) {
            finish();
        } else {
            // hideView(false) runs after isFuscreen, so the overlay is shown at start in both
            // modes, and threeM then schedules its auto-hide.
            isFucreen = getIntent().getBooleanExtra("isFucreen", false);
            isFuscreen(isFucreen);
            this.hideView(false);
            threeM();
        }
    }

    private void isFuscreen(boolean f) {
        this.video_id.setText(getIntent().getStringExtra("videoName"));
        if (f) {// 如果是横屏，则使用缓存中的播放器，和和播放分辨率
            videoPlayer = WuLian.getInstance().videoPlayer;
            videoType = getIntent().getIntExtra("videoType", 1);
            this.anim_frame.setVisibility(View.GONE);
            if (WuLian.dwStreamType == 0) {
                btn_dwStreamType.setText("高清");
            } else {
                btn_dwStreamType.setText("普清");
            }
            // The VideoAdress values replace any defaults, including the videoType read from the
            // intent two lines above.
            VideoAdress v = (VideoAdress) getIntent().getSerializableExtra("videoAdress");
            strUser = v.getUsername();
            strPsd = v.getPassword();
            nPort = v.getPort();
            addressNo = v.getAddressno();
            videoType = v.getVideoType();
            strIP = v.getLoginip();
        } else {
            // A fresh player is bound to this surface, and the overlay stays hidden while the
            // loading animation runs.
            videoPlayer = new VideoPlayer();
            videoPlayer.setSurfaceView(m_osurfaceView);
            this.hideView(true);
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            this.startAnim_Lalian();
            // The handler and the value 1 are passed to the request, matching the msg.what == 1
            // branch below that parses the reply.
            new CheckSession(this, Request.Method.POST, "http://iot.example/hdlwebapi/video/get?UUID=" + getIntent().getStringExtra("uuid"), handler, 1, null, WuLian.cookie).getData();
        }
    }

    /**
     * Runs on the main thread. A what 2 message is dropped if the activity is finishing. A nonzero
     * "code", a missing key or any other exception while parsing sends state(false), which shows
     * the failure dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2 && !isFinishing()) {
                state((Boolean) msg.obj);
            } else if (msg.what == 1) {

                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getInt("code") != 0) {
                        state(false);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        strUser = data.getString("username");
                        strPsd = data.getString("password");
                        nPort = data.getInt("port");
                        addressNo = data.getInt("addressno");
                        videoType = data.getInt("videoType");
                        strIP = data.getString("loginip");
                        // Login runs on its own thread so the main thread is not held while the
                        // player connects.
                        login = new Thread(loginRunnable);
                        login.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    state(false);
                }
            }
        }
    };

    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            toLoginVideo();
        }
    };

    /**
     * Runs on the login thread. If the player is gone, no message is sent and the screen stays in
     * its loading state. Otherwise the Login result goes back as msg.obj with what 2.
     */
    public void toLoginVideo() {
        Message msg = new Message();
        msg.what = 2;
        VideoPlayer player = videoPlayer; // closeVideo may null the field meanwhile
        if (player != null) {
            if (player.Login(strIP, nPort, strUser, strPsd)) {
                msg.obj = true;
            } else {
                msg.obj = false;
            }
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Stops the loading animation in every case. On success it rebinds the surface and starts the
     * preview; a return of -1 shows a dialog whose only button logs out (if logged in) and closes
     * the activity.
     */
    private void state(boolean succ) {
        this.anim_frame.setVisibility(View.GONE);
        anim_pic.stop();

        if (!succ) {
            this.dialogT();
        } else {
            if (videoPlayer != null) {
                videoPlayer.setSurfaceView(m_osurfaceView);
                if (videoPlayer.startPreview(addressNo, dwStreamType) == -1) {
                    AlertDialog.Builder add = new AlertDialog.Builder(this);
                    add.setTitle("提示");
                    add.setMessage("该设备未启用，请先启用设备后再播放！");
                    add.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (videoPlayer.m_iLogID >= 0) {
                                videoPlayer.Logout();
                                videoPlayer.Cleanup();
                                videoPlayer = null;
                            }
                            VideoActivity.this.finish();
                        }
                    });
                    add.setCancelable(false);
                    add.show();
                } else {
                    // After a successful preview the overlay is shown and its auto-hide is
                    // scheduled, just as at start.
                    this.hideView(false);
                    this.threeM();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its button, which closes the activity, is the only way
     * out.
     */
    public void dialogT() {
        AlertDialog.Builder add = new AlertDialog.Builder(this);
        add.setTitle("提示");
        add.setMessage("设备连接失败！");
        add.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                VideoActivity.this.finish();
            }
        });
        add.setCancelable(false);
        add.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The log reads videoPlayer.m_iPort, so a player must already be set when the surface is
        // created.
        Log.i(TAG, "surface创建" + videoPlayer.m_iPort);
        createSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 初始化activity
     */
    private boolean initeActivity() {
        // The activity registers itself as the surface callback before the listeners are set, so
        // surfaceCreated can attach the player window.
        findViews();
        m_osurfaceView.getHolder().addCallback(this);
        setListeners();
        return true;
    }

    private void findViews() {
        this.btn_dwStreamType = (TextView) findViewById(R.id.btn_dwStreamType);
        this.londing_anim = (ImageView) findViewById(R.id.londing_anim);
        // The ImageView's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        this.anim_pic = (AnimationDrawable) londing_anim.getBackground();
        this.anim_frame = (RelativeLayout) findViewById(R.id.anim_frame);
        m_osurfaceView = (SurfaceView) findViewById(R.id.Sur_Player);
        this.video_id = (TextView) findViewById(R.id.video_id);
    }

    /**
     * The pan and zoom buttons use touch listeners so both press and release can be sent; back,
     * stream type and the surface use clicks.
     */
    private void setListeners() {
        ((TextView) findViewById(R.id.btn_ptz_up)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.btn_ptz_down)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.btn_ptz_left)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.btn_ptz_right)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.btn_ptz_zoomIn)).setOnTouchListener(this);
        ((TextView) findViewById(R.id.btn_ptz_zoomOut)).setOnTouchListener(this);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
        this.btn_dwStreamType.setOnClickListener(this);
        this.m_osurfaceView.setOnClickListener(this);
    }

    /**
     * Posted to the handler and toggles the animation: it stops it if running, or else starts it
     * and makes it loop.
     */
    private void startAnim_Lalian() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (anim_pic.isRunning()) {
                    anim_pic.stop();
                } else {
                    anim_pic.start();
                    anim_pic.setOneShot(false);
                }
            }
        });
    }

    /**
     * 隐藏/显示 页面元素
     */
    public void hideView(boolean hide) {
        // isHide is set in both branches so the surface tap and the auto-hide runnable see the
        // current state.
        if (!hide) {
            this.isHide = hide;
            ((RelativeLayout) findViewById(R.id.info_layout)).setVisibility(View.VISIBLE);
            if (videoType == 1) {
                ((RelativeLayout) findViewById(R.id.video_control_1)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.video_control_2)).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) findViewById(R.id.video_control_1)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.video_control_2)).setVisibility(View.VISIBLE);
            }
        } else {
            this.isHide = hide;
            ((RelativeLayout) findViewById(R.id.info_layout)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.video_control_1)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.video_control_2)).setVisibility(View.GONE);
        }
    }

    /**
     * 定时隐藏控制界面
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing if the user has already hidden the overlay.
            if (!isHide) {
                Log.i(TAG, "隐藏设备控制界面！");
                hideView(true);
            }
        }
    };

    /**
     * Removes any pending auto-hide before posting, so only one is ever queued. For example,
     * videoType 1 hides the overlay after 3000 + 500 = 3500 ms, and any other type after 7000 ms.
     */
    public void threeM() {
        Log.i("视频类型", videoType + "");
        this.handler.removeCallbacks(runnable);
        if (videoType == 1) {
            this.handler.postDelayed(runnable, 1000 * 3 + 500);
        } else {
            this.handler.postDelayed(runnable, 1000 * 7);
        }
    }

    private void closeVideo() {
        // The auto-hide is cancelled first so it cannot fire while the activity is closing.
        this.handler.removeCallbacks(runnable);
        if (-1 == videoPlayer.m_iPort)
        {
            finish();
        }
        // Only a player this activity created is stopped, logged out and released; the player
        // reused from WuLian is left as it is.
        if (!isFucreen) {
            videoPlayer.stopPreview();
            videoPlayer.Logout();
            videoPlayer.Cleanup();
            videoPlayer = null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already copied the WuLian player into videoPlayer, so clearing the shared
        // reference here does not affect this activity.
        if (WuLian.getInstance().videoPlayer != null) {
            WuLian.getInstance().videoPlayer = null;
        }
        if (m_osurfaceView != null) {
            // Reattaches the player window when the activity comes back, since onPause detached
            // it.
            createSurface(m_osurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            if (this.m_osurfaceView != null) {
                // Detaches the player window while paused so it does not keep drawing to this
                // surface.
                clearnSurface();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared stream type to 1, so the next screen starts from that type and not
        // from the last choice made here.
        WuLian.dwStreamType = 1;
        if (!isFucreen) {
            // Logs out only a player this activity created and only if it is still logged in
            // (m_iLogID >= 0).
            if (videoPlayer != null && videoPlayer.m_iLogID >= 0) {
                videoPlayer.Logout();
                videoPlayer.Cleanup();
                videoPlayer = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeVideo();
                break;
        }
        // Back is consumed (returns true) after closeVideo; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video toggles the overlay; showing it also restarts the auto-hide timer.
            case R.id.Sur_Player:
                if (this.isHide) {
                    hideView(false);
                    this.threeM();
                } else {
                    this.handler.removeCallbacks(runnable);
                    this.hideView(true);
                }
                break;
            case R.id.btn_dwStreamType:// 选择分辨率
                showPopupWindow(this.btn_dwStreamType);
                // The auto-hide is paused while the popup is open; the popup's dismiss listener
                // restarts it.
                this.handler.removeCallbacks(runnable);
                break;
            case R.id.btn_back:
                closeVideo();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 0 is sent on press and 1 on release. For example, pressing and releasing btn_ptz_up
        // calls control(21, 0) and then control(21, 1). Moves and other actions return true and
        // send nothing.
        int ctSw = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ctSw = 0;
            this.handler.removeCallbacks(runnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ctSw = 1;
            threeM();
        } else {
            return true;
        }
        try {
            // Without a login id there is no device to control, so the event is consumed and
            // nothing is sent.
            if (videoPlayer.m_iLogID < 0) {
                Log.e(TAG, "设备未连接！");
                return true;
            }
            switch (v.getId()) {
                case R.id.btn_ptz_up:
                    if (!control(21, ctSw))
                        Log.e(TAG, "控制设备-上-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-上-成功");
                    break;
                case R.id.btn_ptz_down:
                    if (!control(22, ctSw))
                        Log.e(TAG, "控制设备-下-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-下-成功");
                    break;
                case R.id.btn_ptz_left:
                    if (!control(23, ctSw))
                        Log.e(TAG, "控制设备-左-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-左-成功");
                    break;
                case R.id.btn_ptz_right:
                    if (!control(24, ctSw))
                        Log.e(TAG, "控制设备-右-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-右-成功");
                    break;
                case R.id.btn_ptz_zoomIn:
                    if (!control(11, ctSw))
                        Log.e(TAG, "控制设备-近-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-近-成功");
                    break;
                case R.id.btn_ptz_zoomOut:
                    if (!control(12, ctSw))
                        Log.e(TAG, "控制设备-远-失败，错误代码: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    else
                        Log.i(TAG, "控制设备-远-成功");
                    break;
            }
        } catch (Exception err) {
            Log.e(TAG, "触摸事件这边出现错误: " + err.toString());
            return false;
        }
        return true;
    }

    /**
     * 控制设备
     */
    public boolean control(int operate, int sw) {
        // Sends the operate code with the login id and addressNo. On failure it shows a toast and
        // returns false, and the caller then logs NET_DVR_GetLastError.
        if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(videoPlayer.m_iLogID, addressNo, operate, sw)) {
            Toast.makeText(this, "当前设备可能不支持控制，请检查设备配置。", Toast.LENGTH_SHORT).show();

        } else {
            return true;
        }
        return false;
    }

    private void createSurface(SurfaceHolder holder) {
        // An m_iPort of -1 is skipped, and only a valid surface is handed to the player.
        if (-1 != videoPlayer.m_iPort) {
            if (true == holder.getSurface().isValid()) {
                if (!Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, holder)) {
                    Log.e(TAG, "播放器设置视频窗口失败！");
                }
            }
        }
    }

    private void clearnSurface() {
        Log.i(TAG, "播放器设置视频窗口的释放！" + videoPlayer.m_iPort);
        if (-1 != videoPlayer.m_iPort) {
            if (true == this.m_osurfaceView.getHolder().getSurface().isValid()) {
                // Passing a null holder detaches the player's window from this surface.
                if (!Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, null)) {
                    Log.e(TAG, "播放器设置视频窗口失败！");
                } else {
                    Log.e(TAG, "播放器设置视频窗口清空！");
                }
            }
        }
    }

    private void showPopupWindow(final View view) {
        VideoPopupWindow vpop = new VideoPopupWindow(this, view);
        final PopupWindow pop = vpop.showPopupWindow();
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                threeM();
            }
        });
        vpop.setOnClickLitener(new VideoPopupWindow.OnItemClick() {
            @Override
            public void onFirstItemClick(View view) {
                Toast.makeText(VideoActivity.this, "正在切换至 普清...", Toast.LENGTH_SHORT).show();
                // The field is set before toChangeDWStreamType; the re-login it posts reaches
                // startPreview later and reads this value.
                dwStreamType = 1;// 普清
                toChangeDWStreamType();
                WuLian.dwStreamType = dwStreamType;
                // The button label is copied from the tapped item's text.
                btn_dwStreamType.setText(((TextView) view).getText().toString());
                pop.dismiss();
            }

            @Override
            public void onSecondItemClick(View view) {
                Toast.makeText(VideoActivity.this, "正在切换至 高清...", Toast.LENGTH_SHORT).show();
                // Same flow as the first item, but with stream type 0.
                dwStreamType = 0;// 高清
                toChangeDWStreamType();
                WuLian.dwStreamType = dwStreamType;
                btn_dwStreamType.setText(((TextView) view).getText().toString());
                pop.dismiss();
            }
        });
    }

    /**
     * 切换分辨率
     */
    public void toChangeDWStreamType() {
        // Posted to the handler, so the popup handler finishes first. Stops and logs out only if a
        // preview is running (m_iPlayID >= 0), then logs in again on a new thread. That login
        // returns what 2, and state() restarts the preview with the new dwStreamType.
        this.startAnim_Lalian();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer.m_iPlayID >= 0) {
                    videoPlayer.stopPreview();
                    if (videoPlayer.Logout()) {
                    }
                }
                hideView(false);
                handler.removeCallbacks(runnable);
                login = new Thread(loginRunnable);
                login.start();
            }
        });
    }
}
