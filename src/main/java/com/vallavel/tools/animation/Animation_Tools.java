/*
 * Static factories for view and list animations. Slide animations are measured in fractions of the
 * view's own size, so 1f is one full height. The list helpers wrap an animation in a
 * LayoutAnimationController whose delay staggers each item's start by that fraction of the
 * duration. scaleUpAnimation builds launch options for an activity transition that grows out of a
 * view. Every method returns its result except setListAnimation, which sets the controller on the
 * ListView directly.
 */
package com.vallavel.tools.animation;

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

/**
 * 此类用于添加，隐藏和显示页面效果
 * 
 *
 */
public class Animation_Tools {

	/**
	 * 从下方滑入或向下滑出
	 * 
	 * @param visibility true为滑入，false为滑出
	 */
	public static Animation translateAnimation(boolean visibility, int time) {
		// AnimationSet(true) makes the children share the set's interpolator.
		AnimationSet animationset = new AnimationSet(true);
		if (visibility) {
			// Starts one own height below the final position and ends in place; the false branch
			// runs the reverse.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);

			animation.setDuration(time);// 设置动画执行时间，单位为毫秒

			animationset.addAnimation(animation);
		} else {
			if (!visibility) {
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);

				animation.setDuration(time);// 设置动画执行时间，单位为毫秒

				animationset.addAnimation(animation);
			}
		}
		return animationset;
	}

	/**
	 * 向上滑出隐藏
	 */
	public static TranslateAnimation hidden() {
		// Moves up by the view's full height in 500 ms; show below is its reverse.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴起始位置
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴结束位置
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 从上方滑入显示
	 */
	public static TranslateAnimation show() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴起始位置
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,// X轴结束位置
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 设置ListView列表项的进入动画
	 * 
	 * @param which 动画类型
	 */
	public static void setListAnimation(int which, ListView mListView) {
		// Any value of which other than 0 to 3 leaves controller null and the ListView's layout
		// animation unchanged.
		LayoutAnimationController controller = null;

		switch (which) {
		case 0:
			// These four float arguments are absolute pixels, so each item starts 1000 px to the
			// left.
			TranslateAnimation animtion = new TranslateAnimation(-1000, 0, 0, 0);
			animtion.setDuration(500);// 设置动画的执行时间
			// A delay of 0.1 on a 500 ms animation starts each row 50 ms after the previous one.
			controller = new LayoutAnimationController(animtion, 0.1f);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置列表项的启动顺序

			mListView.setLayoutAnimation(controller);// 给ListView设置动画效果
			break;
		case 1:
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(200);
			controller = new LayoutAnimationController(alphaAnimation, 0.1f);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

			mListView.setLayoutAnimation(controller);
			break;
		case 2:
			// Without pivot arguments, this rotation and the scale below pivot on each item's
			// top-left corner.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360);
			rotateAnimation.setDuration(500);
			controller = new LayoutAnimationController(rotateAnimation, 0.1f);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

			mListView.setLayoutAnimation(controller);
			break;
		case 3:
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
			scaleAnimation.setDuration(120);
			// A delay of 1f waits a full 120 ms duration between rows, so the rows appear one
			// after another.
			controller = new LayoutAnimationController(scaleAnimation, 1f);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

			mListView.setLayoutAnimation(controller);
			break;
		}

	}

	/**
	 * 渐显并从上方滑入的列表动画
	 */
	public static LayoutAnimationController getAnimationController(int time) {
		int duration = time;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// The variable is reused; this slide starts one own height above and ends in place,
		// running alongside the fade.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// With time 300, a delay of 0.2 starts each row 60 ms after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.2f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * 返回一个向下动画
	 */
	public static LayoutAnimationController getAnimControllerDown(Context mcontext,int Duration) {
		Animation tAnim = AnimationUtils.loadAnimation(mcontext,R.anim.translate_down);
		// The duration passed in overrides whatever duration the resource declares.
		tAnim.setDuration(Duration);
		LayoutAnimationController tLayoutAnim = new LayoutAnimationController(
				tAnim);
		tLayoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
		tLayoutAnim.setDelay(0.2f);
		return tLayoutAnim;
	}
	/**
	 * 返回一个向左动画
	 */
	public static LayoutAnimationController getAnimControllerLeft(Context mcontext, int Duration) {
		Animation tAnim = AnimationUtils.loadAnimation(mcontext,R.anim.translate_left);
		tAnim.setDuration(Duration);
		LayoutAnimationController tLayoutAnim = new LayoutAnimationController(
				tAnim);
		tLayoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
		tLayoutAnim.setDelay(0.2f);
		return tLayoutAnim;
	}

	public static ActivityOptionsCompat scaleUpAnimation(View view){
		// Starts the new activity's window from a zero-size rectangle at the view's center.
		return ActivityOptionsCompat.makeScaleUpAnimation(
				view,
				view.getWidth() / 2,	//拉伸开始的坐标
				view.getHeight() / 2,
				0,	//拉伸开始的区域大小，这里为（0,0）代表从无到全屏
				0);
	}

}
