/*
 * Shows the live sensor readings of one controller in a grid and keeps them current from socket
 * pushes. The controller's uuid arrives through setArguments, and each time the fragment becomes
 * visible getData requests the sensor list, whose reply handler_status turns into a BlockSensor, a
 * fresh adapter and a socket subscription on the activity's BlockSocket. initView registers this
 * fragment as that socket's SensorPush, so later readings reach onAllPush, which merges them into
 * the same blockSensor list and refreshes the adapter. initView must run first, because it creates
 * the RecyclerView and both layout managers.
 */
package com.vallavel.wulian.activity.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavel.apsp.View.Base.BaseFragment;
import com.vallavel.wulian.Interface.SensorPush;
import com.vallavel.wulian.R;
import com.vallavel.wulian.activity.BlockActivity;
import com.vallavel.wulian.activity.resolve.BlockResolve;
import com.vallavel.wulian.adapter.Block_SensorAdapter;
import com.vallavel.wulian.bean.BlockSensor;
import com.vallavel.wulian.http.Https;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class Block_Sensor extends BaseFragment implements SensorPush {

    private RecyclerView lv_Status;
    /**
     * Last fetched sensor list, null until the first reply; push merges mutate its beans in place,
     * so the adapter and this field share one list.
     */
    private BlockSensor blockSensor;
    /**
     * Empty until setArguments supplies a value, and getData makes no request while it is empty.
     */
    private String uuid = "";
    /**
     * Built in initView with 4 columns for landscape, while portManager has 2 for portrait.
     */
    private GridLayoutManager landManager;
    private GridLayoutManager portManager;
    /**
     * Replaced by a new adapter on every fetch reply; the push refresh in runnableUi works on
     * whichever adapter is current.
     */
    public Block_SensorAdapter stateListAdapter;

    /**
     * 填充数据显示
     * @param sensorDatas
     */
    public void fullDataToListView(List<BlockSensor.DataBean> sensorDatas){
        // A new adapter is built on each fetch rather than updating the old one, so the list shown
        // is exactly the reply's data.
        stateListAdapter = new Block_SensorAdapter(getActivity(), sensorDatas);
        lv_Status.setAdapter(stateListAdapter);
        setEmptyView();
    }

    /**
     * 设置没有设备的时候提示
     */
    private void setEmptyView(){
        // The hint view is looked up on the activity, not the fragment's own layout, and is shown
        // only when the adapter has zero items.
        if (stateListAdapter.getItemCount() == 0){
            ((TextView)mActivity.findViewById(R.id.empty_sensor)).setVisibility(View.VISIBLE);
        }else{
            ((TextView)mActivity.findViewById(R.id.empty_sensor)).setVisibility(View.GONE);
        }
    }

    /**
     * 设置横屏与竖屏
     */
    public void setView() {
        // Any orientation other than these two leaves the current layout manager in place.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("切换","-横屏");
            lv_Status.setLayoutManager(landManager);
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("切换","-竖屏");
            lv_Status.setLayoutManager(portManager);
        }
    }

    // 屏幕方向改变时调用 手机横屏竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the layout manager so the column count follows the rotation, 4 across in
        // landscape and 2 in portrait.
        setView();
    }

    @Override
    public void getData() {
        // isEmpty also covers null, which is what getString gives when the arguments carry no
        // "uuid".
        if(TextUtils.isEmpty(uuid)){
            showToast("没有控制器");
        }
        else{
            // The reply is delivered to handler_status, which acts only on messages whose what is
            // 1.
            Https.getBlockSensor(mActivity, uuid, handler_status, 1);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler_status = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored and leave blockSensor unchanged.
            if (msg.what == 1) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The org.json reply is turned into a string so Gson can map it onto the
                // BlockSensor bean.
                blockSensor = new Gson().fromJson(jsonObject.toString(), BlockSensor.class);
                fullDataToListView(blockSensor.getData());

                ((BlockActivity)mActivity).getmSocket().initSocketWithSensorSN(blockSensor);
            }
        }
    };

    @Override
    protected void onVisibleToUser() {
        // Re-fetches on every visit, and each successful reply restarts the socket with the
        // gateways it lists.
        getData();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_block_sensor);

        lv_Status = (RecyclerView) getViewById(R.id.recylerView_sensor);
        landManager = new GridLayoutManager(mActivity, 4);
        portManager = new GridLayoutManager(mActivity, 2);

        ((BlockActivity)mActivity).getmSocket().setSensorPush(this);

        // Applies the initial orientation; after this only onConfigurationChanged switches
        // managers.
        setView();
    }

    @Override
    protected void processLogic(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Runs when arguments are attached, before the fragment is shown, so uuid is ready for the
        // first getData.
        uuid = args.getString("uuid");
    }

    @Override
    public void onAllPush(final JSONObject jsonObject) {
        Log.i("Block_Status","收到推送的传感器数值");
        // This is called from the socket's listener, so the merge into the adapter's list and the
        // view refresh are posted to handler_status to run on the thread that owns the views.
        handler_status.post(new Runnable() {
            @Override
            public void run() {
                stateListAdapter.setList(BlockResolve.allSensorState(jsonObject, blockSensor));
            }
        });
        // Posted after the merge runnable on the same handler queue, so the refresh runs only once
        // the merged list is in the adapter.
        handler_status.post(runnableUi);

    }

    @Override
    public void onError(int error) {

    }

    /**
     * Redraws all rows and re-checks the empty hint, because the merge can change any number of
     * beans.
     */
    public Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            stateListAdapter.notifyDataSetChanged();
            setEmptyView();
        }
    };
}
