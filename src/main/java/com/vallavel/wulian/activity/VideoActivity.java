/*
 * Plays a live camera feed full-screen and lets the user steer the camera, using one of two SDK
 * paths chosen by the bean's videoCustomIndex: 1 uses VideoPlayer with HCNetSDK, and any other
 * value uses LivePreviewModule with an IPLoginModule login. With intent mode 0 it reuses players
 * held by WuLian and only rebinds the surface. Otherwise it fetches the device record over Https,
 * logs in off the main thread, and routes the result through handler as message 2 into state(),
 * which either plays or shows an error. The shared videoAdressList decides every branch. The
 * controls overlay is shown and auto-hidden through hideView, threeM and runnable, with isHide
 * tracking whether it is hidden.
 */
package com.vallavel.wulian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.Gson;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.resolve.VideoPopupWindow;
import com.vallavel.wulian.activity.windows.Dialog_Loading;
import com.vallavel.wulian.bean.BlockVideo;
import com.vallavel.wulian.bean.HomeVideoMList;
import com.vallavel.wulian.bean.VideoAdressList;
import com.vallavel.wulian.http.Https;
import com.vallavel.wulian.tools.video.DaHua.IPLoginModule;
import com.vallavel.wulian.tools.video.DaHua.LivePreviewModule;
import com.vallavel.wulian.tools.video.DaHua.NetSDKLib;
import com.vallavel.wulian.tools.video.VideoPlayer;
import com.hikvision.netsdk.HCNetSDK;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONObject;

/**
 * 视频播放界面
 */

public class VideoActivity extends Activity implements SurfaceHolder.Callback, OnClickListener, OnTouchListener {

	private final String TAG = "VideoActivity";
	/**
	 * Background thread that runs loginRunnable; a new one is created for the first login and for
	 * each stream-type switch on the VideoPlayer path.
	 */
	private Thread login;
	/**
	 * VideoPlayer path object, used when videoCustomIndex is 1; closeVideo, onDestroy and a failed
	 * play set it to null, which is why loginRunnable copies it to a local first.
	 */
	private VideoPlayer videoPlayer;
	/**
	 * Playback object for every videoCustomIndex other than 1; it also receives the swipe and
	 * pinch PTZ commands.
	 */
	private LivePreviewModule previewModule;
	private IPLoginModule mLoginModule;
	/**
	 * Set by LoginTask on a successful login and handed to previewModule in state(); onDestroy
	 * logs this handle out.
	 */
	private NET_DEVICEINFO_Ex mDeviceInfo;
	private long mloginHandle;
	/**
	 * Progress dialog created in go() for modes other than 0 and again on each stream switch;
	 * state() reports success or failure through it.
	 */
	private Dialog_Loading loading;
	 
	/**
	 * Opens the stream-type popup; its text becomes the text of the chosen item.
	 */
	private TextView btn_dwStreamType;
	private int dwStreamType = 1;  //1：标清        0：高清（默认标清）

	private SurfaceView m_osurfaceView = null;
	private TextView video_id;
	private TextView toast_ptz;
	/**
	 * True while the overlay is hidden; hideView sets it, and taps on the surface toggle on it.
	 */
	private boolean isHide = false; 
	/**
	 * Starts as an empty bean in onCreate, then is filled from the BlockVideo bean in mode 0 or
	 * replaced by the parsed server reply otherwise; its videoCustomIndex, videoType, iMode and
	 * addressno choose every playback and control branch.
	 */
	private VideoAdressList.DataBean videoAdressList;  //存放视频信息

