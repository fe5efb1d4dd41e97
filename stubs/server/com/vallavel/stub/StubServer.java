/*
 * 农场平台服务器的替身（stand-in for the farm platform server），供测试和本地启动使用。
 * HTTP 在 127.0.0.1:80：/webapi/...、/hdlwebapi/appversion/getLastVersion、/weather_mini、区块图片、APK，
 * 以及替身自己的入口 /stub/reading（像网关一样上报一个读数）。start() 同时启动 socket.io（StubSocket）。
 */
package com.vallavel.stub;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.CharsetUtil;

public class StubServer {

    public static final int PORT = 80;

    /**
     * 启动 HTTP 和 socket.io；重复调用（包括别的类加载器里）不再启动，端口已被占用视为已启动
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stub.started") != null) return;
        StubData.load();
        try {
            // 用 netty 而不用 JDK 的 HttpServer：后者把头名改写成 "Set-cookie"，而 app 按 "Set-Cookie" 找 Cookie
            new ServerBootstrap().group(new NioEventLoopGroup()).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
                                    new SimpleChannelInboundHandler<FullHttpRequest>() {
                                        @Override
                                        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
                                            FullHttpResponse res;
                                            try {
                                                res = answer(req);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                res = response(500, "application/json;charset=utf-8",
                                                        StubData.reply(500, String.valueOf(e), null).toString().getBytes(CharsetUtil.UTF_8));
                                            }
                                            ctx.writeAndFlush(res);
                                        }
                                    });
                        }
                    }).bind("127.0.0.1", PORT).sync();
            StubSocket.start();
        } catch (Exception e) {
            if (!(e instanceof BindException)) throw e;
            System.out.println("stub: port in use, taken as started");
        }
        System.setProperty("stub.started", "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub: http 127.0.0.1:" + PORT + ", socket.io 127.0.0.1:" + StubSocket.PORT);
        Thread.currentThread().join();
    }

    private static FullHttpResponse answer(FullHttpRequest req) throws Exception {
        QueryStringDecoder uri = new QueryStringDecoder(req.uri());
        String path = uri.path();
        Map<String, String> q = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : uri.parameters().entrySet()) {
            q.put(e.getKey(), e.getValue().get(0));
        }
        String body = req.content().toString(CharsetUtil.UTF_8);
        Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(String.valueOf(req.headers().get("Cookie")));
        String session = m.find() ? m.group(1) : null;

        if (StubData.isPicture(path)) {
            // 区块图片：按路径取一种颜色的 16x16 图
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 16 * 16; i++) image.setRGB(i % 16, i / 16, path.hashCode() & 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return response(200, "image/png", png.toByteArray());
        }
        if (path.equals(StubData.apkPath())) {
            byte[] apk = new byte[32 * 1024];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
            return response(200, "application/vnd.android.package-archive", apk);
        }
        JsonObject r;
        String cookie = null;
        if (path.equals("/weather_mini")) {
            r = StubData.weather(q.get("citykey"));
        } else if (path.equals("/stub/reading")) {
            r = StubData.reading(q.get("gateway"), q.get("node"), Integer.parseInt(q.get("channel")),
                    Double.parseDouble(q.get("value")));
        } else if (path.equals("/webapi/appversion/getLastVersion") || path.equals("/hdlwebapi/appversion/getLastVersion")) {
            r = StubData.version();
        } else if (path.equals("/webapi/login/in")) {
            String[] newSession = new String[1];
            r = StubData.login(body, newSession);
            if (newSession[0] != null) cookie = "JSESSIONID=" + newSession[0] + "; Path=/";
        } else if (path.startsWith("/webapi/") && !StubData.hasSession(session)) {
            r = StubData.reply(104, "未登录或者登录状态失效", null);
        } else if (path.equals("/webapi/login/out")) {
            StubData.logout(session);
            r = StubData.reply(0, "退出成功", null);
        } else {
            r = path.startsWith("/webapi/") ? StubData.api(path.substring(8), q, session) : null;
        }
        int status = 200;
        if (r == null) {
            status = 404;
            r = StubData.reply(404, "接口不存在", null);
        }
        String text;
        synchronized (StubData.class) {
            text = r.toString();
        }
        FullHttpResponse res = response(status, "application/json;charset=utf-8", text.getBytes(CharsetUtil.UTF_8));
        if (cookie != null) res.headers().add("Set-Cookie", cookie);
        return res;
    }

    private static FullHttpResponse response(int status, String type, byte[] data) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status),
                Unpooled.wrappedBuffer(data));
        res.headers().set("Content-Type", type).set("Content-Length", data.length);
        return res;
    }
}
