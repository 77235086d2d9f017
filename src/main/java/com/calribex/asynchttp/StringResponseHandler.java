/*
 * Receives a request's body, final URL and status; the URL is null when it could not be built.
 */
package com.calribex.asynchttp;

import java.net.URL;

/**
 * 请求结果回调，在主线程执行。
 * code 为HTTP状态码；超时为 1001（content 为 "timeout"），连接失败为 1002。
 */
public abstract class StringResponseHandler {
	protected abstract void onResponse(String content, URL url, int code);
}
