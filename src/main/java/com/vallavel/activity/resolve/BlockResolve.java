/*
 * Turns a plot's detail JSON (allData) into lists of videos, sensors, control devices and photo
 * links, then keeps sensor readings and device switch states current from socket.io pushes. The
 * usual order is: set allData and the three handlers, call getData, then startSocket, which needs
 * both lists already filled. Each socket event saves its payload in a push field and sends a
 * message code to a handler. The merge methods getPushSensorStatus, getAllEquipmentStatus and
 * getSensorStatus read those saved payloads, update the shared list entries in place, and return
 * the same list objects.
 */
package com.vallavel.activity.resolve;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallavel.bean.BlockDeviceList;
import com.vallavel.bean.BlockSensorList;
import com.vallavel.bean.PushBlockSensor;
import com.vallavel.bean.VideoAdress;
import com.vallavel.tools.TimeTools;
import com.vallavel.wulian.tools.video.VideoPlayer;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块详情Activity页面中网络请求数据解析类
 */
public class BlockResolve{

    private Handler mHandler;
    private Handler handler_status, handler_device;
    private Context context;
    /**
     * allData is the input to getData. Each push field holds only the latest payload of its socket
     * event, is replaced on every event, and is read later by the matching merge method.
     */
    public JSONObject allData, statusData, deviceData, pushStatusData, pushDeviceData, PushAllDeviceData;//总数据，传感器和设备，socket推送过来的传感器数据和控制数据
    public List<VideoAdress> videoAdressList;//视频地址
    public List<String> pic_list;//地块图片
    private Socket mSocket;
    /**
     * Set true only once startSocket reaches connect without a URI error; nothing in this class
     * resets it.
     */
    public boolean on = false;
    public List<BlockSensorList> blockSensorLists;
    public List<BlockDeviceList> blockDeviceList;
    public VideoPlayer videoPlayer;//地块详情界面视频播放器

