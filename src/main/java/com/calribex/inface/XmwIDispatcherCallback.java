/*
 * An abstract class, so callers subclass it instead of using lambdas.
 */
package com.calribex.inface;

/**
 * 回调抽象类：游戏传入，SDK以结果码和数据回调。
 */
public abstract class XmwIDispatcherCallback {
	public abstract void onFinished(int code, String data);
}
