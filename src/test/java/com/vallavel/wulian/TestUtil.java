/*
 * waitUntil checks a condition every 20 ms, draining the main looper before each retry and once
 * more after it succeeds. It fails the test once 15 seconds have passed.
 */
package com.vallavel.wulian;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * 测试工具：在主线程消息循环上等待异步结果（Volley、socket.io 在后台线程工作，结果投递到主线程）
 */
public class TestUtil {

    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("超时：" + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
