/*
 * Manages a single socket.io connection that carries live push data for a set of gateways. Gateway
 * serial numbers are collected from sensor and controlled-device fetches, and each collection call
 * rebuilds the connection with all of them joined into the query string. Three events are routed
 * to the registered listeners: "controllerStatus" and "controlledResult" go to AccusePush, and
 * "nodeData" goes to SensorPush. A listener that is not yet set simply drops its events.
 */
package com.vallavel.wulian.activity.resolve;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.vallavel.wulian.Interface.AccusePush;
import com.vallavel.wulian.Interface.SensorPush;
import com.vallavel.wulian.bean.BlockAccuse;
import com.vallavel.wulian.bean.BlockSensor;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockSocket {
    private final String TAG = getClass().getSimpleName();

    private Socket mSocket;

    private AccusePush accusePush;
    private SensorPush sensorPush;

    /**
     * Grows across both init methods and has entries added only, so a reconnect subscribes to
     * every gateway seen so far.
     */
    private List<String> gatewaySNs = new ArrayList<>();

    public Socket getSocketClient() {
        return mSocket;
    }

    public void setAccusePush(AccusePush accusePush) {
        this.accusePush = accusePush;
    }

    public void setSensorPush(SensorPush sensorPush) {
        this.sensorPush = sensorPush;
    }

    public void initSocketWithSensorSN(BlockSensor blockSensor) {
        // Duplicates are skipped, and each serial keeps the position where it first appeared.
        for(BlockSensor.DataBean bean : blockSensor.getData()){
            if(!gatewaySNs.contains(bean.getGatewaySN())){
                gatewaySNs.add(bean.getGatewaySN());
            }
        }

        // Reconnects on every call, even when no new gateway was added.
        startSocket();
    }

    public void initSocketWithAccuseSN(BlockAccuse blockAccuse) {
        for(BlockAccuse.DataBean bean : blockAccuse.getData()){
            if(!gatewaySNs.contains(bean.getGatewaySN())){
                gatewaySNs.add(bean.getGatewaySN());
            }
        }

        startSocket();
    }

    /**
     * 创建 Socket 连接
     */
    public Socket startSocket() {
        // The old socket is unbound and closed first, so the shared listener objects are attached
        // to only one socket at a time.
        if (mSocket != null) { //解绑
            onUnBind();
            mSocket.disconnect();
            mSocket.close();
        }

        // Serials are joined with "_": ["A","B"] gives "A_B", and an empty list leaves an empty
        // value.
        String sns = "";
        for(String sn : gatewaySNs){
            sns += sn + "_";
        }
        if(gatewaySNs.size() > 0){
            sns = sns.substring(0,sns.length()-1);
        }

        try {
            IO.Options opts = new IO.Options();
            // forceNew makes the client build a new manager instead of reusing a cached one, so
            // the changed gateway list takes effect.
            opts.forceNew = true;
            mSocket = IO.socket("http://sensor-hub.example:5005?gatewaySNs=" + sns, opts);
            // Handlers are attached before connect so that events arriving right after the
            // connection are not lost.
            onBind();
            mSocket.connect();
            Log.i("BlockActivity","Socket创建连接"+ sns);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return mSocket;
    }

    /**
     * 返回连接状态
     *
     * @return
     */
    public boolean isConnect() {
        // Reports false when no socket has been created yet.
        boolean blooean = false;
        if (mSocket != null) {
            blooean = mSocket.connected();
        }
        return blooean;
    }

    /**
     * 断开连接
     *
     * @return
     */
    public boolean disConnect() {
        if (mSocket != null) {
            mSocket.disconnect();
            // Returns the connected flag read right after asking to disconnect.
            return mSocket.connected();
        }
        return false;
    }

    public void close() {
        if (mSocket != null) { //解绑
            onUnBind();
            mSocket.disconnect();
            mSocket.close();
        }
    }

    public void onBind(){
        mSocket.on("controllerStatus", controllerStatus);
        mSocket.on("controlledResult", controlledResult);
        mSocket.on("nodeData", nodeData);
    }

    public void onUnBind(){
        mSocket.off("controllerStatus", controllerStatus);
        mSocket.off("controlledResult", controlledResult);
        mSocket.off("nodeData", nodeData);
    }

    /**
     * 恢复时检查连接，已断开则重新连接
     */
    public void onResume() {
        // Only a socket that has an id is checked, and a dropped one is rebuilt through
        // startSocket with the current gateway list.
        if (mSocket != null && mSocket.id() != null) {
            Log.i(TAG, "Socket id: " + mSocket.id());
            if (!mSocket.connected()) {
                onUnBind();
                mSocket.disconnect();
                startSocket();
            }
        }
    }

    private Emitter.Listener controllerStatus = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.i("所有设备详细状态", data.toString() + "");

            if(accusePush != null){
                accusePush.onPush(data);
            }
        }
    };

    private Emitter.Listener controlledResult = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.i("单路控制详细内容", data.toString() + "");

            int actionResult = -1;
            try {
                // A true "result" maps to 0 and is forwarded as a single-channel push, while false
                // maps to 1 and is reported as error 1. A missing key throws, and nothing is
                // forwarded.
                actionResult = data.getBoolean("result") ? 0 : 1;
                if (actionResult == 1) {//控制失败
                    if(accusePush  != null){
                        accusePush.onError(1);
                    }
                }else{
                    if(accusePush != null){
                        accusePush.onSinglePush(data);
                    }
                }
            }catch (JSONException err){
                err.printStackTrace();
            }
        }
    };

    private  Emitter.Listener nodeData = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject)args[0];
            Log.i("传感器数据", data.toString() + "");

            // Readings that arrive before a SensorPush is registered are dropped.
            if(sensorPush != null){
                sensorPush.onAllPush(data);
            }
        }
    };
}
