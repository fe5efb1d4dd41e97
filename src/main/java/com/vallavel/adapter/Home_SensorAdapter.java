/*
 * Shows switchable devices in a RecyclerView and sends on/off commands over the host activity's
 * sensor socket. Tapping a row's toggle view first checks the network and shows a shared,
 * non-cancelable progress dialog. A background thread then rebinds and reconnects the socket every
 * 5 s until it connects or a 10 s Timer sets timeOut. Back on the Handler's thread, control emits
 * a JSON command, and the ack reply and the reply timeout both reach the supplied Handler as
 * message 101. timeOut is shared by the timer, the reconnect thread, control and runnable: before
 * control it means "connection wait expired", and after it "reply still pending".
 */
package com.vallavel.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.socketio.client.Ack;
import com.vallavel.activity.HomeActivity;
import com.vallavel.bean.HomeDeviceList;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Home_SensorAdapter extends RecyclerView.Adapter<Home_SensorAdapter.ViewHolder> {
    public List<HomeDeviceList> list;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    public ProgressDialog progressDialog;
    /**
     * Volatile because it is written by the Timer thread and the ack path but read by the
     * reconnect thread and the handler.
     */
    public volatile boolean timeOut = false;
    public Handler handler;
    /**
     * Posted by control 10 s after a command is emitted, it acts only while timeOut is still true.
     * It then clears the flag, closes the dialog and delivers a timeout message.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("HomeSensor", "控制超时");
            if (timeOut) {
                timeOut = false;
                progressDialog.dismiss();
                Message msg = new Message();
                msg.what = 101;
                msg.obj = "等待结果超时";
                // Called directly rather than sent, so the message is handled at once on the
                // handler's thread that runs this runnable.
                handler.handleMessage(msg);
            }
        }
    };

    // 构造方法
    public Home_SensorAdapter(Handler handler, Context context, List<HomeDeviceList> list) {

        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.handler = handler;

        // One dialog serves every row, so only one command can be awaited at a time. Making it
        // non-cancelable keeps the back key from hiding it mid-request.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        progressDialog.setIndeterminate(true);// 不精确显示进度
        progressDialog.setCancelable(false);// 返回键不退出

    }

    public List<HomeDeviceList> getList() {
        return list;
    }

    public void setList(List<HomeDeviceList> list) {
        this.list = list;
    }

    // 当ItemClick的时候的接口
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // 返回数据总数
    @Override
    public int getItemCount() {
        return list.size();
    }

    // 填充内容
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.items_lv_home_devices, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ct_name = (TextView) view.findViewById(R.id.ct_name);
        viewHolder.ct_state = (TextView) view.findViewById(R.id.ct_state);
        viewHolder.ct_pic = (TextView) view.findViewById(R.id.ct_pic);
        viewHolder.ct_ref = (TextView) view.findViewById(R.id.ct_ref);
        return viewHolder;
    }

    //    对数据进行绑定显示在界面上
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.ct_name.setText(list.get(i).getEquipmentName());
        // The tag is gateway SN, controller SN and channel joined with no separator. For example,
        // gateway "100", controller 2 and channel 3 give "10023".
        viewHolder.ct_state.setTag(list.get(i).getGatewaySN() + String.valueOf(list.get(i).getControlEquipmentSN()) + String.valueOf(list.get(i).getChannel()));

        // Only state 0 is drawn as off; every other value, including unexpected ones, is drawn as
        // on.
        switch (list.get(i).getEquipmentState()) {
            case 0:
                viewHolder.ct_ref.setBackgroundResource(R.mipmap.device_btn_off);
                viewHolder.ct_state.setText("关");
                viewHolder.ct_state.setTextColor(context.getResources().getColor(R.color.button_red));
                viewHolder.ct_pic.setBackgroundResource(R.mipmap.device_ste_off);
                break;
            default:
                viewHolder.ct_ref.setBackgroundResource(R.mipmap.device_btn_on);
                viewHolder.ct_state.setText("开");
                viewHolder.ct_state.setTextColor(context.getResources().getColor(R.color.button_green));
                viewHolder.ct_pic.setBackgroundResource(R.mipmap.device_ste_on);
                break;
        }
        final int item = i;
        viewHolder.ct_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!NetManager.instance().isNetworkConnected()) {
                    Toast.makeText(context, "请确认网络是否打开！", Toast.LENGTH_SHORT).show();
                    // Rebinds every row so the display reverts to the list's stored states.
                    Home_SensorAdapter.this.notifyDataSetChanged();
                } else {
                    progressDialog.show();
                    // 尝试连接到服务器
                    if (!((HomeActivity) context).mainTab_sensor.mSocket_sensor.connected()) {
                        progressDialog.setMessage("正在连接到通讯服务...");
                        // The flag is reset and a 10 s timer started only when the socket is down
                        // at click time. If it is already up, the thread below skips its loop and
                        // sends at once.
                        timeOut = false;
                        TimerTask task = new TimerTask() {
                            public void run() {
                                timeOut = true;
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 10 * 1000); //十秒超时
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass unbinds, disconnects, rebinds and reconnects, then sleeps
                            // 5 s. With the 10 s timer, attempts start near 0 s and 5 s, and the
                            // loop ends at the first check after the flag flips.
                            while (!((HomeActivity) context).mainTab_sensor.mSocket_sensor.connected()) {
                                if (timeOut) {
                                    break;
                                }
                                try {
                                    ((HomeActivity) context).mainTab_sensor.onUnBind();
                                    ((HomeActivity) context).mainTab_sensor.mSocket_sensor.disconnect();
                                    ((HomeActivity) context).mainTab_sensor.onBind();
                                    ((HomeActivity) context).mainTab_sensor.mSocket_sensor.connect();
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Moves back to the handler's thread for dialog and toast work. The
                            // connection is tested again because the loop may have ended by
                            // timeout rather than success.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!((HomeActivity) context).mainTab_sensor.mSocket_sensor.connected()) {
                                        Toast.makeText(context, "连接超时，请检查网络！", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    } else {
                                        // item is the position captured at bind time, not the
                                        // current layout position. Only state 1 sends "off"; any
                                        // other state sends "on".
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

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // Listeners are attached only during binding, so a listener set after rows are bound
            // reaches them only once they are rebound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the framework also
                    // performs a normal click when the touch ends.
                    return false;
                }
            });
        }
    }

    public void control(int pos, String state) {
        // From here timeOut means "awaiting reply", and runnable will report a timeout in 10 s
        // unless the ack path cancels it.
        timeOut = true;
        handler.postDelayed(runnable, 10000);
        JSONObject jsonObject = new JSONObject();
        try {
            // A gateway SN that is not numeric throws here and lands in the catch below. The
            // dialog is still left to the already-posted timeout runnable.
            jsonObject.put("gatewaySN", Integer.parseInt(list.get(pos).getGatewaySN()));
            jsonObject.put("ctlSN", list.get(pos).getControlEquipmentSN());
            jsonObject.put("devNO", list.get(pos).getChannel());
            jsonObject.put("cmd", state);
            jsonObject.put("identity", 0);
            // Sends the device's current state, not the requested one.
            jsonObject.put("state", list.get(pos).getEquipmentState());
            ((HomeActivity) context).mainTab_sensor.mSocket_sensor.emit("controlCmd", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String json = args[0].toString();
                    Log.i("信息", "" + json.toString());

                    // The reply "命令已经发送" is treated as an interim answer: the dialog stays open
                    // and the timeout stays armed. Any other reply is final and cancels both.
                    if (!json.toString().equals("命令已经发送")) {
                        progressDialog.dismiss();
                        handler.removeCallbacks(runnable);
                    }

                    // Sent rather than handled directly, because the ack callback runs on the
                    // socket's thread and not the handler's.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 内部类ViewHolder创建类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ct_name;
        TextView ct_state;
        TextView ct_pic;
        TextView ct_ref;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