    public BlockResolve(Context context) {
        this.context = context;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getHandler_status() {
        return handler_status;
    }

    public void setHandler_status(Handler handler_status) {
        this.handler_status = handler_status;
    }

    public Handler getHandler_device() {
        return handler_device;
    }

    public void setHandler_device(Handler handler_device) {
        this.handler_device = handler_device;
    }

    public JSONObject getAllData() {
        return allData;
    }

    public void setAllData(JSONObject allData) {
        this.allData = allData;
    }

    public JSONObject getStatusData() {
        return statusData;
    }

    public void setStatusData(JSONObject statusData) {
        this.statusData = statusData;
    }

    public JSONObject getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(JSONObject deviceData) {
        this.deviceData = deviceData;
    }

    public JSONObject getPushStatusData() {
        return pushStatusData;
    }

    public void setPushStatusData(JSONObject pushStatusData) {
        this.pushStatusData = pushStatusData;
    }

    public JSONObject getPushDeviceData() {
        return pushDeviceData;
    }

    public void setPushDeviceData(JSONObject pushDeviceData) {
        this.pushDeviceData = pushDeviceData;
    }

    public JSONObject getPushAllDeviceData() {
        return PushAllDeviceData;
    }

    public void setPushAllDeviceData(JSONObject pushAllDeviceData) {
        PushAllDeviceData = pushAllDeviceData;
    }

    public List<BlockSensorList> getBlockSensorLists() {
        return blockSensorLists;
    }

    public void setBlockSensorLists(List<BlockSensorList> blockSensorLists) {
        this.blockSensorLists = blockSensorLists;
    }

    public List<BlockDeviceList> getBlockDeviceList() {
        return blockDeviceList;
    }

    public void setBlockDeviceList(List<BlockDeviceList> blockDeviceList) {
        this.blockDeviceList = blockDeviceList;
    }

    public List<VideoAdress> getVideoAdressList() {
        return videoAdressList;
    }

    public void setVideoAdressList(List<VideoAdress> videoAdressList) {
        this.videoAdressList = videoAdressList;
    }

    public List<String> getPic_list() {
        return pic_list;
    }


    public void setPic_list(List<String> pic_list) {
        this.pic_list = pic_list;
    }

    /**
     * 总数据获取
     */
    public void getData(){
        // The parsers run in this order. A missing key makes one throw, which skips the rest, so
        // later lists keep their earlier value (null before the first successful call).
        try {
            videoAdressList = getVideos(allData);
            blockSensorLists = getSensorList(allData);
            blockDeviceList = getAccuseDequipmentList(allData);
            pic_list = getPictrues(allData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment初次设置数据
     */
    public void firstSetData(){
        // Both handlers must already be set; each gets message 1.
        handler_status.sendEmptyMessage(1);
        handler_device.sendEmptyMessage(1);
    }

    /**
     * Fragment对全部设备状态进行控制设置
     *
     * @return blockDeviceList
     */
    public List<BlockDeviceList> getAllEquipmentStatus(){
        try {
            // deviceStatus maps a channel number, as a string, to a state. For example, {"3":1}
            // with gatewaySN "G" and controllerSN 7 sets state 1 on the device in gateway G,
            // controller 7, channel 3. Matching devices whose channel key is absent keep their
            // state.
            JSONObject status = PushAllDeviceData.getJSONObject("deviceStatus");
            Log.i("推送的全部设备控制状态","" + status);
            Gson gson = new Gson();
            Map<String, Integer> map = gson.fromJson(status.toString(), new TypeToken<Map<String, Integer>>(){}.getType());
            for (BlockDeviceList block : blockDeviceList) {
                // gatewaySN and controllerSN are read from the payload again on every iteration.
                // If either is missing, the JSONException stops the loop partway, and the devices
                // updated so far stay changed.
                if (block.getGatewaySN().equals(PushAllDeviceData.getString("gatewaySN"))) {
                    Log.i("更改前设备开关状态", "" + block.getEquipmentState());
                    String key = String.valueOf(block.getChannel());
                    if (block.getControlEquipmentSN() == PushAllDeviceData.getInt("controllerSN")) {
                        if (map.containsKey(key)) {
                            Integer controlstate = map.get(key);
                            block.setEquipmentState(controlstate);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blockDeviceList;
    }

    /**
     * Fragment对传感器数据进行设置
     *
     * @return SensorList
     */
    public List<BlockSensorList> getPushSensorStatus (){
        try {
            // sensorData is a JSON array stored as a string; Gson turns each element into a
            // PushBlockSensor.
            JsonArray array = new JsonParser().parse(pushStatusData.getString("sensorData")).getAsJsonArray();
            Log.i("推送的传感器设备数值", "" + array);
            List<PushBlockSensor> pushDataList = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement elem : array) {
                PushBlockSensor pushData = gson.fromJson(elem, PushBlockSensor.class);
                pushDataList.add(pushData);
            }
            // A sensor is updated only when its gateway matches, nodeSN equals its collector SN,
            // and a push entry has its channel number. If several entries share that channel, the
            // last one wins.
            for (BlockSensorList block : blockSensorLists) {
                if (block.getGatewaySN().equals(pushStatusData.getString("gatewaySN"))) {
                    Log.i("旧数据", "" + block.getLastvalue());
                    if (pushStatusData.getString("nodeSN").equals(block.getCollectorSN())) {
                        for (PushBlockSensor items : pushDataList) {
                            if (items.getChannel() == block.getChannelNo()) {
                                // "##0.00" keeps exactly two decimals and at least one integer
                                // digit, e.g. 3.14159 becomes "3.14" and 0.5 becomes "0.50". The
                                // time is the local time from TimeTools, not a time from the
                                // payload.
                                DecimalFormat df = new DecimalFormat("##0.00");
                                block.setLastvalue(df.format(items.getVal()));
                                block.setLastTime(TimeTools.getTime());
                                Log.i("实时数据", df.format(items.getVal()));
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blockSensorLists;
    }

    /**
     * 根据推送的单路控制结果更新设备开关状态
     *
     * @return BlockDeviceList
     */
    public List<BlockDeviceList> getSensorStatus(ListView listView){
        // Matches on gateway, ctlSN and devNO from the single-channel result payload. The new
        // state comes from the row label, not from the payload's result field.
        try {
            for (BlockDeviceList block: blockDeviceList
                    ) {
                if (block.getGatewaySN().equals(pushDeviceData.getString("gatewaySN")) && block.getControlEquipmentSN() == pushDeviceData.getInt("ctlSN") && block.getChannel() == pushDeviceData.getInt("devNO") ){
                    Log.i("修改前设备开关状态", ""+block.getEquipmentState());
                    // The row tag is the concatenation of gateway SN, controller SN and channel,
                    // e.g. "G" + 7 + 3 gives "G73"; the list adapter must use the same format.
                    TextView state = (TextView) listView.findViewWithTag(block.getGatewaySN()+String.valueOf(block.getControlEquipmentSN())+String.valueOf(block.getChannel()));
                    // A row showing "关" (off) becomes 1; any other text becomes 0. A row that is
                    // not laid out has no label, so the device's own state stands in.
                    if (state != null ? state.getText().toString().trim().equals("关") : block.getEquipmentState() == 0){
                        block.setEquipmentState(1);
                    }else {
                        block.setEquipmentState(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blockDeviceList;
    }


    //视频，以VideoAdress数据类型对外，便于使用
    public List<VideoAdress> getVideos(JSONObject jsonObject) throws JSONException {
        // Each "videoVOs" element is serialised back to text and mapped with Gson. A missing key
        // throws to the caller; an empty array gives an empty list.
        JSONArray array = jsonObject.getJSONArray("videoVOs");
        List<VideoAdress> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            VideoAdress block = gson.fromJson(array.get(i).toString(), VideoAdress.class);
            list.add(block);
        }
        return list;
    }

    //图片，以String类型链接数据对外
    public List<String> getPictrues(JSONObject jsonObject) throws JSONException {
        // Each "photos" element is added through toString, so a string element is added as its raw
        // text.
        JSONArray array = jsonObject.getJSONArray("photos");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i).toString());
        }
        return list;
    }

    //传感器，以BlockSensorList数据类型对外，便于使用
    public List<BlockSensorList> getSensorList(JSONObject jsonObject) throws JSONException {
        // Same mapping as getVideos, over "sensorVOList".
        JSONArray array = jsonObject.getJSONArray("sensorVOList");
        List<BlockSensorList> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            BlockSensorList block = gson.fromJson(array.get(i).toString(), BlockSensorList.class);
            list.add(block);
        }
        return list;
    }

    //设备，以BlockDeviceList数据类型对外，便于使用
    public List<BlockDeviceList> getAccuseDequipmentList(JSONObject jsonObject) throws JSONException {
        // Same mapping as getVideos, over "accuseDequipmentList".
        JSONArray array = jsonObject.getJSONArray("accuseDequipmentList");
        List<BlockDeviceList> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            BlockDeviceList block = gson.fromJson(array.get(i).toString(), BlockDeviceList.class);
            list.add(block);
        }
        return list;
    }


    /**
     * 视频数据传递给界面，目前为空实现
     */
    public void setDataToFragment(){
    }

    /**
     * 创建socket
     *
     * @return 创建的socket
     */
    public Socket startSocket() {
        // Gathers distinct gateway SNs in first-seen order, sensors first. Sensors G1, G2 and
        // devices G1, G3 give "G1_G2_G3" in the query string.
        List<String> stringList = new ArrayList<>();
        for (BlockSensorList sensor : blockSensorLists) {
            if (!stringList.contains(sensor.getGatewaySN())) {
                stringList.add(sensor.getGatewaySN());
            }
        }
        for (BlockDeviceList device : blockDeviceList) {
            if (!stringList.contains(device.getGatewaySN())) {
                stringList.add(device.getGatewaySN());
            }
        }
        String sn = "";
        for (String item : stringList) {
            sn = sn + item + "_";
        }
        // The trailing "_" is cut only when at least one SN exists; with empty lists sn stays
        // empty and the query value is empty.
        if (stringList.size() > 0) {
            sn = sn.substring(0, sn.length() - 1);
        }

        try {
            IO.Options op = new IO.Options();
            // forceNew makes the client open its own connection instead of reusing a cached
            // manager for the same URL.
            op.forceNew = true;
            mSocket = IO.socket("http://gateway.example:5004?gatewaySNs=" + sn, op);
            // The listeners are bound before connect so that events arriving right after
            // connecting are not lost.
            onBind();
            mSocket.connect();
            Log.i("BlockActivity", "Socket创建连接" + sn);
            on = true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return mSocket;
    }

    /**
     * Saves the whole-controller status push for getAllEquipmentStatus and sends message 2 to
     * handler_device. Views are not touched here.
     */
    private Emitter.Listener controllerStatus = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject pushDatas = (JSONObject) args[0];
            PushAllDeviceData = pushDatas;
            Log.i("所有设备详细状态",""+pushDatas.toString());
            handler_device.sendEmptyMessage(2);
        }
    };
    /**
     * A false result shows a toast posted through mHandler, then sends 100; a true result sends
     * 99. Message 98 follows in both cases. If result is missing, the JSONException means no
     * message is sent.
     */
    private Emitter.Listener controlledResult = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject pushDatas = (JSONObject) args[0];
            pushDeviceData = pushDatas;
            Log.i("单路控制详细内容",""+pushDatas.toString());
            try {
                boolean result = pushDatas.getBoolean("result");
                if (!result){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "控制失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                    handler_device.sendEmptyMessage(100);
                }else {
                    handler_device.sendEmptyMessage(99);
                }
                handler_device.sendEmptyMessage(98);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves the sensor push for getPushSensorStatus and sends message 2 to handler_status.
     */
    private Emitter.Listener nodeData = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject pushDatas = (JSONObject) args[0];
            pushStatusData = pushDatas;
            Log.i("传感器数据",""+pushDatas.toString());
            handler_status.sendEmptyMessage(2);
        }
    };

    /**
     * Needs mSocket, so startSocket must run first. The same listener instances are kept in fields
     * so that onUnBind removes exactly these.
     */
    public void onBind() {
        mSocket.on("controllerStatus", controllerStatus);
        mSocket.on("controlledResult", controlledResult);
        mSocket.on("nodeData", nodeData);
    }

    /**
     * Unbinds the three listeners; it does not disconnect the socket.
     */
    public void onUnBind() {
        mSocket.off("controllerStatus", controllerStatus);
        mSocket.off("controlledResult", controlledResult);
        mSocket.off("nodeData", nodeData);
    }
}
