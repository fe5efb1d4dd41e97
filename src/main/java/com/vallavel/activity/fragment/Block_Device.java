/*
 * Lists the controllable devices inside BlockActivity and reacts to messages that the activity
 * sends through handler_device. When attached, the fragment hands its handler to the activity.
 * Message codes then pull lists from the activity's blockResolve: 1 and 3 build a new adapter,
 * while 2 and 99 swap the list inside the existing one. Codes 98 and 100 close the adapter's
 * dialog and reset its timeout state through runnableUi, and 101 shows a text through
 * runnableToast. The inflated view is cached, so the list and its header are built once per
 * fragment instance.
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
import android.widget.Toast;

import com.vallavel.activity.BlockActivity;
import com.vallavel.adapter.Block_SensorAdapter;
import com.vallavel.bean.BlockDeviceList;
import com.vallavel.wulian.tools.DialogTools;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.R;

import java.util.List;

/**
 * 可控设备列表
 */
public class Block_Device extends Fragment {

    public ListView lv_equipment;
    /**
     * Null until the first fullDataToListView call, which replaces it each time and passes
     * handler_device to the new adapter.
     */
    public Block_SensorAdapter ControlListAdapter;
    private View view_device;
    LinearLayout view_title;
    /**
     * Written by message 101 and read later by runnableToast, so it holds the most recent text
     * received.
     */
    private String toast = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Block_Device", "onCreateView");
        // On a later onCreateView the cached view can still have its old parent, and it must be
        // detached first, because a ViewGroup refuses a child that already has a parent.
        if (view_device != null) {
            ViewGroup parent = (ViewGroup) view_device.getParent();
            if (parent != null) {//防止重复创建
                parent.removeView(view_device);
            }
        } else {
            view_device = inflater.inflate(R.layout.fragment_block_equipment, container, false);
            initView();
        }
        return view_device;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a BlockActivity; the cast hands handler_device over so the activity
        // can deliver the codes handled below.
        Log.i("Block_Device", "onAttach");
        ((BlockActivity) context).setHandlerDevice(handler_device);
    }

    /**
     * A no-arg Handler binds to the Looper of the thread that constructs the fragment, so messages
     * are handled on that thread.
     */
    private Handler handler_device = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 99 and 2 replace the list inside the existing adapter (99 passes
                // lv_equipment to getSensorStatus), so they need a prior 1 or 3 to have created
                // ControlListAdapter.
                case 99:
                    Log.i("TAG","进来  99");
                    ControlListAdapter.setList(((BlockActivity) getActivity()).blockResolve.getSensorStatus(lv_equipment));
                    ControlListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Log.i("TAG","进来  2");
                    ControlListAdapter.setList(((BlockActivity) getActivity()).blockResolve.getAllEquipmentStatus());
                    ControlListAdapter.notifyDataSetChanged();
                    break;
                // Codes 3 and 1 build a new adapter instead, which also rewrites the header count.
                case 3:
                    Log.i("TAG","进来  3");
                    fullDataToListView(((BlockActivity) getActivity()).blockResolve.getAllEquipmentStatus());
                    break;
                case 1:
                    Log.i("TAG","进来  1");
                    fullDataToListView(((BlockActivity) getActivity()).blockResolve.getBlockDeviceList());
                    break;
                // runnableUi is posted, so it runs after this message returns, while the dialog
                // closes now: through dismissDialog for 98 and directly on progressDialog for 100.
                case 98:
                    Log.i("TAG","进来  98");
                    handler_device.post(runnableUi);
                    ControlListAdapter.dismissDialog();
                    break;
                case 100://控制命令(发送)超时
                    Log.i("TAG","进来  100");
                    handler_device.post(runnableUi);
                    ControlListAdapter.progressDialog.dismiss();
                    break;
                case 101:
                    Log.i("TAG","进来  101");
                    // msg.obj must be a String; the text is stored first because the toast is
                    // shown only later, when runnableToast runs.
                    toast = (String) msg.obj;
                    handler_device.post(runnableToast);
                    break;
            }
        }
    };


    public Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // Guarded, so a post that arrives before any list has loaded does nothing.
            if (ControlListAdapter != null) {
                ControlListAdapter.timeOut = false;//设置为状态没有超时
                // The pending runnable is removed from the adapter's own handler, so it no longer
                // fires once this reset has run.
                ControlListAdapter.handler.removeCallbacks(ControlListAdapter.runnable);
                ControlListAdapter.notifyDataSetChanged();
            }
        }
    };

    public Runnable runnableToast = new Runnable() {
        @Override
        public void run() {
            if (ControlListAdapter != null) {
                Toast.makeText(getActivity(), "" + toast, Toast.LENGTH_SHORT).show();
                // Only the text 等待结果超时 also opens a dialog, and every text except 命令已经发送 refreshes
                // the list.
                if (toast.equals("等待结果超时")) {
                    DialogTools dialogTools = new DialogTools();
                    dialogTools.dialog(getActivity(), "提示", "等待控制结果超时", "知道了").show();
                }
                if (!toast.equals("命令已经发送")) {
                    ControlListAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    private void initView() {
        lv_equipment = (ListView) view_device.findViewById(R.id.lv_equipment1);
        // The header is inflated once, because initView runs only when the view is first created;
        // fullDataToListView rewrites its list_title.
        view_title = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_listhead_title, null);
        lv_equipment.addHeaderView(view_title);
        Animation_Tools.setListAnimation(1, lv_equipment);
    }


    /*
     * 填充数据
     */
    public void fullDataToListView(List<BlockDeviceList> list) {
        ((TextView) view_title.findViewById(R.id.list_title)).setText("可控设备数量：" + list.size());
        // The header shows list.size(); for example, 5 devices give 可控设备数量：5. Each call replaces
        // the adapter and its list.
        ControlListAdapter = new Block_SensorAdapter(handler_device, getActivity(), list);
        lv_equipment.setAdapter(ControlListAdapter);
    }

}
