/*
 * Stand-in for Hikvision's PlayM4 player (org.MediaPlayer.PlayM4.Player, vendor jar + native libraries).
 * Written from its callers in this project (VideoPlayer, both trees' VideoActivity and BlockActivity), with
 * only the members they use.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 播放库。不解码，只记下分配的端口和正在播放的端口，按它们应答
 */
public class Player {

    private static Player instance = new Player();
    private Set<Integer> ports = new HashSet<Integer>(); //已分配的端口
    private Set<Integer> playing = new HashSet<Integer>(); //正在播放的端口

    public static Player getInstance() {
        return instance;
    }

    /**
     * 取一个空闲端口
     */
    public synchronized int getPort() {
        int port = 0;
        while (ports.contains(port)) {
            port++;
        }
        ports.add(port);
        return port;
    }

    public synchronized boolean freePort(int nPort) {
        return ports.remove(nPort);
    }

    public synchronized boolean openStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        return ports.contains(nPort);
    }

    public synchronized boolean closeStream(int nPort) {
        return ports.contains(nPort);
    }

    public synchronized boolean inputData(int nPort, byte[] pBuf, int nSize) {
        return playing.contains(nPort);
    }

    public synchronized boolean play(int nPort, SurfaceHolder holder) {
        return ports.contains(nPort) && playing.add(nPort);
    }

    public synchronized boolean stop(int nPort) {
        return playing.remove(nPort);
    }

    /**
     * 设置显示窗口，holder为null时解除
     */
    public synchronized boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
        return playing.contains(nPort);
    }
}
