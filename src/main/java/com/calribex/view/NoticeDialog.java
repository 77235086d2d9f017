/*
 * A dialog with no title that loads the given url in its WebView. It is not shown here, so the
 * caller must call show().
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.XmwR;

/**
 * 公告：在 WebView 中打开公告链接，rl_close 关闭。
 */
public class NoticeDialog extends Dialog {
	public NoticeDialog(Context context, String url) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(XmwR.layout.notice_dialog);
		WebView webView = (WebView) findViewById(XmwR.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(XmwR.id.rl_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
