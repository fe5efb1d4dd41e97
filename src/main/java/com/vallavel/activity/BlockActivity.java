/*
 * Shows one block: it fetches the block's details by uuid over HTTP, hands the JSON to
 * BlockResolve to fill the sensor and control fragments, lists the block's cameras, and plays a
 * chosen camera through VideoPlayer onto a SurfaceView. handler_block, created on the main thread,
 * ties the steps together. Message 1 carries the block data and leads to socket start and reInit,
 * and message 120 carries a preview result. Login and preview run on worker threads and post their
 * results back through that handler. Rotation is handled in place by swapping two pre-inflated
 * layouts and re-finding every view. A connectivity receiver drops and re-opens the socket, and a
 * photo carousel advances itself every six seconds.
 */
package com.vallavel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.github.nkzawa.socketio.client.Socket;
import com.vallavel.WuLian;
import com.vallavel.activity.fragment.Block_Device;
import com.vallavel.activity.fragment.Block_Status;
import com.vallavel.activity.resolve.BlockResolve;
import com.vallavel.activity.resolve.VideoPopupWindow;
import com.vallavel.adapter.Block_PhotoAdapter;
import com.vallavel.adapter.Block_VideoAdapter;
import com.vallavel.adapter.Block_ViewPagerAdapter;
import com.vallavel.bean.VideoAdress;
import com.vallavel.http.CheckSession;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.tools.video.VideoPlayer;
import com.vallavel.wulian.adapter.WeatherPicAdapter;
import com.vallavel.view.VideoRelativeLayout;
import com.vallavel.wulian.R;

import java.util.List;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONObject;

/**
 * Serves as the SurfaceHolder callback, so the decoder window can be bound when the surface
 * appears, and as one shared click listener that branches on the clicked view's id.
 */
public class BlockActivity extends BaseActivity implements  SurfaceHolder.Callback,View.OnClickListener{

    private final String TAG = "BlockActivity";

    private RecyclerView mRecyclerView;
    private Block_VideoAdapter mAdapter;
    public Block_Status fragmentEquipment_state;
    public Block_Device fragmentEquipment_control;
    /**
     * Found again after every layout swap, so any code holding it must be re-pointed, as data()
     * does for videoPlayer.
     */
    private SurfaceView m_osurfaceView = null;//播放 surfaceView
    private RelativeLayout anim_frame;
    private Block_ViewPagerAdapter adapter;
    private TextView londing_text;
    private ImageView anim_pic;
    private AnimationDrawable animationDrawable;
    private LinearLayout layout_equipment;
    /**
     * Stays null unless the block has at least one sensor or device; see startSocket.
     */
    public Socket mSocket;

    /**
     * The carousel page the auto-advance runnable last read.
     */
    private int index ;
    private LinearLayout pointGroup;
    private FrameLayout pointWhite;
    /**
     * The carousel's auto-advance task, replaced on each initViewPager call; the old one is
     * removed from the handler first.
     */
    private Runnable run;

    private TextView block_name,area_name;
    private VideoRelativeLayout video_layout;
    private TextView btn_video_start;
    private TextView closeVideoFrame;
    private TextView fullscreen;
    private ViewPager viewPager_picSwitch;
    private Block_PhotoAdapter pagerAdapter;

    private LinearLayout weather_frame;
    private TextView weather_info;
    private TextView title_weather_pic;


    private String strIP;
    private String strUser;
    private String strPsd;
    private int nPort;
    /**
     * The channel number passed to startPreview for the selected camera.
     */
    private int addressNo;
    /**
     * Together with isLogin this picks the btn_video_start branch: not logged in leads to login,
     * logged in but idle leads to preview, and both set leads to stop.
     */
    private boolean isPlaying = false;
    private boolean isLogin = false;

    /**
     * 0 selects the stream labelled "高清" and 1 the one labelled "普清", as the popup and onResume
     * set them; it is read by startPreview.
     */
    private int dwStreamType = 1;
    private TextView btn_dwStreamType;
    /**
     * Copied from the selected camera and forwarded to VideoActivity on fullscreen.
     */
    private int videoType = 1;



    private VideoPlayer videoPlayer ;


    /**
     * Index into videoAdressList of the selected camera; it is 0 until a list item is tapped.
     */
    private int postion = 0;
    /**
     * True while the decoder window is taken to be bound to the surface; createSurface sets it and
     * clearnSurface clears it, each rolling back if setVideoWindow fails.
     */
    private boolean surfaceIsVail = false;
    /**
     * Whether the video control panel is currently hidden.
     */
    private boolean isHide =false;

