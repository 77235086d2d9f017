/*
 * Turns Android animation events into AnimaCall calls: onCall(false) when an animation starts and
 * onCall(true) when it ends.
 */
package com.calribex.util;

import android.view.animation.Animation;

import com.calribex.inface.AnimaCall;

/**
 * 动画期间屏蔽点击：开始时 onCall(false)，结束时 onCall(true)。
 */
public class XmwAnimationListener implements Animation.AnimationListener {
	private final AnimaCall call;

	public XmwAnimationListener(boolean cantouch, AnimaCall call) {
		this.call = call;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		call.onCall(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		call.onCall(true);
	}

	/**
	 * Repeats send nothing, so the false sent at the start holds through every repeat until the
	 * final end.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
