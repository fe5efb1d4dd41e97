/*
 * 农场平台服务器的替身（stand-in for the farm platform server），供测试和本地启动使用。
 * 这里是它的 socket.io 推送（127.0.0.1:5005，Engine.IO 3）：?userId= 收 warningMsg；
 * ?gatewaySNs=A_B 收 controllerStatus、controlledResult、nodeData，可发 controlCmd。
 */
package com.vallavel.stub;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class StubSocket {

    public static final int PORT = 5005;
    private static SocketIOServer server;

    static void start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(PORT);
        config.getSocketConfig().setReuseAddress(true); // 上一个测试进程留下的 TIME_WAIT 连接不妨碍再次监听
        SocketIOServer s = new SocketIOServer(config);
        s.addConnectListener(new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                String user = client.getHandshakeData().getSingleUrlParam("userId");
                if (user != null) client.joinRoom("user:" + user);
                String gateways = client.getHandshakeData().getSingleUrlParam("gatewaySNs");
                if (gateways == null) return;
                for (String gateway : gateways.split("_")) {
                    if (gateway.isEmpty() || client.getAllRooms().contains("gateway:" + gateway)) continue;
                    client.joinRoom("gateway:" + gateway);
                    for (Map<String, Object> status : StubData.controllerStatus(gateway, null)) {
                        client.sendEvent("controllerStatus", status);
                    }
                }
            }
        });
        s.addEventListener("controlCmd", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map cmd, AckRequest ackRequest) {
                Map<String, Object> ack = StubData.control(cmd);
                ackRequest.sendAckData(ack);
                if ((Integer) ack.get("state") != 0) return;
                // 网关执行完毕：结果和变化后的状态推给订阅该网关的客户端
                String gateway = String.valueOf(cmd.get("gatewaySN"));
                int ctl = ((Number) cmd.get("ctlSN")).intValue();
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("result", true);
                result.put("gatewaySN", gateway);
                result.put("ctlSN", ctl);
                result.put("devNO", cmd.get("devNO"));
                toGateway(gateway, "controlledResult", result);
                toGateway(gateway, "controllerStatus", StubData.controllerStatus(gateway, ctl).get(0));
            }
        });
        s.start();
        server = s;
    }

    static void toGateway(String gateway, String event, Object data) {
        if (server != null) server.getRoomOperations("gateway:" + gateway).sendEvent(event, data);
    }

    static void toUser(String user, String event, Object data) {
        if (server != null) server.getRoomOperations("user:" + user).sendEvent(event, data);
    }
}