    /**
     * Gate for reStartSocket: disconnection sets it false, and a scheduled reconnect sets it true
     * and checks it again before connecting.
     */
    public boolean wait = true;//断开监听用
    public int wifi = 1;
    public int mobile = 0;
    public int none = 2;
    /**
     * Starts as none, so the first broadcast reporting Wi-Fi or mobile while a socket exists
     * counts as a change.
     */
    public int netWorkState = none;
    private EquipmentNetCheck myReceiver;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String uuid;


    public BlockResolve blockResolve ;

    public List<VideoAdress> videoAdressList;
    private List<String> pic_list;

    /**
     * The window attributes, kept and edited in place to switch FLAG_FULLSCREEN on or off per
     * orientation.
     */
    private WindowManager.LayoutParams params;
    /**
     * Both layouts are inflated once and reused on each rotation, so views added to one, such as
     * carousel dots, are still there the next time it is shown.
     */
    private View activity_block_land,activity_block;
    /**
     * Carousel state: false after a drag has cancelled auto-advance, and true again once idle has
     * rescheduled it.
     */
    private boolean flag = true;
    /**
     * Ensures blockResolve.firstSetData runs only on the first reInit and not after rotations.
     */
    private boolean isfirst = true;




    /**
     * Called by the fragments to register their handlers; blockResolve must already exist, which
     * onCreate ensures before the fragments are attached.
     */
    public void setHandlerStatus(Handler handler_status){
        blockResolve.setHandler_status(handler_status);
    }
    public void setHandlerDevice(Handler handler_device){
        blockResolve.setHandler_device(handler_device);
    }

    /**
     * Landscape shows the fullscreen layout with no layout limits, and portrait clears both flags.
     * The order of the steps matters: blockResolve and videoPlayer come first because data() binds
     * the player to the surface, the pager gets its adapter before getData, and the response path
     * calls reInit on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        params = getWindow().getAttributes();

        activity_block = LayoutInflater.from(this).inflate(R.layout.activity_block, null, true);
        activity_block_land = LayoutInflater.from(this).inflate(R.layout.activity_block_land, null, true);


        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("当前", "-横屏");
            setContentView(activity_block_land);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("当前", "-竖屏");
            setContentView(activity_block);
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // An empty uuid makes getData show a message instead of sending a request.
        uuid = getIntent().getStringExtra("blockUuid");

        if (!initeActivity()){
            finish();
        }else{
            blockResolve = new BlockResolve(this);
            blockResolve.setmHandler(handler_block);
            if (videoPlayer == null){
                videoPlayer = new VideoPlayer();//实例化视频播放器
            }
            fragmentEquipment_state = new Block_Status();
            fragmentEquipment_control = new Block_Device();

            adapter = new Block_ViewPagerAdapter(getSupportFragmentManager(),this);
            adapter.addFragment( fragmentEquipment_state,"传感");
            adapter.addFragment( fragmentEquipment_control,"控制");

            data();
            setViewPager();

            getData();
            setTabSelection(0);

            registerReceiver();

        }


    }


    /**
     * Rebinding the player here matters after a rotation, because m_osurfaceView then refers to
     * the other layout's SurfaceView.
     */
    public void data() {


        area_name.setText(getIntent().getStringExtra("from"));

        block_name.setText(getIntent().getStringExtra("fromCild"));

        videoPlayer.setSurfaceView(m_osurfaceView);

    }

    /**
     * Runs after the block data arrives and after each rotation; setStatus is last because it
     * reads videoAdressList and the views found just before.
     */
    public void reInit(){

        data();
        initViewPager();
        setWeather();

        if (isfirst){
            isfirst = false;
            blockResolve.firstSetData();
        }
        setStatus();

    }



    /*****
     *
     *
     *  屏幕方向切换时重新加载布局
     *
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unbinds the decoder from the old surface and drops the old holder's callback, so the
        // layout about to be hidden cannot rebind it.
        clearnSurface();
        m_osurfaceView.getHolder().removeCallback(this);
        // The selected tab is kept so it can be restored once the adapter is attached to the new
        // layout's pager.
        int pos = viewPager.getCurrentItem();

        // Detaching the adapter releases the fragments from the old pager before setViewPager
        // attaches them to the new one.
        viewPager.setAdapter(null);
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("切换", "-横屏");
            setContentView(activity_block_land);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("切换", "-竖屏");
            setContentView(activity_block);
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (initeActivity()){

            reInit();
            setViewPager();
            // reInit may have bound the window while playing; clearing it resets surfaceIsVail so
            // surfaceCreated on the new view binds it once the callback is added.
            clearnSurface();
            m_osurfaceView.getHolder().addCallback(this);

            setTabSelection(pos);
        }

    }

    /**
     * Posts to the block endpoint with the shared cookie; CheckSession is given handler_block and
     * the code 1, and the handler treats what 1 as the response and what 0 as a failed request.
     */
    private void getData(){
        if (uuid.equals("")){
            Snackbar.make(layout_equipment, "没有内容。", Snackbar.LENGTH_LONG).show();
        }else{
            String URL = "http://iot.example/hdlwebapi/block/get?UUID="+uuid;
            new CheckSession(BlockActivity.this, Request.Method.POST,URL, handler_block, 1, null, WuLian.cookie).getData();
        }
    }

