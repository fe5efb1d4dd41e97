/*
 * Backs a list of switchable devices for BlockActivity, showing each device's name and on/off
 * state and letting the user toggle it. A tap checks the network and shows the shared progress
 * dialog. A background thread then keeps restarting the activity's socket until it connects or a
 * 10 s timer sets timeOut, and afterwards calls control through the handler. control emits a
 * controlCmd over the socket and arms a 10 s timeout runnable; the ack, that runnable or
 * dismissDialog closes the dialog. Results and timeouts reach the caller's handler as message 101.
 */
package com.vallavel.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.socketio.client.Ack;
import com.vallavel.activity.BlockActivity;
import com.vallavel.bean.BlockDeviceList;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Block_SensorAdapter extends BaseAdapter {
    private Context context;
    public List<BlockDeviceList> list;
    public Handler handler;
    /**
     * One dialog serves every row of this adapter. The user can't cancel it, so only the code
     * paths below close it.
     */
    public ProgressDialog progressDialog;
    public Block_SensorAdapter(Handler handler, Context context, List<BlockDeviceList> list) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    public List<BlockDeviceList> getList() {
        return list;
    }

    public void setList(List<BlockDeviceList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and no holder is kept, so every view is looked up
        // again and rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lv_block_devices, null);
        }
        // Copied to a final local so the click listener and the posted runnable know which row was
        // tapped.
        final int item = position;
        TextView eq_name = (TextView) convertView.findViewById(R.id.eq_name);
        TextView eq_state = (TextView) convertView.findViewById(R.id.eq_state);
        TextView eq_pic = (TextView) convertView.findViewById(R.id.eq_pic);
        eq_name.setText(list.get(position).getEquipmentName());
        TextView eq_ref = (TextView) convertView.findViewById(R.id.eq_ref);
        // The tag joins gateway serial, controller serial and channel into one string, marking
        // which device this row's state view belongs to. For example, "12", 3 and 1 give "1231".
        eq_state.setTag(list.get(position).getGatewaySN() + String.valueOf(list.get(position).getControlEquipmentSN()) + String.valueOf(list.get(position).getChannel()));
        // Any nonzero state is shown as on; only 0 is shown as off.
        if (list.get(position).getEquipmentState() != 0) {
            eq_ref.setBackgroundResource(R.mipmap.device_btn_on);
            eq_state.setText("开");
            eq_state.setTextColor(context.getResources().getColor(R.color.button_green));
            eq_pic.setBackgroundResource(R.mipmap.device_ste_on);
        } else {
            eq_ref.setBackgroundResource(R.mipmap.device_btn_off);
            eq_state.setText("关");
            eq_state.setTextColor(context.getResources().getColor(R.color.button_red));
            eq_pic.setBackgroundResource(R.mipmap.device_ste_off);
        }

        eq_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetManager.instance().isNetworkConnected()) {
                    Toast.makeText(context, "请确认网络是否打开！", Toast.LENGTH_SHORT).show();
                    // Redraws the list so the row shows its stored state again.
                    notifyDataSetChanged();
                } else {
                    progressDialog.show();
                    // The connect timeout is armed only when the socket is down; if the socket is
                    // already connected, the worker below leaves its loop at once.
                    if (!((BlockActivity) context).mSocket.connected()) {
                        progressDialog.setMessage("正在连接到通讯服务...");
                        // Reset before scheduling so a true value left from an earlier wait
                        // doesn't skip the reconnect loop.
                        timeOut = false;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timeOut = true;
                            }
                        };
                        Timer timer = new Timer();
                        // After 10 s the flag becomes true, which ends the loop below even if the
                        // socket never connects.
                        timer.schedule(task, 10 * 1000);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass unbinds, disconnects and restarts the activity's socket,
                            // then sleeps 5 s before checking the connection and flag again.
                            while (true) {
                                if (!((BlockActivity) context).mSocket.connected() && !timeOut) {
                                    try {
                                        ((BlockActivity) context).blockResolve.onUnBind();
                                        ((BlockActivity) context).mSocket.disconnect();
                                        ((BlockActivity) context).wait = false;
                                        ((BlockActivity) context).reStartSocket();
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    break;
                                }
                            }
                            // The outcome is handled through the handler, so the toast, the dialog
                            // and the control call run on the handler's thread rather than on this
                            // worker.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!((BlockActivity) context).mSocket.connected()) {
                                        Toast.makeText(context, "连接超时，请检查网络！", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    } else {
                                        // Only a state of exactly 1 sends off; every other value
                                        // sends on.
                                        if (list.get(item).getEquipmentState() == 1) {
                                            progressDialog.setMessage("正在关闭设备...");
                                            control(item, "off");
                                        } else {
                                            progressDialog.setMessage("正在启用设备...");
                                            control(item, "on");
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        return convertView;
    }

    /**
     * Used by two different waits. While connecting, true means the 10 s connect window has
     * expired. After control, true means a command is still waiting for its result.
     */
    public boolean timeOut = false;
    /**
     * Runs 10 s after control. If the command is still pending, it clears the flag, closes the
     * dialog and reports a timeout as message 101.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("BlockSensor", "控制超时");
            if (timeOut) {
                timeOut = false;
                progressDialog.dismiss();
                Message msg = new Message();
                msg.what = 101;
                msg.obj = "等待结果超时";
                // handleMessage is called directly instead of being sent, so it runs synchronously
                // on the thread running this runnable.
                handler.handleMessage(msg);
            }
        }
    };

    public void control(int pos, String state) {
        // Armed before the JSON is built, so if building fails below, the timeout still closes the
        // dialog 10 s later.
        timeOut = true;
        handler.postDelayed(runnable, 10 * 1000);
        JSONObject jsonObject = new JSONObject();
        try {
            // The gateway serial is held as text but sent as an integer. A non-numeric value
            // throws into the catch below, and nothing is emitted.
            jsonObject.put("gatewaySN", Integer.parseInt(list.get(pos).getGatewaySN()));
            jsonObject.put("ctlSN", list.get(pos).getControlEquipmentSN());
            jsonObject.put("devNO", list.get(pos).getChannel());
            jsonObject.put("cmd", state);
            jsonObject.put("identity", 0);
            // The device's current state is sent along with the requested cmd.
            jsonObject.put("state", list.get(pos).getEquipmentState());
            Log.i("控制命令", jsonObject.toString());
            ((BlockActivity) context).mSocket.emit("controlCmd", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String json = args[0].toString();
                    Log.i("信息", "" + json.toString());
                    // Only the "command sent" reply keeps the dialog and the timeout alive while a
                    // later result is awaited; any other reply ends the wait at once.
                    if (!(json.toString().equals("命令已经发送"))) {
                        progressDialog.dismiss();
                        handler.removeCallbacks(runnable);
                    }
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = json.toString();
                    // Every reply is forwarded to the handler, including the "command sent" one.
                    handler.handleMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a pending wait 2 s after the call: it closes the dialog and cancels the timeout
     * runnable so no timeout is reported afterwards.
     */
    public void dismissDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "进来了关闭对话框");
                progressDialog.dismiss();
                handler.removeCallbacks(runnable);
            }
        }, 2000);
    }
}
