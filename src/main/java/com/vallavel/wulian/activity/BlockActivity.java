/*
 * Block detail screen with sensor and device tabs, a camera strip and an image pager. onCreate
 * builds the shared socket before the fragments, then starts two HTTP requests whose results come
 * back to handler as what 1 (camera list) and what 3 (images). Tapping a camera runs toLoginVideo,
 * which logs in on a worker thread and posts what 2; handler starts playback only if that result
 * still belongs to loginBean. stopVideo tears down whichever player exists and runs before each
 * new login, on close and in onDestroy.
 */
package com.vallavel.wulian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.google.gson.Gson;
import com.vallavel.adapter.Block_PhotoAdapter;
import com.vallavel.wulian.Interface.OnItemClickListener;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.Block_Device;
import com.vallavel.wulian.activity.fragment.Block_Sensor;
import com.vallavel.wulian.activity.resolve.BlockSocket;
import com.vallavel.wulian.adapter.Block_VideoAdapter;
import com.vallavel.wulian.adapter.Home_ViewPagerAdapter;
import com.vallavel.wulian.bean.BlockVideo;
import com.vallavel.wulian.http.Https;
import com.vallavel.wulian.tools.video.DaHua.IPLoginModule;
import com.vallavel.wulian.tools.video.DaHua.LivePreviewModule;
import com.vallavel.wulian.tools.video.DaHua.NetSDKLib;
import com.vallavel.wulian.tools.video.VideoPlayer;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域详情：传感器、设备控制和区域内的监控
 */
public class BlockActivity extends BaseActivity {

    private BlockSocket mSocket;
    public boolean wait = true;//断开监听用

    private SurfaceView m_osurfaceView;
    private Block_VideoAdapter videoAdapter;
    private VideoPlayer videoPlayer;//海康
    private IPLoginModule loginModule;//大华
    private LivePreviewModule previewModule;
    private BlockVideo.DataBean loginBean;//正在登录的监控
    private BlockVideo.DataBean videoBean;//正在播放的监控

