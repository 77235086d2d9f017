/*
 * A single-method listener; the boolean alone tells start from end.
 */
package com.calribex.inface;

/**
 * 动画回调：开始时 onCall(false)，结束时 onCall(true)。
 */
public interface AnimaCall {
	void onCall(boolean call);
}
