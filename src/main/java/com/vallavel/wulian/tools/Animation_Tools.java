/*
 * Static factories for view animations: slides measured in multiples of the view's own height,
 * ListView layout animations that run each row's animation with a stagger, and a scale-up
 * transition for opening an activity from a clicked view. Nothing is kept between calls; each
 * method builds new objects. setListAnimation installs its controller on the list directly, while
 * the other controller methods return one for the caller to set.
 */
package com.vallavel.wulian.tools;

import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.vallavel.wulian.R;

public class Animation_Tools {

    /**
     * 向上、向下移动出现的动画
     *
     * @param visibility   是否出现
     * @param animDuration 动画执行时间
     * @return 返回设置完成的动画
     */
    public static Animation translateAnimation(boolean visibility, int animDuration) {
        // The set shares one interpolator with its child; each branch adds a single translation,
        // so the set only wraps it.
        AnimationSet set = new AnimationSet(true);
        if (visibility) {// 显示的动画
            // Y runs from 1.0 to 0.0 of the view's own height: the view starts one full height
            // below its place and slides up into it.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,// fromYValue, toYValue
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(animDuration);

            set.addAnimation(translateAnimation);
        } else if (!visibility) {//隐藏的动画
            // Reverse of the show case: the view moves from its place down by one full height,
            // ending below where it was.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// fromYValue, toYValue
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(animDuration);

            set.addAnimation(translateAnimation);
        }

        return set;
    }

    /**
     * 隐藏动画
     *
     * @return
     */
    public static TranslateAnimation hidden() {
        // Y ends at -1.0 of the view's height, so the view slides up by its full height over 500
        // ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// fromYValue, toYValue
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 显示动画
     *
     * @return
     */
    public static TranslateAnimation show() {
        // Mirror of hidden(): the view starts one height above its place and slides down into it.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,// fromYValue, toYValue
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * ListView切换时设置列表动画
     *
     * @param which
     * @param mListView
     */
    public static void setListAnimation(int which, ListView mListView) {
        switch (which) {
            case 0://左入
                // Values here are absolute pixels: each row starts 1000 px left of its place and
                // slides right.
                Animation translate = new TranslateAnimation(-1000, 0, 0, 0);
                translate.setDuration(500);
                // The delay is a fraction of the row animation's duration, so each row starts 0.1
                // × 500 = 50 ms after the previous one, in list order.
                LayoutAnimationController controller = new LayoutAnimationController(
                        translate, 0.1f);
                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mListView.setLayoutAnimation(controller);
                break;
            case 1://渐变
                Animation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(200);

                LayoutAnimationController controller02 = new LayoutAnimationController(
                        alpha, 0.1f);
                controller02.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mListView.setLayoutAnimation(controller02);
                break;

            case 2://旋转
                // No pivot is given, so each row spins about its own top-left corner.
                Animation rotate = new RotateAnimation(0, 360);
                rotate.setDuration(500);

                LayoutAnimationController controller03 = new LayoutAnimationController(
                        rotate, 0.1f);
                controller03.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mListView.setLayoutAnimation(controller03);
                break;
            case 3://缩放动画
                Animation scale = new ScaleAnimation(
                        0.1f, 1.0f, 0.1f, 1.0f
                );
                scale.setDuration(120);

                // Delay 1.0 with a 120 ms animation starts each row 120 ms after the previous one,
                // so rows appear one at a time without overlap.
                LayoutAnimationController controller04 = new LayoutAnimationController(
                        scale, 1.0f);
                controller04.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mListView.setLayoutAnimation(controller04);
                break;
            // Any other value leaves the list's current layout animation unchanged.
            default:
                break;
        }

    }

    /**
     * 自定义带线性冲量的特效控制器
     *
     * @param Duration
     * @return
     */
    public static LayoutAnimationController getAnimationController(int Duration) {
        LayoutAnimationController layoutAnimationController = null;
        // Fade-in and drop-in share one interpolator and the same duration, so each row fades in
        // while sliding down from one height above its place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(Duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(Duration);
        set.addAnimation(animation);
        // Stagger of 0.2: with Duration 300, each row starts 60 ms after the previous one.
        layoutAnimationController = new LayoutAnimationController(set, 0.2f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return layoutAnimationController;
    }

    /**
     * 从上下到中间的特效控制器
     *
     * @param context
     * @param Duration
     * @return
     */
    public static LayoutAnimationController getAnimControllerDown(Context context,
                                                                  int Duration) {
        LayoutAnimationController controller = null;
        // The motion comes from the translate_down resource; only its duration is replaced here.
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.translate_down);
        animation.setDuration(Duration);
        controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Overrides the constructor's default delay, giving the same 0.2 × Duration stagger as
        // getAnimationController.
        controller.setDelay(0.2f);
        return controller;
    }

    /**
     * 从左右到中间的特效控制器
     *
     * @param context
     * @param Duration
     * @return
     */
    public static LayoutAnimationController getAnimControllerLeft(Context context, int Duration) {
        LayoutAnimationController controller = null;
        // Same as getAnimControllerDown, but the motion comes from the translate_left resource.
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.translate_left);
        animation.setDuration(Duration);
        controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.2f);
        return controller;
    }

    /**
     * 从View中间放大显示
     *
     * @param view 点击的View控件
     */
    public static ActivityOptionsCompat scaleUpAnimation(View view) {
        // The new activity grows out of the view's centre from a 0 × 0 size; for a 200 × 100 view
        // the start point is (100, 50) in view coordinates.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, // 拉伸开始的点
                0, 0);
        return activityOptionsCompat;
    }
}
