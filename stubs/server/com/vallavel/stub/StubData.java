/*
 * 农场平台服务器的替身（stand-in for the farm platform server），供测试和本地启动使用。
 * 这里是它的内存状态：启动时从 stubs/data.json 读入（系统属性 stub.data 可改路径），每个回复都由状态和请求算出。
 */
package com.vallavel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubData {

    private static JsonObject root;
    // 会话：JSESSIONID -> 账号
    private static final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

    static synchronized void load() throws Exception {
        String path = System.getProperty("stub.data", "stubs/data.json");
        root = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).getAsJsonObject();
    }

    static JsonArray list(String name) {
        return root.getAsJsonArray(name);
    }

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        if (data != null) r.add("data", data);
        return r;
    }

    static String str(JsonObject o, String key) {
        return o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 登录：成功时 sessionOut[0] 得到新的 JSESSIONID
     */
    static synchronized JsonObject login(String body, String[] sessionOut) {
        JsonObject req = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        String name = req.has("accountName") ? req.get("accountName").getAsString() : "";
        for (JsonElement e : list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!name.equals(str(a, "accountName"))) continue;
            if (!req.has("loginPassword") || !req.get("loginPassword").getAsString().equals(str(a, "loginPassword"))) {
                return reply(1, "用户名或密码错误", null);
            }
            sessionOut[0] = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.put(sessionOut[0], a);
            JsonObject data = a.deepCopy();
            data.remove("loginPassword");
            return reply(0, "登录成功", data);
        }
        return reply(1, "账号不存在", null);
    }

    static synchronized boolean hasSession(String id) {
        return id != null && sessions.containsKey(id);
    }

    static synchronized void logout(String id) {
        sessions.remove(id);
    }

    static JsonObject version() {
        return reply(0, "", root.get("version"));
    }

    static String apkPath() {
        return java.net.URI.create(root.getAsJsonObject("version").get("url").getAsString()).getPath();
    }

    static boolean isPicture(String path) {
        for (JsonElement r : list("regions")) {
            for (JsonElement b : r.getAsJsonObject().getAsJsonArray("appBlocks")) {
                if (path.equals(b.getAsJsonObject().get("blockPic").getAsString())) return true;
            }
        }
        return false;
    }

    static JsonObject weather(String cityKey) {
        JsonObject w = root.getAsJsonObject("weather");
        JsonObject r = new JsonObject();
        if (cityKey == null || !w.has(cityKey)) {
            r.addProperty("status", 1002);
            r.addProperty("desc", "invalid-citykey");
        } else {
            r.addProperty("status", 1000);
            r.addProperty("desc", "OK");
            r.add("data", w.get(cityKey));
        }
        return r;
    }

    // 取出某个字段等于 value 的行，去掉 remove 字段
    private static JsonArray filter(String name, String key, String value, String remove) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (key == null || e.getAsJsonObject().get(key).getAsString().equals(value)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove(remove);
                out.add(o);
            }
        }
        return out;
    }

    /**
     * /webapi/ 下已登录的接口，name 如 "region/getList"；未知接口返回 null
     */
    static synchronized JsonObject api(String name, Map<String, String> q, String session) {
        switch (name) {
            case "region/getList":
                // 账号只看到自己农场的区域
                return reply(0, "获取成功", filter("regions", "farm", str(sessions.get(session), "farm"), "farm"));
            case "warning/getList":
                return reply(0, "获取成功", list("warnings"));
            case "plcActivity/getList":
                return reply(0, "获取成功", list("fertilizers"));
            case "control/getall":
                return reply(0, "获取成功", filter("devices", null, null, "blockId"));
            case "sensor/getByBlockId":
                return reply(0, "获取成功", filter("sensors", "blockId", q.get("blockId"), "blockId"));
            case "accuse/getByBlockId":
                return reply(0, "获取成功", filter("devices", "blockId", q.get("blockId"), "blockId"));
            case "video/getList":
                // 一个摄像头在几处就占几行，行相邻
                JsonArray rows = new JsonArray();
                for (JsonElement e : list("cameras")) {
                    JsonObject c = e.getAsJsonObject();
                    for (JsonElement p : c.getAsJsonArray("places")) {
                        JsonObject row = new JsonObject();
                        row.add("videoName", c.get("videoName"));
                        row.add("uuid", c.get("uuid"));
                        row.add("regionName", p.getAsJsonObject().get("regionName"));
                        row.add("blockName", p.getAsJsonObject().get("blockName"));
                        rows.add(row);
                    }
                }
                return reply(0, "获取成功", rows);
            case "video/get":
                JsonArray one = filter("cameras", "uuid", q.get("UUID"), "places");
                return one.size() == 0 ? reply(1, "视频不存在", null) : reply(0, "获取成功", one.get(0));
            case "video/getByBlockId":
                JsonArray videos = new JsonArray();
                for (JsonElement e : list("cameras")) {
                    for (JsonElement p : e.getAsJsonObject().getAsJsonArray("places")) {
                        if (p.getAsJsonObject().get("blockId").getAsString().equals(q.get("blockId"))) {
                            JsonObject c = e.getAsJsonObject().deepCopy();
                            c.remove("places");
                            videos.add(c);
                        }
                    }
                }
                return reply(0, "获取成功", videos);
            case "blockPic/getByBlockId":
                JsonArray pics = new JsonArray();
                JsonObject block = block(q.get("blockId"));
                if (block != null && !block.get("blockPic").getAsString().isEmpty()) {
                    JsonObject pic = new JsonObject();
                    pic.add("blockPic", block.get("blockPic"));
                    pics.add(pic);
                }
                return reply(0, "获取成功", pics);
            default:
                return null;
        }
    }

    // 区块（带上所在区域名 regionName）
    private static JsonObject block(String uuid) {
        for (JsonElement r : list("regions")) {
            for (JsonElement b : r.getAsJsonObject().getAsJsonArray("appBlocks")) {
                if (b.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.add("regionName", r.getAsJsonObject().get("regionName"));
                    return o;
                }
            }
        }
        return null;
    }

    private static String num(double v) {
        return new BigDecimal(v).stripTrailingZeros().toPlainString();
    }

    /**
     * 网关上报一个读数：更新传感器，推送 nodeData；超出上下限时记一条告警并推送 warningMsg
     */
    static synchronized JsonObject reading(String gateway, String node, int channel, double value) {
        for (JsonElement e : list("sensors")) {
            JsonObject s = e.getAsJsonObject();
            if (!gateway.equals(str(s, "gatewaySN")) || !node.equals(str(s, "collectorSN"))
                    || s.get("channelNo").getAsInt() != channel) continue;
            s.addProperty("lastvalue", String.format("%.2f", value));
            s.addProperty("lastTime", now());
            Map<String, Object> val = new LinkedHashMap<String, Object>();
            val.put("channel", channel);
            val.put("val", value);
            List<Object> sensorData = new ArrayList<Object>();
            sensorData.add(val);
            Map<String, Object> nodeData = new LinkedHashMap<String, Object>();
            nodeData.put("gatewaySN", gateway);
            nodeData.put("nodeSN", node);
            nodeData.put("sensorData", sensorData);
            StubSocket.toGateway(gateway, "nodeData", nodeData);

            double low = s.get("lowRange").getAsDouble(), upp = s.get("uppRange").getAsDouble();
            if (value > upp || value < low) {
                JsonObject block = block(str(s, "blockId"));
                JsonObject w = new JsonObject();
                w.addProperty("warnVal", num(value > upp ? upp : low));
                w.addProperty("sensorVal", String.format("%.2f", value));
                w.addProperty("warningType", value > upp ? 0 : 1);
                w.add("regionName", block.get("regionName"));
                w.add("blockname", block.get("blockname"));
                w.addProperty("time", now());
                w.add("sensorName", s.get("equipmentname"));
                // 最新的在最前
                JsonArray warnings = new JsonArray();
                warnings.add(w);
                warnings.addAll(list("warnings"));
                root.add("warnings", warnings);

                Map<String, Object> msg = new LinkedHashMap<String, Object>();
                for (String k : new String[]{"warnVal", "sensorVal", "sensorName", "regionName", "blockname"}) {
                    msg.put(k, str(w, k));
                }
                msg.put("warningTime", str(w, "time"));
                msg.put("warningType", w.get("warningType").getAsInt());
                msg.put("msg", msg.get("regionName") + ">" + msg.get("blockname") + " " + msg.get("sensorName") + "异常");
                for (String user : users()) {
                    StubSocket.toUser(user, "warningMsg", msg);
                }
            }
            return reply(0, "上报成功", s);
        }
        return reply(1, "传感器不存在", null);
    }

    // 告警推送的房间：开户账号用自己的 userUUID，普通账号用 superUserID（各账号同一个农场）
    private static Set<String> users() {
        Set<String> ids = new LinkedHashSet<String>();
        for (JsonElement e : list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            ids.add(a.get("userType").getAsInt() == 1 ? str(a, "userUUID") : str(a, "superUserID"));
        }
        return ids;
    }

    /**
     * 某网关下每个控制器一条 controllerStatus：{"gatewaySN","controllerSN","deviceStatus":{"通道":状态}}
     */
    static synchronized List<Map<String, Object>> controllerStatus(String gateway, Integer onlyController) {
        Map<Integer, Map<String, Object>> status = new LinkedHashMap<Integer, Map<String, Object>>();
        for (JsonElement e : list("devices")) {
            JsonObject d = e.getAsJsonObject();
            int ctl = d.get("controlEquipmentSN").getAsInt();
            if (!gateway.equals(str(d, "gatewaySN")) || (onlyController != null && ctl != onlyController)) continue;
            if (!status.containsKey(ctl)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("gatewaySN", gateway);
                m.put("controllerSN", ctl);
                m.put("deviceStatus", new LinkedHashMap<String, Object>());
                status.put(ctl, m);
            }
            ((Map<String, Object>) status.get(ctl).get("deviceStatus")).put(d.get("channel").getAsString(),
                    d.get("equipmentState").getAsInt());
        }
        return new ArrayList<Map<String, Object>>(status.values());
    }

    /**
     * controlCmd：设备存在时切换它（之后由 StubSocket 推送结果），返回给 ack 的内容
     */
    static synchronized Map<String, Object> control(Map<String, Object> cmd) {
        Map<String, Object> ack = new LinkedHashMap<String, Object>();
        for (JsonElement e : list("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!String.valueOf(cmd.get("gatewaySN")).equals(str(d, "gatewaySN"))
                    || d.get("controlEquipmentSN").getAsInt() != ((Number) cmd.get("ctlSN")).intValue()
                    || d.get("channel").getAsInt() != ((Number) cmd.get("devNO")).intValue()) continue;
            d.addProperty("equipmentState", "on".equals(cmd.get("cmd")) ? 1 : 0);
            ack.put("state", 0);
            ack.put("message", "命令已经发送");
            return ack;
        }
        ack.put("state", 1);
        ack.put("message", "设备不存在");
        return ack;
    }
}