	//SurfaceView触摸手势记录
	long mTouchStartTime = 0;
	/**
	 * Gesture state for the surface listener: the start time and first point come from
	 * ACTION_DOWN, and mTouchMoveTime is the elapsed time compared against 300 ms before any PTZ
	 * command is sent.
	 */
	long mTouchMoveTime = 0;
	float mSingleTouchStart_x = 0;
	float mSingleTouchStart_y = 0;
	float mSingleTouchEnd_x = 0;
	float mSingleTouchEnd_y = 0;
	float mDoubleTouchStart_x1 = 0;
	float mDoubleTouchStart_y1 = 0;
	float mDoubleTouchStart_x2 = 0;
	float mDoubleTouchStart_y2 = 0;
	float mDoubleTouchEnd_x1 = 0;
	float mDoubleTouchEnd_y1 = 0;
	float mDoubleTouchEnd_x2 = 0;
	float mDoubleTouchEnd_y2 = 0;
	/**
	 * Set once a swipe or pinch has been acted on, so the following ACTION_UP does not also toggle
	 * the overlay.
	 */
	boolean isMove = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
		// Views and listeners must exist before go(), which writes video_id and btn_dwStreamType.
		if (!initeActivity()) {
			finish();
		} else {
			// The NetSDKLib singleton is initialised before the handler can create any
			// LivePreviewModule or IPLoginModule.
			NetSDKLib.getInstance().init();
			videoAdressList = new VideoAdressList.DataBean();
			go();   //获取数据，加载
			// go() hides the overlay first; it is then shown and the hide timer started, so the
			// controls appear briefly on entry.
			hideView(false); 
			threeM();   //动态隐藏
		}
	}
    
    private void go(){
    	hideView(true); 
    	// Mode defaults to 1, so only an explicit mode 0 takes the reuse branch.
    	int mode = getIntent().getIntExtra("mode", 1);
    	if(mode == 0){
			// Mode 0 copies the BlockVideo bean into videoAdressList and takes the player already
			// held by WuLian, switching only its surface; no login and no loading dialog happen
			// here.
			BlockVideo.DataBean blockVideoList = (BlockVideo.DataBean) getIntent().getSerializableExtra("videoBean");
    		setInfo(blockVideoList);
			video_id.setText(videoAdressList.getSzDeviceInfo());
			
			if(blockVideoList.getVideoCustomIndex() == 1){  
				videoPlayer = WuLian.getInstance().getVideoPlayer();
				videoPlayer.setSurfaceView(m_osurfaceView);
			} else {
				previewModule = WuLian.getInstance().getPreviewModule();
				previewModule.changeSurfaceView(m_osurfaceView);
			}
			
			videoAdressList.setVideoType(blockVideoList.getVideoType());
			// The label follows WuLian.dwStreamType, which the popup writes, so a reused player
			// shows the quality last chosen.
			if(WuLian.dwStreamType == 0){
				btn_dwStreamType.setText(R.string.video_hd);
			}else{
				btn_dwStreamType.setText(R.string.video_default);
			}
			
    	} else {
			// Otherwise the record is fetched by uuid; Https replies to handler with what 1, and
			// the handler parses it and starts the login.
			loading = new Dialog_Loading(this);
			loading.show();
			loading.onLoading("正在连接");
			
    		HomeVideoMList beanList = (HomeVideoMList) getIntent().getSerializableExtra("videoList");
			video_id.setText(beanList.getVideoName());
			Https.getVideoInfo(this, beanList.getUuid(), handler, 1);
    	}
    }
    
	/**
	 * Copies the connection fields one by one; any field not listed keeps its value from the empty
	 * bean created in onCreate.
	 */
	private void setInfo(BlockVideo.DataBean videoVOsBean) {
		videoAdressList.setSzDeviceInfo(videoVOsBean.getSzDeviceInfo());
		videoAdressList.setUsername(videoVOsBean.getUsername());
		videoAdressList.setPassword(videoVOsBean.getPassword());
		videoAdressList.setPort(videoVOsBean.getPort());
		videoAdressList.setDnsPort(videoVOsBean.getDnsPort());
		videoAdressList.setIMode(videoVOsBean.getIMode());
		videoAdressList.setAddressno(videoVOsBean.getAddressno());
		videoAdressList.setVideoType(videoVOsBean.getVideoType());
		videoAdressList.setLoginip(videoVOsBean.getLoginip());
		videoAdressList.setVideoCustomIndex(videoVOsBean.getVideoCustomIndex());
	}
	
	/**
	 * 停止显示
	 */
	private void stopShow(){
        // Paints the surface black, then clears it with SRC mode so the pixels become transparent.
        // A failure inside the try is only logged, and unlock runs only for a canvas that was
        // actually obtained.
        Canvas canvas = null;
        try {
            canvas = m_osurfaceView.getHolder().lockCanvas(null);
            canvas.drawColor(Color.BLACK); 
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                m_osurfaceView.getHolder().unlockCanvasAndPost(canvas);
            }
        }
	}

	private void state(int msg) {
		// Receives the login result code from handler: codes 7, 0 and 10 end here with dialogT's
		// blocking dialog, so no playback is attempted.
		if(dialogT(msg)){
			 return;
		}
		if(videoAdressList.getVideoCustomIndex() == 1){
			if(videoPlayer == null){
				return;
			}
			videoPlayer.setSurfaceView(m_osurfaceView);
			// Plays channel addressno at the current dwStreamType; -1 means failure, and the SDK's
			// last error picks a more specific message.
			int callID = videoPlayer.play(videoAdressList.getAddressno(), dwStreamType);    
			if (callID == -1) {
				String message = getString(R.string.toast_20);
				if (HCNetSDK.getInstance().NET_DVR_GetLastError() == 18) {
					message = "设备通道处于错误状态！";
				} else if (HCNetSDK.getInstance().NET_DVR_GetLastError() == 4) {
					message = "通道号错误。设备没有对应的通道号。";
				}
				// After the 1.2 s failure message, the player is logged out and released only if a
				// login handle exists, and then the activity closes; the early return skips the
				// overlay reset below.
				loading.onFail(message, 1200,new Dialog_Loading.OnFinish() {
					public void onFinish() {
						if (videoPlayer.m_iLogID >= 0){
							videoPlayer.Logout();
							videoPlayer.Cleanup();
							videoPlayer = null;
						}
						finish();
					}
				});
				return;
			}else{
				loading.onComplete("连接成功", 1200);
			}
		}else {
			// The handle and device info saved by LoginTask must be set before startPlay, and
			// stopRealPlay runs first so each call starts from a stopped preview.
			previewModule.setmDeviceInfo(mDeviceInfo);
			previewModule.setMloginHandle(mloginHandle);
			previewModule.stopRealPlay();
			// The second argument here is the literal 1, not dwStreamType.
			if(previewModule.startPlay(videoAdressList.getAddressno(), 1, m_osurfaceView)){
				loading.onComplete("连接成功", 1200);
			}else{
				loading.onFail("连接失败", 1200,new Dialog_Loading.OnFinish() {
					public void onFinish() {
						finish();
					}
				});
			}
		}
		
		// Reached after a successful play or after a LivePreviewModule start, whether it succeeded
		// or failed; shows the overlay and restarts the hide timer.
		hideView(false);
		threeM();
    	
	}
	
 
	/**
	 * For codes 7, 0 and 10, returns true and shows a non-cancelable dialog titled with the video
	 * name, whose only button finishes the activity. Any other code returns false with no side
	 * effect; for example, state(1) from a successful LoginTask passes through.
	 */
	public boolean dialogT(int state) {
		boolean icon_state = false;
		String msg = "";
		if (state == 7) {
			 msg = "连接设备失败。设备不在线或网络原因引起的连接超时 等。";
			 icon_state = true;
		} else if (state == 0) {
			msg = "用户名密码错误。注册时输入的用户名或者密码错误。";
			icon_state = true;
		} else if (state == 10) {
			msg = "视频设备连接失败。";
			icon_state = true;
		} 
		if (!icon_state) {
			return icon_state;
		}
		// The toast shows HCNetSDK's last error number, even on the LivePreviewModule path.
		Toast.makeText(this,HCNetSDK.getInstance().NET_DVR_GetLastError()+"", Toast.LENGTH_SHORT).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(video_id.getText().toString());
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.btn_close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setCancelable(false);
		builder.show();
		
		return icon_state;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	/**
	 * Rebinds playback each time the surface is created, the same work onResume does.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		createSurface(holder);
	}
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	// 初始化activity
	private boolean initeActivity() {
		// findViews must run first because the callback and listeners are attached to the views it
		// looks up; this method returns true on every path.
		findViews();
		m_osurfaceView.getHolder().addCallback(this);
		setListeners();
		return true;
	}

	// 获取view
	private void findViews() {
		btn_dwStreamType = (TextView) findViewById(R.id.btn_dwStreamType);
		m_osurfaceView = (SurfaceView) findViewById(R.id.Sur_Player);
		video_id = (TextView) findViewById(R.id.video_id);
		toast_ptz = (TextView) findViewById(R.id.toast_ptz);
	}

	//初始化事件
	@SuppressLint("ClickableViewAccessibility")
	private void setListeners() {
		// The six PTZ buttons go to onTouch, so pressing starts a move and releasing stops it.
		findViewById(R.id.btn_ptz_up).setOnTouchListener(this);
		findViewById(R.id.btn_ptz_down).setOnTouchListener(this);
		findViewById(R.id.btn_ptz_left).setOnTouchListener(this);
		findViewById(R.id.btn_ptz_right).setOnTouchListener(this);
		findViewById(R.id.btn_ptz_zoomIn).setOnTouchListener(this);
		findViewById(R.id.btn_ptz_zoomOut).setOnTouchListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_dwStreamType.setOnClickListener(this);
		
		// The click listener makes the surface clickable, so it keeps getting move and up events
		// even though the touch listener below returns false for a down event.
		m_osurfaceView.setOnClickListener(this);
		m_osurfaceView.setOnTouchListener(new OnTouchListener() {  //监听SurfaceView滑动事件
            
            public boolean onTouch(View v, MotionEvent event) {
            	// Gestures drive PTZ only when the device is not on the VideoPlayer path, the
            	// user's IsControlVideo is nonzero and videoType is not 1; otherwise a tap just
            	// toggles the overlay.
            	if(videoAdressList.getVideoCustomIndex() != 1 && WuLian.getUserLoginParam().getData().getIsControlVideo() != 0 && videoAdressList.getVideoType() != 1){
            		//大华设备（有控制权限）：手势控制云台
            		int mAction = event.getAction();
                    int mPointorCount = event.getPointerCount();
                    int mHistorySize;
                    switch (mAction){
                    case MotionEvent.ACTION_DOWN:
                    	
                        mTouchStartTime = System.currentTimeMillis();
                        mSingleTouchStart_x = event.getX();
                        mSingleTouchStart_y = event.getY();
                        isMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	
                        mTouchMoveTime = System.currentTimeMillis() - mTouchStartTime;
                        // A move event with no history has nothing to compare, so it is consumed
                        // without a command.
                        mHistorySize = event.getHistorySize();
                        if(mHistorySize == 0)
                            return true;
                        // Gestures act only after the finger has been down for more than 300 ms,
                        // so quick taps fall through to the toggle in ACTION_UP.
                        float mSingleTouchValue_x, mSingleTouchValue_y;
                        //单点触摸，坐标差值：右滑x为正，下滑y为正
                        //云台命令：0上 1下 2左 3右 4放大 5缩小 32左上 33右上 34左下 35右下
                        if(mPointorCount == 1 && mTouchMoveTime > 300){
                        	//移动镜头
                            mSingleTouchEnd_x = event.getX();
                            mSingleTouchEnd_y = event.getY();
                            isMove = true;
                            mSingleTouchValue_x = mSingleTouchEnd_x - mSingleTouchStart_x;
                            //x方向坐标差
                            mSingleTouchValue_y = mSingleTouchEnd_y - mSingleTouchStart_y;
                            //y方向相对于y0原点的偏移量
                            float mDeviation = Math.abs(mSingleTouchValue_y / mSingleTouchValue_x);
                            if (mSingleTouchValue_x > 0 && mDeviation < 0.87) {
                                // Straight moves pass (0, 8) as the two byte arguments and
                                // diagonals pass (8, 8); the ptzControl result is returned as
                                // whether the event was consumed.
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 3, (byte) 0, (byte) 8);
                            } else if (mSingleTouchValue_x < 0 && mDeviation < 0.87) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 2, (byte) 0, (byte) 8);
                            } else if (mSingleTouchValue_y > 0 && mDeviation > 11.43) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 1, (byte) 0, (byte) 8);
                            } else if (mSingleTouchValue_y < 0 && mDeviation > 11.43) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 0, (byte) 0, (byte) 8);
                            } else if (mSingleTouchValue_x < 0 && mSingleTouchValue_y < 0 && mDeviation <= 11.43 && mDeviation >= 0.87) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 32, (byte) 8, (byte) 8);
                            } else if (mSingleTouchValue_x < 0 && mSingleTouchValue_y > 0 && mDeviation <= 11.43 && mDeviation >= 0.87) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 34, (byte) 8, (byte) 8);
                            } else if (mSingleTouchValue_x > 0 && mSingleTouchValue_y < 0 && mDeviation <= 11.43 && mDeviation >= 0.87) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 33, (byte) 8, (byte) 8);
                            } else if (mSingleTouchValue_x > 0 && mSingleTouchValue_y > 0 && mDeviation <= 11.43 && mDeviation >= 0.87) {
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 35, (byte) 8, (byte) 8);
                            } else {
                                return false;
                            }
                        }else if(mPointorCount == 2 && mTouchMoveTime > 300){
                        	//镜头缩放
                            isMove = true;
                            // The start points are the newest historical sample of each pointer in
                            // this batch, so the pinch is judged against the previous positions,
                            // not the ACTION_DOWN point.
                            mDoubleTouchStart_x1 = event.getHistoricalX(0, mHistorySize-1);
                            mDoubleTouchStart_y1 = event.getHistoricalY(0, mHistorySize - 1);
                            mDoubleTouchStart_x2 = event.getHistoricalX(1, mHistorySize - 1);
                            mDoubleTouchStart_y2 = event.getHistoricalY(1, mHistorySize - 1);

                            mDoubleTouchEnd_x1 = event.getX(0);
                            mDoubleTouchEnd_y1 = event.getY(0);
                            mDoubleTouchEnd_x2 = event.getX(1);
                            mDoubleTouchEnd_y2 = event.getY(1);
                            float mStartDistance_x, mStartDistance_y, mEndDistance_x, mEndDistance_y;
                            mStartDistance_x = mDoubleTouchStart_x2 - mDoubleTouchStart_x1;
                            mStartDistance_y = mDoubleTouchStart_y2 - mDoubleTouchStart_y1;
                            mEndDistance_x = mDoubleTouchEnd_x2 - mDoubleTouchEnd_x1;
                            mEndDistance_y = mDoubleTouchEnd_y2 - mDoubleTouchEnd_y1;

                            float mStartTouchDistance = (float)Math.sqrt(mStartDistance_x * mStartDistance_x + mStartDistance_y * mStartDistance_y);
                            float mEndTouchDistance = (float)Math.sqrt(mEndDistance_x * mEndDistance_x + mEndDistance_y * mEndDistance_y);

                            // Spreading the fingers zooms in (4) and pinching them zooms out (5).
                            // For example, a start gap of 100 px and an end gap of 120 px sends 4;
                            // equal gaps send nothing and return false.
                            if(mEndTouchDistance > mStartTouchDistance){
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 4, (byte) 0, (byte) 8);

                            }else if(mEndTouchDistance < mStartTouchDistance){
                                return previewModule.ptzControl(videoAdressList.getAddressno(), 5, (byte) 0, (byte) 8);

                            }else
                                return false;

                        }
                        // A move under 300 ms or with another pointer count falls through here and
                        // ends at the final return false.
                        break;
                    case MotionEvent.ACTION_UP:
                    	// A tap with no acted gesture toggles the overlay: showing it restarts the
                    	// hide timer, and hiding it cancels the pending hide.
                    	if(isMove == false){
                    		if(isHide){
                    			hideView(false); 
                    			threeM();
                    		}else{
                    			handler.removeCallbacks(runnable);
                    			hideView(true); 
                    		}
                    	}
                        break;
                    default:

                }
            	}else {
            		//海康设备或无控制权限：点击切换控制界面显示
            		switch (event.getAction()) {  
            		case MotionEvent.ACTION_DOWN:  
            			// Same tap toggle as above; isMove is never set to true on this path, so
            			// every up event toggles.
            			isMove = false;
            			break;  
            		case MotionEvent.ACTION_UP:  
            			if(isMove == false){
            				if(isHide){
            					hideView(false); 
            					threeM();
            				}else{
            					handler.removeCallbacks(runnable);
            					hideView(true); 
            				}
            			}
            			break;  
            		default:  
            			break;  
            		}  
            	}
                return false;
            }
        });
	}
	
		/**
		 * 显示隐藏的控制界面
		 */
		public void hideView(boolean isview) {
			// False shows the info bar and, if the user may control video and videoType is not 1,
			// the button pads for index 1 or the swipe hint for index 2; any other index shows no
			// control. True hides all of them.
			if (!isview) {
				isHide = isview;
				findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
				//判断控制权限
				if(WuLian.getUserLoginParam().getData().getIsControlVideo() == 0  || videoAdressList.getVideoType() == 1){
					findViewById(R.id.video_control_1).setVisibility(View.GONE);
					findViewById(R.id.video_control_2).setVisibility(View.GONE);
				}else{
					if(videoAdressList.getVideoCustomIndex() == 1){  
						findViewById(R.id.video_control_1).setVisibility(View.VISIBLE);
						findViewById(R.id.video_control_2).setVisibility(View.VISIBLE);
					}else if(videoAdressList.getVideoCustomIndex() == 2){
						toast_ptz.setVisibility(View.VISIBLE);
					}
				}
			} else {
				isHide = isview;
				findViewById(R.id.info_layout).setVisibility(View.GONE);
				findViewById(R.id.video_control_1).setVisibility(View.GONE);
				findViewById(R.id.video_control_2).setVisibility(View.GONE);
				toast_ptz.setVisibility(View.GONE);
			}
		}

		/**
		 * 定时隐藏界面
		 */
		public void threeM() {
			Log.i("视频类型", ""+videoAdressList.getVideoType());
			// Any pending hide is cancelled before a new one is posted, so repeated calls leave
			// only one timer.
			handler.removeCallbacks(runnable);
			//判断控制权限
			if(WuLian.getUserLoginParam().getData().getIsControlVideo() == 1  || videoAdressList.getVideoType() == 1){
				//3.5秒隐藏视频控制项
				handler.postDelayed(runnable, 3500);
			}else{
				//7秒隐藏视频控制项
				handler.postDelayed(runnable, 7000);
			}
		}

		//定时隐藏界面
		private Runnable runnable = new Runnable() {
			public void run() {
				// Hides only when the overlay is visible, so a late timer after a manual hide does
				// nothing.
				if (isHide == false) {
					Log.i(TAG, "隐藏设备控制界面！");
					hideView(true);	
				}
			}

		};

		private void closeVideo() {
			handler.removeCallbacks(runnable);
			// Players are released only in modes other than 0; in mode 0 they come from WuLian and
			// stay logged in. At most one of the two is released, with VideoPlayer taking
			// precedence.
			if(getIntent().getIntExtra("mode", 1) != 0){
				if(videoPlayer != null){
					videoPlayer.stop();
					videoPlayer.Logout();
					videoPlayer.Cleanup();
					videoPlayer = null;
				}else if(previewModule != null){
					previewModule.stopRealPlay();
				}
			}
			finish();
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the surface on return to the foreground; createSurface checks the surface's
		// validity itself.
		if(m_osurfaceView != null)
			createSurface(m_osurfaceView.getHolder());
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Only the VideoPlayer path detaches its window; clearnSurface reads videoPlayer without a
		// null check, hence the guard here.
		if(videoPlayer != null && m_osurfaceView != null){
			clearnSurface();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In modes other than 0, resets the shared quality to 1 so the next session starts at
		// standard definition, and logs out whichever SDK this activity used.
		if(getIntent().getIntExtra("mode", 1) != 0){
			WuLian.dwStreamType = 1;
			if (videoPlayer != null && videoPlayer.m_iLogID >= 0){
				videoPlayer.Logout();
				videoPlayer.Cleanup();
				videoPlayer = null;
			}
			if (previewModule != null){
				previewModule.stopRealPlay();
				INetSDK.Logout(mloginHandle);
			}
		}
		
	}
	
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://关闭视频播放
				closeVideo();
				break;
			default:
				break;
			}
			// Back closes the video. Other keys, volume included, keep their default handling.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeVideo();  //关闭视频
			break;
		case R.id.btn_dwStreamType:
			// Opening the popup cancels the hide timer so the overlay stays up while choosing; the
			// popup's dismiss listener restarts it.
			showPopupWindow(btn_dwStreamType);
			handler.removeCallbacks(runnable);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 镜头控制
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = true;
		boolean flag = false;
		int state = -1;
		// A down event sends the command with state 0 and cancels the hide timer; an up event
		// sends state 1 and restarts it; other actions are consumed without a command.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			state = 0;
			handler.removeCallbacks(runnable);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			state = 1;
			threeM();
		}else{
			return true;
		}
		try {
			// With no VideoPlayer login handle, the event is consumed without a command; any
			// exception in this block is logged and the event is reported as unhandled.
			if(videoPlayer.m_iLogID < 0){
				Log.e(TAG, "设备未连接！");
				return handled;
			}
			switch (v.getId()) {
			// Each button maps to its own command number, sent through control() with the down or
			// up state; failures are logged with the SDK's last error.
			case R.id.btn_ptz_up://上
				 flag = control(21, state);
					if (flag) {  
						Log.i(TAG, "控制设备-上-成功");
					} else {
						Log.e(TAG, "控制设备-上-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError()); 
					}
				break;
				case R.id.btn_ptz_down://下
				flag = control(22, state);
					if (flag) {
						Log.i(TAG, "控制设备-下-成功");
					} else {
						Log.e(TAG, "控制设备-下-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError());  
					}
				break;
				case R.id.btn_ptz_left://左
				flag = control(23, state);
					if (flag) {
						Log.i(TAG, "控制设备-左-成功");
					} else {
						Log.e(TAG, "控制设备-左-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError());  
					}
				break;
				case R.id.btn_ptz_right://右
				flag = control(24, state);
					if (flag) {
						Log.i(TAG, "控制设备-右-成功");
					} else {
						Log.e(TAG, "控制设备-右-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError());  
					}
				break;
				case R.id.btn_ptz_zoomIn://近
				flag = control(11, state);
					if (flag) {
						Log.i(TAG, "控制设备-近-成功");
					} else {
						Log.e(TAG, "控制设备-近-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError()); 
					}
				break;
				case R.id.btn_ptz_zoomOut://远
				flag = control(12, state);
					if (flag) {
						Log.i(TAG, "控制设备-远-成功");
					} else {
						Log.e(TAG, "控制设备-远-失败，错误代码: "+HCNetSDK.getInstance().NET_DVR_GetLastError());  
					}
				break;
				
				default:
					break;
				}
		} catch (Exception e) {
			Log.e(TAG, "触摸事件这边出现错误: "+e.toString());
			handled = false;
		}
		return handled;
	}

	/**
	 * 控制操作
	 * @param ctSw  控制参数
	 * @param ctSt  状态
	 */
	public boolean control(int ctSw,int ctSt) {
		
		boolean flag = false;
		// Sends the command on channel addressno with the current login handle and a fixed speed
		// argument of 4; on failure it shows a toast and returns false.
		if(!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(videoPlayer.m_iLogID, videoAdressList.getAddressno(), ctSw, ctSt, 4)){
			Toast.makeText(this, R.string.toast_22, Toast.LENGTH_SHORT).show();
			return flag;  
		}
		flag = true;
		return flag;
	}

	/**
	 * 创建surface
	 */
	private void createSurface(SurfaceHolder holder) {
		Surface surface = holder.getSurface();
		// The VideoPlayer path binds the holder to port m_iPort only when the port is not -1 and
		// the surface is valid. On failure it retries every 200 ms with the current holder until a
		// call succeeds or these checks fail.
		if(videoAdressList.getVideoCustomIndex() == 1){
			if(videoPlayer != null){
				Log.i(TAG, "surface创建");
				if (-1 != videoPlayer.m_iPort && true == surface.isValid()) {
					if (!Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0,
							holder)) {
						Log.e(TAG, "播放器设置视频窗口失败！");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								createSurface(m_osurfaceView.getHolder());
							}
						}, 200);
					}
				}
			}
		}else {
			// The other path just hands the surface view to previewModule when it exists.
			if (true == surface.isValid()) {
				if(previewModule != null)
					previewModule.changeSurfaceView(m_osurfaceView);
			}
		}
	}
	
	private void clearnSurface(){
		Log.i(TAG, "播放器设置视频窗口的释放！");
		if(videoAdressList.getVideoCustomIndex() == 1){
			// Passing null as the holder releases the player's window binding, and the result is
			// logged either way.
			if (-1 != videoPlayer.m_iPort && true == m_osurfaceView.getHolder().getSurface().isValid()) {
				if (!Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, null)) {
					Log.e(TAG, "播放器设置视频窗口失败！");
				}else{
					Log.e(TAG, "播放器设置视频窗口清空！");
				}
			}
		}
	}
	
	// 显示清晰度弹出框
	private void showPopupWindow(View view) {
		VideoPopupWindow menuPopupWindow = new VideoPopupWindow(this,view);
		final PopupWindow popupWindow = menuPopupWindow.showPopupWindow();
		// Dismissing the popup restarts the hide timer that onClick cancelled.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				threeM();
			}
		});
		// The first item selects 1 and the second selects 0. The field is set before
		// toChangeDWStreamType so the restart uses the new value, and WuLian.dwStreamType is then
		// updated for the label of a later mode 0 screen.
		menuPopupWindow.setOnClickLitener(new VideoPopupWindow.OnItemClick() {
			@Override
			public void onFirstItemClick(View view) {
				dwStreamType = 1;
				toChangeDWStreamType();
				WuLian.dwStreamType = dwStreamType;
				btn_dwStreamType.setText(((TextView) view).getText().toString());
				popupWindow.dismiss();
			}
			@Override
			public void onSecondItemClick(View view) {
				dwStreamType = 0;
				toChangeDWStreamType();
				WuLian.dwStreamType = dwStreamType;
				btn_dwStreamType.setText(((TextView) view).getText().toString());
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 切换码流操作
	 */
	public void toChangeDWStreamType() {
		loading = new Dialog_Loading(this);
		loading.show();
		loading.onLoading("切换清晰度..");
		// The restart runs as a posted task so the loading dialog is shown first.
		handler.post(new Runnable() {
			public void run() {
				//先关闭正在播放的预览  
				if(videoAdressList.getVideoCustomIndex() == 1){
					// On the VideoPlayer path the device is logged out only if the preview
					// stopped, then logged in again on a new thread; the resulting message 2
					// reaches state(), which plays with the new dwStreamType.
					if(videoPlayer.stopSinglePreview(videoAdressList.getAddressno())){
						videoPlayer.stop();
						videoPlayer.Logout();
					}
					login = new Thread(loginRunnable);
					login.start();
				}else {
					// LivePreviewModule restarts directly with the new stream type.
					previewModule.stopRealPlay();
					previewModule.startPlay(videoAdressList.getAddressno(),dwStreamType,m_osurfaceView);
				}
				
				hideView(false);
				handler.removeCallbacks(runnable); 
				// The completion message appears after 1.5 s, whatever the outcome of the restart.
				handler.postDelayed(new Runnable() {
					public void run() {
						loading.onComplete("已切换", 1200);
					}
				}, 1500);
			}
		});
	}

	//异步登录设备
	private class LoginTask extends AsyncTask<String,Integer,Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			// Runs the LivePreviewModule login off the main thread with the fetched IP, port and
			// credentials.
			return mLoginModule.login(videoAdressList.getLoginip(), videoAdressList.getPort(),
					videoAdressList.getUsername(), videoAdressList.getPassword());
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// onPostExecute runs on the main thread, so handleMessage is called directly instead
			// of sending a message. Result 1 lets state() play; result 7 makes dialogT show the
			// connection-failure dialog.
			if(aBoolean){
				Log.i(TAG, "onPostExecute: 登录成功");
				mloginHandle = mLoginModule.getLoginHandle();
				mDeviceInfo = mLoginModule.getDeviceInfo();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = 1;
				handler.handleMessage(msg);
			}else{
				Log.i(TAG, "onPostExecute: 登录失败");
				Message msg = new Message();
				msg.what = 2;
				msg.obj = 7;
				handler.handleMessage(msg);
			}
		}
	}	

	 //handler处理结果数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 2 carries a login result code and is dropped once the activity is finishing;
			// message 1 carries the Https JSON reply.
			if(msg.what == 2 && !isFinishing()){
				state((int)msg.obj);
			}else if(msg.what == 1){
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// A nonzero code skips parsing and calls state(10), which shows dialogT's
					// "connection failed" dialog.
					if(jsonObject.getInt("code") != Https.success){
						state(10);  //取到信息错误，跳入异常
					}else {
						//取数据
						videoAdressList = new Gson().fromJson(jsonObject.toString(),VideoAdressList.class).getData();
						// The player object that matches videoCustomIndex is created before login,
						// so state() finds it.
						if(videoAdressList.getVideoCustomIndex() == 1){
							videoPlayer = new VideoPlayer(); //初始化videoPlayer
							videoPlayer.setSurfaceView(m_osurfaceView);  //设置surfaceView
						}else {
							previewModule = new LivePreviewModule(VideoActivity.this);//初始化previewModule
							previewModule.changeSurfaceView(m_osurfaceView);
						}
						// The login runs on a new Thread, off the main thread.
						login = new Thread(loginRunnable);
						login.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					state(10);
				}
			}
		};
	};

	//异步处理
	private Runnable loginRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.what = 2;
			// Runs on the login thread; the VideoPlayer path posts its result with sendMessage, so
			// state() runs on the main thread.
			if(videoAdressList.getVideoCustomIndex() == 1) {
				VideoPlayer player = videoPlayer; //关闭界面时会被置空
				if (player != null) {
					// iMode 0 logs in by IP and port. iMode 2 also passes szDeviceInfo. The
					// returned code becomes msg.obj for state(); any other mode keeps 10.
					msg.obj = 10;
					if (videoAdressList.getIMode() == 0) {
						int code = player.loginDevice(videoAdressList.getLoginip(), videoAdressList.getPort(),
								videoAdressList.getUsername(), videoAdressList.getPassword());
						msg.obj = code;
						Log.i("VideoActivity", "11111: CODE:" + code);
					} else if (videoAdressList.getIMode() == 2) {
						int code = player.loginDevice(videoAdressList.getLoginip(), videoAdressList.getSzDeviceInfo(),
								videoAdressList.getPort(), videoAdressList.getUsername(), videoAdressList.getPassword());
						msg.obj = code;
					}
					// Reached only with a captured player; if the field was already cleared, no
					// message is sent and nothing follows.
					handler.sendMessage(msg);
				}
			}else {
				// The other path starts LoginTask, which reports through onPostExecute instead of
				// sendMessage.
				mLoginModule = new IPLoginModule();
				LoginTask loginTask = new LoginTask();
				loginTask.execute();
			}
		}
	};

}
