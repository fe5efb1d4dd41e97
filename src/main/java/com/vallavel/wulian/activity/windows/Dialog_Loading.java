/*
 * Keeps one non-cancelable dialog that switches between a spinner panel and a result panel (icon
 * plus text) in the same layout. onLoading shows the spinner; with a positive time it also posts a
 * check that turns the dialog into a timeout failure, but only if onComplete/onFail has not
 * cleared the stop flag and no newer onLoading call has bumped the loadings counter. onComplete
 * and onFail show the result panel, then after the given delay run the current OnFinish callback
 * and dismiss. Each public call replaces the stored callback, and the variants without one clear
 * it.
 */
package com.vallavel.wulian.activity.windows;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 加载状态DIALOG
 *
 * 数据交互过程，显示的Loading动画
 */

public class Dialog_Loading extends AppCompatDialog{

    AppCompatImageView animeViewComplete;
    MKLoader animeViewLoding;
    TextView labelComplete;
    TextView labelLoding;
    LinearLayout loding;
    LinearLayout complete;
    /**
     * True only while a timed onLoading is waiting; complete() and fail() reset it so a pending
     * timeout does nothing.
     */
    private boolean stop = false;
    /** Counts onLoading calls, so a timeout set by an earlier call does nothing. */
    private int loadings = 0;
    /**
     * Run just before the delayed dismiss; only the value left by the latest public call is used.
     */
    private OnFinish onFinish;
    public interface OnFinish{
        void onFinish();
    }

    /**
     * init() runs here so every view field is bound before any onLoading/onComplete/onFail call.
     */
    public Dialog_Loading(Context context) {
        super(context,R.style.dialogTheme);
        init();
    }
    /**
     * 控件初始化
     */
    private void init() {
        setCancelable(false); //点击外部不可弹出

        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.dialog_loading);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        animeViewLoding = (MKLoader) findViewById(R.id.animeView_loding);
        labelLoding = (TextView) findViewById(R.id.label_loding);
        loding = (LinearLayout) findViewById(R.id.loding);

        animeViewComplete = (AppCompatImageView) findViewById(R.id.animeView_complete);
        labelComplete = (TextView) findViewById(R.id.label_complete);
        complete = (LinearLayout) findViewById(R.id.complete);
    }

    /**
     * 成功
     * @param label 提示信息
     * @param time 等待后关闭
     */
    public void onComplete(String label,int time){
        // Clears a callback left by an earlier call so it does not fire on this dismiss.
        this.onFinish = null;
        complete(label,time);
    }
    public void onComplete(String label, int time, OnFinish onFinish){
        this.onFinish = onFinish;
        this.stop = false;
        complete(label,time);
    }

    /**
     * 失败（复用成功布局 成功图片→失败图片）
     * @param label 提示信息
     * @param time 等待后关闭
     */
    public void onFail(String label,int time){
        this.onFinish = null;
        fail(label,time);
    }
    public void onFail(String label, int time, OnFinish onFinish){
        this.onFinish = onFinish;
        fail(label,time);
    }

    /**
     * 接收 有动画显示 不消失
     * @param label 提示信息
     */
    public void onLoading(String label){
        this.onFinish = null;
        // A time of 0 posts no timeout, so the spinner stays until onComplete or onFail is called.
        londing(label,0);
    }
    public void onLoading(String label, int time){
        this.onFinish = null;
        this.stop = true; //未在指定时间间隔内回调修改此项 转换fail状态
        londing(label,time);
    }
    public void onLoading(String label, int time, OnFinish onFinish){
        this.onFinish = onFinish;
        this.stop = true; //未在指定时间间隔内回调修改此项 转换fail状态
        londing(label,time);
    }

    private void fail(final String label, int time) {
        this.stop = false; //结束动画状态
        if(this!=null){
            animeViewLoding.clearAnimation();
            loding.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
            animeViewComplete.setImageResource(R.drawable.icon_fail);
            labelComplete.setText(label);

            // new Handler() binds to the calling thread's Looper, so these methods must be called
            // from a thread that has one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(Dialog_Loading.this!=null){
                        // The callback runs before dismiss(), so it still sees the dialog as
                        // showing.
                        delayedDoing();//延后执行代码
                        dismiss();
                    }
                }
            },time);
        }
    }

    private void londing(final String label, int time) {
        if(this!=null){
            animeViewLoding.reDraw();
            loding.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
            labelLoding.setText(label);
            // Each call takes a new number that the delayed check compares later. For example,
            // onLoading("A",3000) takes 1 and onLoading("B",3000) takes 2. At 3 s the first check
            // sees 1 != 2 and skips.
            final int loading = ++loadings;
            if(time>0){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // All three conditions must hold. stop is false once a result was shown,
                        // and loading differs from loadings once a newer onLoading ran.
                        if(Dialog_Loading.this!=null&&stop&&loading==loadings){
                            stop = false;
                            // This overload sets onFinish to null, so after a timeout the dialog
                            // dismisses after 1500 ms without running any callback.
                            onFail("等待超时",1500);
                        }
                    }
                },time);
            }
        }
    }

    private void complete(String label,int time){
        // Set before the views change so a timeout posted by onLoading finds stop false and does
        // nothing.
        this.stop = false;
        if(this!=null){
            if(animeViewLoding!=null)
                animeViewLoding.clearAnimation();
            loding.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
            animeViewComplete.setImageResource(R.drawable.icon_complete);
            labelComplete.setText(label);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(Dialog_Loading.this!=null){
                        delayedDoing();//延后执行代码
                        dismiss();
                    }
                }
            },time);
        }
    }
    /**
     * Does nothing when no callback is stored.
     */
    private void delayedDoing() { if(onFinish!=null)onFinish.onFinish(); }
    @Override
    public void show() {
        super.show();
    }

}