    /*****
     *
     *
     *  查找控件并设置监听
     *
     */
    private boolean initeActivity(){
        // findViews must come first, since the callback and the listeners go on the views it has
        // just found.
        findViews();
        m_osurfaceView.getHolder().addCallback(BlockActivity.this);
        setListeners();
        return true;
    }



    private void findViews() {


        viewPager = (ViewPager) findViewById(R.id.frame_video);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Links the tabs to the pager; the "传感" and "控制" titles come from the adapter that
        // setViewPager attaches later.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        mRecyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        pointGroup= ((LinearLayout) findViewById(R.id.point_group));
        pointWhite= ((FrameLayout) findViewById(R.id.point_white));
        viewPager_picSwitch = (ViewPager) findViewById(R.id.viewpager_picSwitch);

        video_layout = (VideoRelativeLayout) findViewById(R.id.video_layout);
        anim_frame = (RelativeLayout) findViewById(R.id.anim_frame);
        londing_text = (TextView) findViewById(R.id.londing_text);
        anim_pic= (ImageView) findViewById(R.id.anim_pic);
        // The anim_pic background in both layouts must be an AnimationDrawable, or this cast
        // fails.
        animationDrawable = (AnimationDrawable) anim_pic.getBackground();

        m_osurfaceView = (SurfaceView) findViewById(R.id.Sur_Player);

        layout_equipment = (LinearLayout) findViewById(R.id.layout_equipment);

        weather_frame = (LinearLayout) findViewById(R.id.weather_frame);
        area_name = (TextView) findViewById(R.id.area_name);
        block_name = (TextView) findViewById(R.id.block_name);
        closeVideoFrame = (TextView) findViewById(R.id.closeVideoFrame);
        btn_video_start = (TextView) findViewById(R.id.btn_video_start);
        fullscreen = (TextView) findViewById(R.id.fullscreen);
        btn_dwStreamType = (TextView) findViewById(R.id.btn_dwStreamType);

        weather_info = (TextView) findViewById(R.id.weather_info);
        title_weather_pic = (TextView) findViewById(R.id.title_weather_pic);
    }

