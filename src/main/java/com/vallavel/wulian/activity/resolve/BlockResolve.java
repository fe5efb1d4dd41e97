/*
 * Merges socket push payloads into bean lists that were fetched earlier, mutating the matching
 * beans in place and returning the same list so the caller's adapter can simply be refreshed.
 * Sensor readings are matched by gateway, node and channel. Whole-controller status is matched by
 * gateway, controller and channel key. A single-channel result flips one matching bean. A
 * JSONException stops the walk, but every bean already updated keeps its new value and the list is
 * still returned.
 */
package com.vallavel.wulian.activity.resolve;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallavel.wulian.bean.BlockAccuse;
import com.vallavel.wulian.bean.BlockSensor;
import com.vallavel.wulian.bean.BlockSensorPList;
import com.vallavel.wulian.tools.TimeTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockResolve {

    /**
     * 更新传感器状态
     * @param jsonObject      所有传感器信息（推送）
     * @param blockSensor      传感器数据（访问）
     * @return
     */
    public static List<BlockSensor.DataBean>  allSensorState(JSONObject jsonObject, BlockSensor blockSensor) {
        // A null blockSensor means no list has been fetched yet, so a new empty list is returned
        // instead of merging.
        if(blockSensor == null){
            return new ArrayList<>();
        }

        try {
            // "sensorData" is read as a string and parsed as a JSON array, one element per channel
            // reading.
            JsonArray jsonElements = new JsonParser().parse(jsonObject.getString("sensorData")).getAsJsonArray();
            Log.i("推送的传感器设备数值", "" + jsonElements);
            List<BlockSensorPList> sensorDatas = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement jsonElement : jsonElements) {
                // Each element becomes a BlockSensorPList carrying a channel number and a value.
                sensorDatas.add(gson.fromJson(jsonElement, BlockSensorPList.class));
            }
            // A bean is updated only when gatewaySN, nodeSN (against the collector SN) and channel
            // all match. For example, a push for gateway G1, node N2 with channels 1 and 3 updates
            // only the G1/N2 beans on channels 1 and 3, and if two readings share a channel the
            // later one wins.
            for (BlockSensor.DataBean bean :  blockSensor.getData()){
                // Reading the key again for every bean means a missing "gatewaySN" throws on the
                // first bean and nothing at all is updated.
                if(bean.getGatewaySN().equals(jsonObject.getString("gatewaySN"))){
                    Log.i("旧数据", bean.getLastvalue()+"");
                    if(jsonObject.getString("nodeSN").equals(bean.getCollectorSN())){
                        for(BlockSensorPList sensorData : sensorDatas){
                            if(sensorData.getChannel() == bean.getChannelNo()){
                                // Two fixed decimals with at least one integer digit and a point
                                // whatever the locale, e.g. 0.5 becomes "0.50" and 12 becomes "12.00".
                                DecimalFormat df= new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                bean.setLastvalue(df.format(sensorData.getVal())); //更新对应数值
                                // The update time is the local time when the push is merged, not a
                                // time taken from the payload.
                                bean.setLastTime(TimeTools.getTime());
                                Log.i("实时数据", df.format(sensorData.getVal()));
                            }
                        }
                    }
                }
            }
        }catch (JSONException err){
            err.printStackTrace();
        }
        // The returned object is blockSensor's own list, so the caller and blockSensor share the
        // updated beans.
        return blockSensor.getData();
    }

    /**
     * 更新所有设备状态
     * @param jsonObject
     * @param blockAccuse
     * @return
     */
    public static List<BlockAccuse.DataBean>  allAccuseState(JSONObject jsonObject, BlockAccuse blockAccuse) {
        try {
            // "deviceStatus" maps channel numbers, as string keys, to integer switch states.
            JSONObject deviceStatusJson = jsonObject.getJSONObject("deviceStatus");
            Log.i("推送的全部设备控制状态", ""+deviceStatusJson);
            Gson gson = new Gson();
            // The TypeToken keeps the generic Map<String,Integer> type so Gson produces Integer
            // values rather than doubles.
            Map<String,Integer> devStatus = gson.fromJson(deviceStatusJson.toString(),new TypeToken<Map<String,Integer>>(){}.getType());
            for (BlockAccuse.DataBean bean :  blockAccuse.getData()){
                if(bean.getGatewaySN().equals(jsonObject.getString("gatewaySN"))){
                    Log.i("更改前设备开关状态", bean.getEquipmentState()+"");
                    // Channel 3, for example, looks up the key "3".
                    String key = String.valueOf(bean.getChannel()); //获取对应通道的key
                    // Channels missing from the map keep their current state, and beans on another
                    // controller are skipped even when their gateway matches.
                    if(bean.getControlEquipmentSN() == jsonObject.getInt("controllerSN")&&devStatus.containsKey(key)) {
                        Integer controlstate = devStatus.get(key);
                        bean.setEquipmentState(controlstate);
                    }
                }
            }
        }catch (JSONException err){
            err.printStackTrace();
        }
        return blockAccuse.getData();
    }

    /**
     * 更新单个设备状态
     * @param jsonObject
     * @return
     */
    public static List<BlockAccuse.DataBean> singleAccuseState(RecyclerView lv_Status, JSONObject jsonObject, BlockAccuse blockAccuse) {
        try {
            // A null list means nothing has been fetched yet, so there is nothing to flip.
            if(blockAccuse == null){
                return new ArrayList<>();
            }
            for(BlockAccuse.DataBean bean : blockAccuse.getData()){
                // The bean must match on gateway, controller ("ctlSN") and channel ("devNO"); the
                // payload carries no new state value.
                if(bean.getGatewaySN().equals(jsonObject.getString("gatewaySN"))&&
                        bean.getControlEquipmentSN() == jsonObject.getInt("ctlSN")&&
                        bean.getChannel() == jsonObject.getInt("devNO")){
                    Log.i("修改前设备开关状态", bean.getEquipmentState()+"");
                    // The tag is the plain concatenation of gateway SN, controller SN and channel,
                    // so gateway G1, controller 7 and channel 2 give "G172".
                    TextView textView = (TextView) lv_Status.findViewWithTag(bean.getGatewaySN()+String.valueOf(bean.getControlEquipmentSN())+String.valueOf(bean.getChannel()));
                    // The new state is the opposite of what the label shows: "关" gives 1 and
                    // anything else gives 0. A row that is not laid out has no label, so the
                    // bean's own state stands in. The push only selects which bean changes.
                    if(textView != null ? textView.getText().toString().trim().equals("关") : bean.getEquipmentState() == 0){
                        bean.setEquipmentState(1);
                    }
                    else{
                        bean.setEquipmentState(0);
                    }

                }
            }
        }catch (JSONException err){
            err.printStackTrace();
        }
        // The same list object is returned, with at most the matched beans flipped.
        return blockAccuse.getData();
    }
}
