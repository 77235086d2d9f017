/*
 * A tip dialog, already shown by XmwTipDialog's constructor, whose OK button reads "Install". The
 * app name and icon are filled in afterwards by setAppName and setAppIcon.
 */
package com.calribex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.XmwR;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 安装提示框：应用的名字、图标和说明，按钮去安装。创建时即显示。
 */
public class XmwInstallTipDialog extends XmwTipDialog {
	public XmwInstallTipDialog(Context context) {
		super(context);
		((TextView) findViewById(XmwR.id.xmw_tip_ok)).setText("Install");
	}

	public void setAppName(String name) {
		TextView tv = (TextView) findViewById(XmwR.id.xmw_tip_name);
		tv.setText(name);
		// The name view is made visible only once a name has been set.
		tv.setVisibility(View.VISIBLE);
	}

	/** 在后台下载图标后显示 */
	public void setAppIcon(final String url) {
		final ImageView iv = (ImageView) findViewById(XmwR.id.xmw_tip_icon);
		// The download runs on its own thread because Android forbids network access on the main
		// thread, and the finished bitmap is posted back to the view's thread.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// An image that cannot be decoded gives null, and an IOException is only
					// printed; in both cases the icon is left as it was.
					if (bitmap != null) {
						iv.post(new Runnable() {
							@Override
							public void run() {
								iv.setImageBitmap(bitmap);
								iv.setVisibility(View.VISIBLE);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