    private void setListeners(){
        btn_video_start.setOnClickListener(this);
        closeVideoFrame.setOnClickListener(this);
        // Tapping the area title behaves like back: it closes the video and finishes the activity.
        area_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeVideo();
            }
        });
        fullscreen.setOnClickListener(this);
        m_osurfaceView.setOnClickListener(this);
        weather_frame.setOnClickListener(this);
    }



    private void setViewPager(){
        viewPager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are pages (two here) stops either fragment
        // being torn down on a tab switch.
        viewPager.setOffscreenPageLimit(adapter.getCount());

    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new EquipmentNetCheck();
        // Registered in onCreate and unregistered in onDestroy. Android delivers the current
        // connectivity broadcast on registration, so onReceive runs once at once.
        registerReceiver(myReceiver,filter);
        // myReceiver 表示一个广播接收器, filter表示拦截器
    }

    private void unregisterReceiver(){
        unregisterReceiver(myReceiver);
    }


    public void startSocket(){

        // A block with neither sensors nor devices gets no socket, so mSocket stays null and every
        // socket branch elsewhere is skipped.
        if (blockResolve.blockSensorLists.size() !=0 || blockResolve.blockDeviceList.size() !=0){
            mSocket = blockResolve.startSocket();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Resets the shared stream type, so the next block opens on stream 1.
        WuLian.dwStreamType = 1;
        if (videoPlayer != null ){
            // Logout and Cleanup run only while logged in, where m_iLogID is 0 or more.
            if (videoPlayer.m_iLogID >=0){
                videoPlayer.Logout();
                videoPlayer.Cleanup();
            }
        }

        // Stops the carousel from firing after the activity is gone.
        handler_block.removeCallbacks(run);

        if (mSocket != null){
            Log.i("BlockActivity", "关闭Socket");
            // Unbinds before disconnecting, the same order used on network loss.
            blockResolve.onUnBind();
            mSocket.disconnect();
        }

        unregisterReceiver();
    }

    /**
     * true starts the loading animation unless it is already running, in which case it returns
     * before setOneShot; false stops it.
     */
    private void startAnim_Lalian(boolean s){
        if (s){
            if (animationDrawable.isRunning()){

                return ;
            }
            animationDrawable.start();
        }else {
            animationDrawable.stop();
        }
        animationDrawable.setOneShot(false);
    }

    /**
     *
     * 设置设备栏目
     */
    public void setStatus(){


        // A null list means the block data has not arrived, so nothing changes. An empty list
        // hides the video area. A non-empty list shows the camera picker, and if a stream is
        // already playing, as after a rotation, it re-shows and rebinds the surface.
        if (videoAdressList != null){
            if (videoAdressList.size()==0){
                video_layout.setVisibility(View.INVISIBLE);
                startAnim_Lalian(false);
            }else{
                if (isPlaying){
                    Log.i("视频", "正在播放");
                    m_osurfaceView.setVisibility(View.VISIBLE);
                    video_layout.setVisibility(View.VISIBLE);
                    createSurface(m_osurfaceView.getHolder());
                    videoPlayer.setSurfaceView(m_osurfaceView);
                    createSurface(m_osurfaceView.getHolder());
                    btn_video_start.setBackgroundResource(R.drawable.button_pause);
                }

                if (videoAdressList.size() > 0){

                    ((LinearLayout) findViewById(R.id.switch_Video)).setVisibility(View.VISIBLE);


                    // The adapter is built once and reused across rotations; a tap stores the
                    // index, highlights it and restarts the video on that camera.
                    if (mAdapter == null){
                        mAdapter = new Block_VideoAdapter(this,videoAdressList);
                        mAdapter.setOnItemClickLitener(new Block_VideoAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                postion = position;
                                mAdapter.setSelectVideo(position);
                                toChangeVideo();
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }
                    mRecyclerView.setAdapter(mAdapter);
                }
                startAnim_Lalian(false);
                anim_frame.setVisibility(View.GONE);
                hideView(false);
            }

        }


    }

    /**
     * Shows the loading overlay, then on the main thread stops any preview and logs out, so the
     * click that follows finds isLogin false and logs in to the camera at postion. A failed Logout
     * leaves isLogin true, so the click restarts the preview on the current login.
     */
    public void toChangeVideo(){
        if (video_layout.getVisibility() != View.VISIBLE){
            video_layout.setVisibility(View.VISIBLE);
        }
        if (anim_frame.getVisibility() != View.VISIBLE){
            startAnim_Lalian(true);
            londing_text.setText("正在连接...");
            anim_frame.setVisibility(View.VISIBLE);

        }

        handler_block.post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying){
                    stopPlaying();
                }
                if (videoPlayer.m_iLogID >= 0 ){
                    if (videoPlayer.Logout()){
                        isLogin = false;
                    }
                }
                hideView(false);

                // Cancels any pending auto-hide so the panel stays visible during reconnection.
                handler_block.removeCallbacks(hideView);

                onClick(btn_video_start);
            }
        });
    }

    /**
     * Runs on a worker thread and copies the camera's credentials into fields that startPlaying
     * (addressNo) and fullscreen (videoType) read later. It logs in only when m_iLogID is below 0,
     * so it does nothing while already logged in.
     */
    public void toLoginVideoDevice(int pos){
        strIP = videoAdressList.get(pos).getLoginip();
        strUser = videoAdressList.get(pos).getUsername();
        strPsd = videoAdressList.get(pos).getPassword();
        nPort =  videoAdressList.get(pos).getPort();
        addressNo = videoAdressList.get(pos).getAddressno();
        videoType = videoAdressList.get(pos).getVideoType();



        if (videoPlayer.m_iLogID < 0){//判断是否登录
            if (videoPlayer.Login(strIP,nPort, strUser, strPsd)){
                Log.i(TAG,"视频设备登录成功：" + videoPlayer.m_iPort);
                isLogin = true;
                // Re-enters the click handler with isLogin now true and isPlaying false, so it
                // takes the start-preview branch.
                onClick( btn_video_start);
            }else{
                Log.i(TAG,"视频设备登录失败：" + videoPlayer.m_iPort);
                Snackbar.make(layout_equipment, "视频设备连接失败，请检查网络后重试", Snackbar.LENGTH_LONG).show();
                isLogin = false;

                // The overlay reset is posted because this method runs on the worker thread.
                handler_block.post(new Runnable() {
                    @Override
                    public void run() {
                        startAnim_Lalian(false);
                        anim_frame.setVisibility(View.GONE);
                    }
                });
            }
        }


    }

    public void setWeather(){
        // Both shared weather values are needed; the icon uses the type of the first week entry
        // and the text uses today's temperature.
        if (WuLian.weekWeathers != null && WuLian.todayWeather != null){
            weather_frame.setVisibility(View.VISIBLE);
            String wendu = WuLian.todayWeather.getWendu();
            String type = WuLian.weekWeathers.get(0).getType();
            weather_info.setText(wendu);

            WeatherPicAdapter.setWeatherPic(type,title_weather_pic);
        }else {
            weather_frame.setVisibility(View.GONE);
        }
    }


    private void setTabSelection(int index){
        viewPager.setCurrentItem(index);
    }

    public void startPlaying(){
        // Starts at 2 and is replaced by startPreview's result when logged in; the 120 branch
        // treats values of 0 or more as a started preview.
        int status = 2;
        if (videoPlayer.m_iLogID >= 0) {
            createSurface(m_osurfaceView.getHolder());
            videoPlayer.setSurfaceView(m_osurfaceView);
            status = videoPlayer.startPreview(addressNo,dwStreamType);
        }

        Message msg = new Message();
        msg.what = 120;
        msg.obj = status;
        // Called directly rather than queued, so it runs on the calling worker thread; the 120
        // branch posts its UI work to the main thread itself.
        handler_block.handleMessage(msg);
    }
    /**
     * isPlaying is cleared and the play icon restored only when stopPreview returns a negative
     * value, and the return value reports that case.
     */
    public boolean stopPlaying(){
        boolean s = false;
        if (videoPlayer.m_iLogID >= 0){
            Log.i("BlockActivity", "停止播放！");
            if (videoPlayer.stopPreview() < 0){
                isPlaying = false;
                btn_video_start.setBackgroundResource(R.drawable.button_playing);
                s = true;
            }
        }

        return  s;
    }
    /**
     * Logs out, releases and drops the player when logged in, then finishes in every case; the
     * back key and the area title use it.
     */
    private void closeVideo(){
        if (videoPlayer.m_iLogID >=0){
            if (isPlaying){
                stopPlaying();
            }

            videoPlayer.Logout();
            videoPlayer.Cleanup();
            videoPlayer = null;
        }
        finish();
    }



    /**
     * Created during construction on the main thread, so it is bound to the main looper. It
     * handles what 0 for a failed request, what 1 for the block response and what 120 for a
     * preview result.
     */
    private Handler handler_block = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            if (msg.what == 0){ // 请求网络出现问题
                Snackbar.make(layout_equipment, "网络超时。", Snackbar.LENGTH_LONG).show();
                anim_pic.setVisibility(View.GONE);
                londing_text.setText("加载失败!");

            }else if (msg.what == 1){
                JSONObject jsonObject = (JSONObject) msg.obj;
                try{
                    int code = jsonObject.getInt("code");
                    // A non-zero code leaves the loading overlay showing a failure text instead of
                    // the block contents.
                    if (code != 0) {// 请求出现问题
                        Snackbar.make(layout_equipment, "获取失败。", Snackbar.LENGTH_LONG).show();
                        anim_pic.setVisibility(View.GONE);
                        londing_text.setText("加载失败!");
                    }else {

                        JSONObject data = jsonObject.getJSONObject("data");

                        // Parsing must come first: the camera list and photo list are read from
                        // blockResolve only after setAllData and getData have filled it.
                        blockResolve.setAllData(data);// 设置到服务器保存数据解析
                        blockResolve.getData();// 从解析服务器保存数据到界面


                        videoAdressList = blockResolve.getVideoAdressList();
                        pic_list = blockResolve.getPic_list();


                        // The socket starts before reInit; the socket decision uses the sensor and
                        // device lists that were just parsed.
                        startSocket();

                        reInit();
                    }

                }catch(Exception e){
                    // Any JSON error is only printed, so the screen stays in its loading state.
                    e.printStackTrace();
                }
            }else if (msg.what == 120){
                final int status = (int) msg.obj;
                // Posted because startPlaying delivers this message from a worker thread.
                handler_block.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status >= 0) {
                            isPlaying = true;

                            btn_video_start.setBackgroundResource(R.drawable.button_pause);
                            // Schedules the controls to hide 3.5 s after playback starts.
                            threeM();
                        }
                        else if (status < 0) {
                            isPlaying = false;

                            btn_video_start.setBackgroundResource(R.drawable.button_playing);
                            Toast.makeText(BlockActivity.this, "播放失败了。", Toast.LENGTH_SHORT).show();

                        }

                        // The loading overlay stays for 1.2 s after either result before it is
                        // removed.
                        handler_block.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim_Lalian(false);
                                anim_frame.setVisibility(View.GONE);

                                mRecyclerView.setEnabled(true);
                            }
                        },1200);

                    }
                });
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back logs out of the camera and finishes, with no other back handling.
                closeVideo();
                break;
        }
        // Only back is consumed; other keys, volume included, keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v){

        switch (v.getId()){
            case R.id.weather_frame: {
                Intent intent = new Intent(this, WeatherActivity.class);
                ActivityCompat.startActivity(this, intent, Animation_Tools.scaleUpAnimation(weather_frame).toBundle());

            }
            break;
            // Tapping the video toggles the control panel only while playing; any pending
            // auto-hide is cancelled first so it cannot undo the toggle.
            case R.id.Sur_Player:
                if (isPlaying){
                    handler_block.removeCallbacks(hideView);
                    if (!isHide){
                        hideView(true);
                    }else {
                        hideView(false);
                    }

                }
                break;

            case R.id.btn_dwStreamType:
                showPopupWindow(btn_dwStreamType);
                handler_block.removeCallbacks(hideView);

                break;
            // Three-state button. Not logged in, it shows "正在连接..." and logs in on a thread, which
            // calls back in here on success. Logged in but idle, it starts the preview on a
            // thread. Playing, it stops and shows the controls.
            case R.id.btn_video_start:
                if (m_osurfaceView.getVisibility() != View.VISIBLE){
                    m_osurfaceView.setVisibility(View.VISIBLE);
                }

                if (!isLogin){

                    if (anim_frame.getVisibility() != View.VISIBLE){
                        startAnim_Lalian(true);
                        londing_text.setText("正在连接...");
                        anim_frame.setVisibility(View.VISIBLE);

                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            toLoginVideoDevice(postion);
                        }
                    }).start();
                    break;

                }

                if (!isPlaying && isLogin){//判断是否在播放

                    if (anim_frame.getVisibility() != View.VISIBLE){
                        startAnim_Lalian(true);
                        londing_text.setText("开始播放...");
                        anim_frame.setVisibility(View.VISIBLE);

                    }
                    Log.i(TAG,"开始播放！");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startPlaying();
                        }
                    }).start();
                    break;
                }

                if (isLogin && isPlaying){//判断是否在播放
                    stopPlaying();
                    handler_block.removeCallbacks(hideView);
                    hideView(false);
                }

                break;
            // Clears the list highlight with -1 and hides the video area; the login is kept.
            case R.id.closeVideoFrame:
                if (isPlaying){
                    stopPlaying();
                }
                mAdapter.setSelectVideo(-1);
                video_layout.setVisibility(View.INVISIBLE);
                break;
            // Only while playing: the decoder window is released, and the live player is handed
            // over through the WuLian instance so VideoActivity reuses the same login and preview.
            case R.id.fullscreen:
                if ( isPlaying){
                    clearnSurface();
                    Intent intent = new Intent();
                    intent.putExtra("isFucreen",true);
                    intent.putExtra("videoType",videoType);

                    intent.putExtra("videoName",getIntent().getStringExtra("from")+">"+getIntent().getStringExtra("fromCild"));
                    intent.putExtra("videoAdress",videoAdressList.get(postion));
                    intent.setClass(this, VideoActivity.class);
                    WuLian.getInstance().videoPlayer = videoPlayer;
                    // Landscape uses a shared-element transition on the surface, with
                    // R.string.video_fullscreen as the transition name; portrait starts plainly.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, m_osurfaceView, getString(R.string.video_fullscreen));
                        ActivityCompat.startActivity(this, intent, options.toBundle());

                    }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        startActivity(intent);

                    }
                }

                break;

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds only when a player exists and the window is not already bound, so a second
        // callback on the same surface does no work.
        if (videoPlayer !=null){
            Log.i(TAG,"surface被创建" + videoPlayer.m_iPort);
            if (!surfaceIsVail){
                createSurface(holder);
            }


        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The quality label follows the shared dwStreamType.
     */
    @Override
    protected void onResume(){
        super.onResume();

        if (btn_dwStreamType !=null){
            if (WuLian.dwStreamType == 0 ){
                btn_dwStreamType.setText("高清");
            }else {
                btn_dwStreamType.setText("普清");
            }
        }
        // A socket that was created but is no longer connected is torn down and the block data
        // fetched again; the response path then calls startSocket, which creates a fresh socket.
        if (mSocket !=null && mSocket.id() != null){
            Log.i(TAG,"Socket id: " +mSocket.id());
            if (!mSocket.connected()) {
                blockResolve.onUnBind();
                mSocket.disconnect();
                getData();
            }
        }else {
            // With no socket yet, one is started only when blockResolve.on is set.
            if (blockResolve != null && blockResolve.on && mSocket ==null){
                mSocket = blockResolve.startSocket();
            }
        }

        index = viewPager_picSwitch.getCurrentItem();

        // Re-adds the surface callback, so surfaceCreated can rebind the decoder when the surface
        // comes back after a pause.
        if (m_osurfaceView != null)
            m_osurfaceView.getHolder().addCallback(BlockActivity.this);
    }



    @Override
    protected void onPause(){
        super.onPause();
        if (m_osurfaceView != null && videoPlayer != null){
            if (surfaceIsVail){
                clearnSurface();
            }

        }
    }





    /**
     * Hides or shows the control panel; showing it while playing schedules the next auto-hide
     * through threeM.
     */
    public void hideView(boolean hide){
        isHide = hide;

        if (isHide){
            ((RelativeLayout)findViewById(R.id.video_contentPanel)).setVisibility(View.GONE);
        }else {
            ((RelativeLayout)findViewById(R.id.video_contentPanel)).setVisibility(View.VISIBLE);
            if (isPlaying){
                threeM();
            }

        }
    }

    public void threeM(){


        // Each call posts another hide; callers that need one timer remove the pending hideView
        // first.
        handler_block.postDelayed(hideView, 3500);


    }



    /**
     * 隐藏设备控制按钮
     */
    private Runnable hideView = new Runnable() {
        // Shares its name with the hideView(boolean) method and hides the panel only if it is
        // still shown when the timer fires.
        @Override
        public void run() {
            if (!isHide){
                Log.i(TAG, "隐藏设备控制按钮！");
                hideView(true);
            }

        }
    };


    /**
     * surface创建
     * @param holder
     */
    private void createSurface(SurfaceHolder holder) {
        // Binds the decoder port to the holder only when a port exists and the surface is valid;
        // if setVideoWindow fails the flag is cleared, so a later surfaceCreated tries again.
        surfaceIsVail = true;

        if (-1 != videoPlayer.m_iPort){//surface创建后才加入解码播放
            Surface surface = holder.getSurface();
            if (true == surface.isValid())//绑定SurfaceHolder与解码库句柄
            {
                if (false ==
                        Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, holder)) {
                    Log.e(TAG,"播放器设置视频窗口失败！");
                    surfaceIsVail = false;
                }else{
                    surfaceIsVail = true;
                }
            }
        }
    }

    /**
     * surface销毁
     */
    private void clearnSurface() {
        // Unbinds by passing a null window; if that fails the flag is set back to true, because
        // the window is still attached.
        surfaceIsVail = false;
        if (videoPlayer != null){
            Log.i(TAG, "播放器设置视频窗口的释放！" + videoPlayer.m_iPort);
            if (-1 != videoPlayer.m_iPort){
                Surface surface = m_osurfaceView.getHolder().getSurface();
                if (true == surface.isValid())
                {
                    if (false ==
                            Player.getInstance().setVideoWindow(videoPlayer.m_iPort, 0, null))
                    {
                        Log.e(TAG, "播放器设置视频窗口失败！");
                        surfaceIsVail = true;
                    }else {
                        Log.e(TAG, "播放器设置视频窗口清空！");
                    }
                }
            }
        }
    }


    /**
     * Tracks the network type and drives the socket. With no network it disconnects and sets wait
     * to false. Mobile is checked before Wi-Fi, so it wins when both report connected. Example:
     * Wi-Fi, then mobile, then Wi-Fi again: mobile only calls reStartSocket, which does nothing
     * while wait is true; the return to Wi-Fi disconnects, sets wait to false and reconnects a
     * second later.
     */
    public class EquipmentNetCheck extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //3gnet wap 手机
            NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 设备不支持该网络类型时返回 null
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            if (!mobConnected && !wifiConnected) { //没有连接网络
                Log.i(TAG, "网络不可以用");
                Snackbar.make(layout_equipment, "网络断开连接", Snackbar.LENGTH_LONG).show();
                wait = false;
                netWorkState = none;

                if (mSocket != null){
                    blockResolve.onUnBind();
                    mSocket.disconnect();
                    Log.i(TAG, "Socket已断开");
                }

            } else if(mobConnected) { //3gnet wap
                Log.i(TAG, "仅移动网络可用");
                Snackbar.make(layout_equipment, "当前网络不是WIFI网络，注意流量！", Snackbar.LENGTH_LONG).show();
                if (mSocket != null){
                    if (netWorkState != mobile){
                        netWorkState = mobile;
                        //从Wifi切换到移动网络  开始重新建立链接

                        reStartSocket();
                    }
                }

            } else if (wifiConnected) {
                Log.i(TAG, "Wifi网络可用");

                if (mSocket != null){
                    if (netWorkState != wifi){
                        if (netWorkState == mobile ){
                            Log.i(TAG, "从移动网络转换到Wifi网络");
                            wait = false;
                            blockResolve.onUnBind();
                            mSocket.disconnect();

                        }

                        netWorkState = wifi;


                        reStartSocket();


                    }
                }
            }

        }
    }


    /**
     * Acts only after a disconnect has set wait to false: it sets wait to true and connects one
     * second later if wait is still true. A disconnect broadcast arriving in that second sets wait
     * to false again and cancels the connect.
     */
    public void reStartSocket(){

        if (!wait){
            if (mSocket == null){
                Log.i(TAG, "Socket对象是空的");
            }else {
                wait = true;
                handler_block.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wait){
                            Log.i(TAG, "Socket连接：" + mSocket.connected());

                            Log.i(TAG, "Socket重试连接");
                            blockResolve.onBind();
                            mSocket.connect();


                        }
                    }
                },1000);
            }
        }
    }

    private void initViewPager(){
        // The adapter is built once from the first pic_list and attached to whichever layout's
        // pager is current.
        if (pagerAdapter == null){
            pagerAdapter = new Block_PhotoAdapter(this,pic_list,viewPager_picSwitch );
        }
        viewPager_picSwitch.setAdapter(pagerAdapter);
        if (pic_list != null && pic_list.size() !=0){
            // A rotation runs this again, and each layout keeps its own dots and pager: the
            // previous carousel, dots and listener are dropped before new ones are added.
            handler_block.removeCallbacks(run);
            pointGroup.removeAllViews();
            pointWhite.removeAllViews();
            viewPager_picSwitch.clearOnPageChangeListeners();

            // Gray dots are 15 px wide with a 20 px left margin after the first, giving a 35 px
            // pitch: three photos produce dots at 0, 35 and 70.
            for (int i = 0;i < pic_list.size();i++){

                View point1 = new View(this);
                point1.setBackgroundResource(R.drawable.shape_point_gray);
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(15,15);
                if (i > 0){
                    param1.leftMargin = 20;
                }
                point1.setLayoutParams(param1);

                pointGroup.addView(point1);
            }
            // A single 20x20 white dot sits in its own frame and is moved over the gray dots on
            // each page change.
            View point2 = new View(this);
            point2.setBackgroundResource(R.drawable.shape_point_white);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(20,20);
            point2.setLayoutParams(param2);
            pointWhite.addView(point2);

            viewPager_picSwitch.setCurrentItem(0);
            // Advances one page every 6 s and wraps from the last page to the first; with three
            // photos, pages 0, 1, 2, 0 and so on.
            run = new Runnable() {
                @Override
                public void run() {
                    index = viewPager_picSwitch.getCurrentItem();
                    if (index >= (pic_list.size() -1) ){
                        index = 0;
                    }else {
                        index= index + 1;
                    }

                    viewPager_picSwitch.setCurrentItem(index);
                    handler_block.postDelayed(this, 6000);
                }
            };

            handler_block.postDelayed(run, 6000);

            viewPager_picSwitch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 当被选中时，修改白色圆点的左边距
                    int len = position * 105 / 3;

                    // position * 105 / 3 gives 35 px per page, matching the gray dot pitch: page 2
                    // moves the white dot 70 px to the left edge of the third gray dot.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointWhite.getLayoutParams();
                    params.leftMargin = len;
                    pointWhite.setLayoutParams(params);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //监听ViewPager的状态,状态总共有三种:空闲,正在拖动,拖动结束
                    switch (state){

                        // A drag cancels auto-advance and clears flag; the next idle state
                        // reschedules it only once, so swipes never stack timers.
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (!flag){
                                handler_block.postDelayed(run,6000);
                                flag = true;
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            handler_block.removeCallbacks(run);
                            flag = false;
                            break;
                    }

                }
            });
        }
    }

    /**
     * Choosing a quality stores it both here and in the shared field, then calls toChangeVideo,
     * which logs out and in again so the next startPreview uses the new stream type. Closing the
     * popup by any path re-arms the control auto-hide.
     */
    private void showPopupWindow(View view){
        VideoPopupWindow videoPopupWindow = new VideoPopupWindow(BlockActivity.this,view);
        final PopupWindow popupWindow = videoPopupWindow.showPopupWindow();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                threeM();

            }
        });
        videoPopupWindow.setOnClickLitener(new VideoPopupWindow.OnItemClick() {
            @Override
            public void onFirstItemClick(View v) {
                Toast.makeText(BlockActivity.this,"正在切换至 普清...",Toast.LENGTH_SHORT).show();
                dwStreamType = 1;
                WuLian.dwStreamType = dwStreamType;
                toChangeVideo();
                btn_dwStreamType.setText(((TextView) v).getText().toString());
                popupWindow.dismiss();
            }

            @Override
            public void onSecondItemClick(View v) {
                Toast.makeText(BlockActivity.this,"正在切换至 高清...",Toast.LENGTH_SHORT).show();
                dwStreamType = 0;
                WuLian.dwStreamType = dwStreamType;
                toChangeVideo();
                btn_dwStreamType.setText(((TextView) v).getText().toString());

                popupWindow.dismiss();
            }
        });

    }


}
