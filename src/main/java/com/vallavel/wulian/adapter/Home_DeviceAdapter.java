/*
 * Lists switchable devices with their on/off state and sends toggle commands over the device
 * socket owned by HomeActivity's mainTab_device. A toggle tap first checks the control permission
 * and the network. Then a background thread reconnects the socket while it stays disconnected and
 * timeOut is false. Back on the handler's thread, it calls control, which emits "controlCmd" and
 * waits for the ack. The timeOut flag and progressDialog are shared by the tap handler, the Timer
 * task, the reconnect thread, the ack callback and the timeout runnable. Both results and timeouts
 * are reported as message code 101 passed to handler.handleMessage.
 */
package com.vallavel.wulian.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.HomeActivity;
import com.vallavel.wulian.bean.ControlState;
import com.vallavel.wulian.bean.HomeDeviceList;
import com.vallavel.wulian.tools.NetManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Home_DeviceAdapter extends RecyclerView.Adapter<Home_DeviceAdapter.ViewHolder> {
    private LayoutInflater mInflater;

    private Context context;
    /**
     * Kept by reference; setList swaps the reference without notifying, so callers must call a
     * notify method themselves.
     */
    public List<HomeDeviceList.DataBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    private AlertDialog.Builder al;
    /**
     * Its handleMessage is called directly, so messages with what 101 run on the calling thread,
     * which may be the socket ack thread, rather than going through the queue.
     */
    public Handler handler;
    /**
     * Has two uses: during reconnect, true means the 10 s wait has ended and stops the loop; after
     * control, true means a command is still waiting for its ack.
     */
    public boolean timeOut = false;
    public ProgressDialog progressDialog;

    /**
     * Posted 10 s after each command; it acts only if timeOut is still true, then clears it,
     * closes the dialog and reports the timeout as code 101.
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
                handler.handleMessage(msg);
            }
        }
    };

    /**
     * context must be a HomeActivity, because the toggle click casts it to reach mainTab_device.
     */
    public Home_DeviceAdapter(Handler handler, Context context, List<HomeDeviceList.DataBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.handler = handler;
        // One builder serves every alert; showToast only changes its message before showing it.
        al = new AlertDialog.Builder(context);
        al.setTitle("提示");
        al.setNegativeButton("知道了", null);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.title_3));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so only the code paths in this class can close the dialog.
        progressDialog.setCancelable(false);
    }

    public List<HomeDeviceList.DataBean> getList() {
        return list;
    }

    public void setList(List<HomeDeviceList.DataBean> list) {
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.items_lv_home_devices, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ct_name = (TextView) view.findViewById(R.id.ct_name);
        viewHolder.ct_state = (TextView) view.findViewById(R.id.ct_state);
        viewHolder.ct_pic = (TextView) view.findViewById(R.id.ct_pic);
        viewHolder.ct_ref = (ImageView) view.findViewById(R.id.ct_ref);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final int item = i;
        viewHolder.ct_name.setText(list.get(i).getEquipmentName());
        // The tag joins gateway SN, controller SN and channel as text, so gateway "12", controller
        // 3 and channel 1 give "1231".
        viewHolder.ct_state.setTag(list.get(item).getGatewaySN() + String.valueOf(list.get(item).getControlEquipmentSN()) + String.valueOf(list.get(item).getChannel()));
        // Any nonzero state is drawn as on; only 0 is drawn as off.
        if (list.get(i).getEquipmentState() != 0) {
            viewHolder.ct_ref.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.device_btn_on));
            viewHolder.ct_state.setText(context.getString(R.string.btn_open));
            viewHolder.ct_state.setTextColor(ContextCompat.getColor(context, R.color.button_green));
            viewHolder.ct_pic.setBackgroundResource(R.mipmap.device_ste_on);
        } else {
            viewHolder.ct_ref.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.device_btn_off));
            viewHolder.ct_state.setText(context.getString(R.string.btn_shutdown));
            viewHolder.ct_state.setTextColor(ContextCompat.getColor(context, R.color.button_red));
            viewHolder.ct_pic.setBackgroundResource(R.mipmap.device_ste_off);
        }
        viewHolder.ct_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A control value of 0 blocks the command and only shows adapter_text8.
                if (WuLian.getUserLoginParam().getData().getIsControlDevice() == 0) {
                    showToast(context.getString(R.string.adapter_text8));
                } else if (!NetManager.instance().isNetworkConnected()) {
                    showToast(context.getString(R.string.adapter_text9));
                    // Rebinds every row from the unchanged list, so the drawn state stays as it
                    // was before the tap.
                    notifyDataSetChanged();
                } else {
                    progressDialog.show();
                    // Only when the socket is down at tap time is timeOut cleared and a 10 s Timer
                    // armed to end the reconnect loop; if the socket is already up, the loop body
                    // never runs.
                    if (!((HomeActivity) context).mainTab_device.getMSocket_sensor().connected()) {
                        progressDialog.setMessage(context.getString(R.string.adapter_text10));
                        timeOut = false;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timeOut = true;
                            }
                        };
                        new Timer().schedule(task, 10000L);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass unbinds, disconnects, rebinds and reconnects, then sleeps
                            // 5 s, so the 10 s timer allows about two or three passes before
                            // giving up.
                            while (!(((HomeActivity) context).mainTab_device.getMSocket_sensor().connected()) && !timeOut)
                                try {
                                    ((HomeActivity) context).mainTab_device.onUnBind();
                                    ((HomeActivity) context).mainTab_device.getMSocket_sensor().disconnect();
                                    ((HomeActivity) context).mainTab_device.onBind();
                                    ((HomeActivity) context).mainTab_device.getMSocket_sensor().connect();
                                    Thread.sleep(5000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            // The outcome is handled through the handler, so the dialog is updated
                            // on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the socket is still down, adapter_text11 is shown and the
                                    // dialog is closed without sending a command.
                                    if (!((HomeActivity) context).mainTab_device.getMSocket_sensor().connected()) {
                                        showToast(context.getString(R.string.adapter_text11));
                                        progressDialog.dismiss();
                                    } else {
                                        // Only state 1 sends "off"; any other state sends "on".
                                        if (list.get(item).getEquipmentState() == 1) {
                                            progressDialog.setMessage(context.getString(R.string.adapter_text12));
                                            control(item, "off");
                                        } else {
                                            progressDialog.setMessage(context.getString(R.string.adapter_text13));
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

        // Row listeners are attached only if a listener was set before this bind, so setting one
        // later affects only rows bound afterwards.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound index, so it follows
                    // later moves of the row.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the row's click can
                    // also fire when the finger is released.
                    return false;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView ct_name, ct_state, ct_pic;
        ImageView ct_ref;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * 显示提示框
     */
    public void showToast(String str) {
        // Each show builds a new dialog with the latest message.
        al.setMessage(str);
        al.show();
    }

    /**
     * The 10 s runnable is armed before the JSON is built. If parsing gatewaySN fails, the
     * exception is only printed, and the runnable still reports a timeout after 10 s.
     */
    public void control(int pos, String str) {
        // Marks the command as pending, so the runnable treats a missing ack as a timeout.
        timeOut = true;
        handler.postDelayed(runnable, 10000L);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gatewaySN", Integer.parseInt(list.get(pos).getGatewaySN()));
            jsonObject.put("ctlSN", list.get(pos).getControlEquipmentSN());
            jsonObject.put("devNO", list.get(pos).getChannel());
            jsonObject.put("cmd", str);
            // The current state is sent together with the command.
            jsonObject.put("identity", 0);
            jsonObject.put("state", list.get(pos).getEquipmentState());
            ((HomeActivity) context).mainTab_device.getMSocket_sensor().emit("controlCmd", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    // The ack's first argument is parsed as JSON into ControlState.
                    ControlState state = new Gson().fromJson(args[0].toString(), ControlState.class);
                    // A nonzero state closes the dialog and cancels the timeout. With state 0, the
                    // runnable stays armed, so 10 s later it still closes the dialog and reports a
                    // timeout after this message.
                    if (state.getState() != 0) {
                        progressDialog.dismiss();
                        handler.removeCallbacks(runnable);
                    }
                    // Every ack, whatever its state, forwards the server message as code 101.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = state.getMessage();
                    handler.handleMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