    public BlockSocket getmSocket() {
        return mSocket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked once per creation, so both layouts must contain every id looked up
        // below or findViewById returns null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_block_land);
        } else {
            setContentView(R.layout.activity_block);
        }
        ((TextView) findViewById(R.id.block_name)).setText(getIntent().getStringExtra("fromCild"));
        findViewById(R.id.area_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same uuid feeds both fragments' arguments and both HTTP requests.
        String uuid = getIntent().getStringExtra("blockUuid");

        // 传感器和设备共用一个Socket，碎片的 initView 会用到，须先创建
        mSocket = new BlockSocket();
        // Both fragments receive this single Bundle instance.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        Block_Sensor block_sensor = new Block_Sensor();
        block_sensor.setArguments(bundle);
        Block_Device block_device = new Block_Device();
        block_device.setArguments(bundle);
        Home_ViewPagerAdapter adapter = new Home_ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(block_sensor, getString(R.string.block_tab1));
        adapter.addFragment(block_device, getString(R.string.block_tab2));
        ViewPager viewPager = (ViewPager) findViewById(R.id.frame_video);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 两个空提示叠在同一处，只留当前页的（当前页显示时会重新加载并设置自己的提示）
                findViewById(position == 0 ? R.id.empty_device : R.id.empty_sensor).setVisibility(View.GONE);
            }
        });

        m_osurfaceView = (SurfaceView) findViewById(R.id.Sur_Player);
        m_osurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 从全屏返回后把画面绑定回来
                if (videoPlayer != null) {
                    // Binds the player's port to the new surface holder so a running stream shows
                    // here again.
                    Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, holder);
                }
                if (previewModule != null) {
                    previewModule.changeSurfaceView(m_osurfaceView);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoAdapter = new Block_VideoAdapter(this);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The highlight is set at once; if the login fails, the video area is hidden but
                // this highlight stays.
                videoAdapter.setSelectVideo(position);
                toLoginVideo(videoAdapter.getmDatas().get(position));
            }
        });
        recyclerView.setAdapter(videoAdapter);

        // 只支持点选播放、全屏和关闭
        findViewById(R.id.btn_video_start).setVisibility(View.GONE);
        findViewById(R.id.btn_dwStreamType).setVisibility(View.GONE);
        findViewById(R.id.closeVideoFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopVideo clears loginBean first, so a login still in progress is discarded when
                // its message arrives.
                stopVideo();
                videoAdapter.setSelectVideo(-1);
                findViewById(R.id.video_layout).setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoBean is set only after playback starts, so nothing opens while a login is
                // pending or after a failure.
                if (videoBean != null) {
                    // 全屏播放沿用当前的播放器
                    WuLian.getInstance().setVideoPlayer(videoPlayer);
                    WuLian.getInstance().setPreviewModule(previewModule);
                    Intent intent = new Intent(BlockActivity.this, VideoActivity.class);
                    intent.putExtra("mode", 0);
                    intent.putExtra("videoBean", videoBean);
                    startActivity(intent);
                }
            }
        });

        // The last argument becomes msg.what in handler: 1 for the camera list and 3 for images,
        // while 2 is reserved for login results.
        Https.getBlockVideo(this, uuid, handler, 1);
        Https.getBlockImage(this, uuid, handler, 3);
    }

    /**
     * 子线程登录监控，结果交给 handler 播放
     */
    private void toLoginVideo(final BlockVideo.DataBean bean) {
        // Stopping first ensures only one session exists; it clears loginBean, which is then set
        // to the new camera.
        stopVideo();
        loginBean = bean;
        findViewById(R.id.video_layout).setVisibility(View.VISIBLE);
        // The animation frame stays visible until handler confirms playback.
        findViewById(R.id.anim_frame).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                // videoCustomIndex 1 selects VideoPlayer; any other value uses NetSDKLib with
                // IPLoginModule.
                if (bean.getVideoCustomIndex() == 1) {
                    videoPlayer = new VideoPlayer();
                    // Mode 2 uses the overload that also takes szDeviceInfo.
                    if (bean.getIMode() == 2) {
                        code = videoPlayer.loginDevice(bean.getLoginip(), bean.getSzDeviceInfo(), bean.getPort(), bean.getUsername(), bean.getPassword());
                    } else {
                        code = videoPlayer.loginDevice(bean.getLoginip(), bean.getPort(), bean.getUsername(), bean.getPassword());
                    }
                } else {
                    NetSDKLib.getInstance().init();
                    loginModule = new IPLoginModule();
                    // The boolean result is mapped to 1 for success and 7 for failure, so
                    // handler's failure test also covers this path.
                    code = loginModule.login(bean.getLoginip(), bean.getPort(), bean.getUsername(), bean.getPassword()) ? 1 : 7;
                }
                // arg1 carries the code, and obj carries the bean so handler can compare it by
                // identity with loginBean.
                handler.sendMessage(handler.obtainMessage(2, code, 0, bean));
            }
        }).start();
    }

    private void stopVideo() {
        loginBean = null;
        videoBean = null;
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.Logout();
            videoPlayer.Cleanup();
            videoPlayer = null;
        }
        if (previewModule != null) {
            previewModule.stopRealPlay();
            // Logs out with the login handle that this preview was given when it was created.
            INetSDK.Logout(loginModule.getLoginHandle());
            previewModule = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The text of msg.obj is parsed by Gson; a null or empty list leaves the adapter
                // and switch_Video untouched.
                List<BlockVideo.DataBean> list = new Gson().fromJson(msg.obj.toString(), BlockVideo.class).getData();
                if (list != null && list.size() > 0) {
                    videoAdapter.setmDatas(list);
                    findViewById(R.id.switch_Video).setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 2) {
                BlockVideo.DataBean bean = (BlockVideo.DataBean) msg.obj;
                // 登录期间已换了监控、关闭了画面或退出了界面
                if (bean != loginBean) {
                    return;
                }
                boolean play = false;
                // 登录返回 0、7、10 为失败
                if (msg.arg1 != 0 && msg.arg1 != 7 && msg.arg1 != 10) {
                    if (bean.getVideoCustomIndex() == 1) {
                        videoPlayer.setSurfaceView(m_osurfaceView);
                        // play returns -1 on failure, which leaves play false.
                        play = videoPlayer.play(bean.getAddressno(), WuLian.dwStreamType) != -1;
                    } else {
                        previewModule = new LivePreviewModule(BlockActivity.this);
                        previewModule.setMloginHandle(loginModule.getLoginHandle());
                        previewModule.setmDeviceInfo(loginModule.getDeviceInfo());
                        play = previewModule.startPlay(bean.getAddressno(), WuLian.dwStreamType, m_osurfaceView);
                    }
                }
                if (play) {
                    // Recording the playing camera is what enables the fullscreen button.
                    videoBean = bean;
                    findViewById(R.id.anim_frame).setVisibility(View.GONE);
                } else {
                    // On any failure, including codes 0, 7 and 10, the whole video area is hidden;
                    // INVISIBLE keeps its space in the layout.
                    findViewById(R.id.video_layout).setVisibility(View.INVISIBLE);
                    Toast.makeText(BlockActivity.this, R.string.toast_20, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 3) {
                // 区块图片，地址同首页区块列表的图片
                try {
                    JSONObject obj = (JSONObject) msg.obj;
                    // Any result state other than success is silently ignored.
                    if (obj.getInt(Https.resultState) == Https.success) {
                        JSONArray data = obj.getJSONArray("data");
                        List<String> pics = new ArrayList<String>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each blockPic path is appended to a fixed host prefix.
                            pics.add("http://farm-platform.example" + data.getJSONObject(i).getString("blockPic"));
                        }
                        ViewPager picSwitch = (ViewPager) findViewById(R.id.viewpager_picSwitch);
                        // Each response installs a new adapter that replaces the previous one.
                        picSwitch.setAdapter(new Block_PhotoAdapter(BlockActivity.this, pics, picSwitch));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the image pager stays as it was.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The shared socket is resumed every time the screen comes to the front.
        mSocket.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is closed before the video is stopped, and stopVideo also invalidates any
        // login still pending.
        mSocket.close();
        stopVideo();
    }
}
