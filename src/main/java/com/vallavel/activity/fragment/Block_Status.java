/*
 * Lists sensor states inside BlockActivity and updates them from messages that the activity sends
 * to handler_status. When attached, the fragment registers its handler with the activity. Message
 * 1 builds a fresh adapter from getBlockSensorLists and sets the header count. Message 2 swaps in
 * the list from getPushSensorStatus and posts a refresh, so it relies on message 1 having arrived
 * first.
 */
package com.vallavel.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavel.activity.BlockActivity;
import com.vallavel.adapter.Block_StatusAdapter;
import com.vallavel.bean.BlockSensorList;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.R;

import java.util.List;

/**
 * 传感器状态列表
 */
public class Block_Status extends Fragment {
    private TextView list_title;
    private ListView lv_Status;
    public Block_StatusAdapter StateListAdapter;
    private View view_status;
    /**
     * Kept from onAttach only to register the handler; the message handling reads getActivity()
     * instead.
     */
    private BlockActivity blockActivity;
    private LinearLayout view_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Block_Status", "onCreateView");
        // A cached view still attached to an old parent is detached so it can be returned again;
        // initView runs only on the first inflate.
        if (view_status != null) {
            ViewGroup parent = (ViewGroup) view_status.getParent();
            if (parent != null) {//防止重复创建
                parent.removeView(view_status);
            }
        } else {
            view_status = inflater.inflate(R.layout.fragment_block_status, container, false);
            initView();
        }
        return view_status;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("Block_Status", "onAttach");
        // The context must be a BlockActivity, or this cast fails.
        blockActivity = (BlockActivity) context;
        blockActivity.setHandlerStatus(handler_status);
    }

    /**
     * Constructed with the fragment, so the no-arg Handler uses that thread's Looper.
     */
    public Handler handler_status = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i("Block_Status", "初次加载数据");
                    fullDataToListView(((BlockActivity) getActivity()).blockResolve.getBlockSensorLists());
                    break;
                case 2://收到推送的传感器状态数值
                    Log.i("Block_Status", "收到推送的传感器数值");
                    // This uses the adapter created by message 1; the refresh is deferred through
                    // runnableUi until after this message returns.
                    StateListAdapter.setList(((BlockActivity) getActivity()).blockResolve.getPushSensorStatus());
                    handler_status.post(runnableUi);
                    break;
            }
        }
    };


    public Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // There is no null check, so this depends on message 1 having set StateListAdapter.
            StateListAdapter.notifyDataSetChanged();
        }
    };

    private void initView() {
        lv_Status = (ListView) view_status.findViewById(R.id.lv_equipment0);
        view_title = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_listhead_title, null);
        lv_Status.addHeaderView(view_title);
        // Cached so that fullDataToListView can set the count without another lookup.
        list_title = ((TextView) view_title.findViewById(R.id.list_title));
        Animation_Tools.setListAnimation(1, lv_Status);
    }


    /*
     * 填充数据
     */
    public void fullDataToListView(List<BlockSensorList> list) {
        // Each call builds a new adapter; for example, 8 sensors show 传感器数量：8 in the header.
        StateListAdapter = new Block_StatusAdapter(getActivity(), list);
        list_title.setText("传感器数量：" + list.size());
        lv_Status.setAdapter(StateListAdapter);
    }

}
