/*
 * Adapter for the pay-method grid. Each row shows one paytype's icon, name and check mark, and a
 * tap sends message 102 to the given Handler, whose owner decides what becomes selected.
 */
package com.calribex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.XmwR;

import java.util.List;

/**
 * 支付方式表格：点击一项时发送消息 102，arg1 为该项的位置。
 */
public class XmwPayAdaper extends BaseAdapter {
	private final Context context;
	private final List<paytype> list;
	private final Handler handler;

	/**
	 * A non-static inner class, so an instance can only be created through an adapter instance.
	 */
	public class paytype {
		public int imageid;
		public String name;
		public boolean ischecked;
	}

	public XmwPayAdaper(Context context, List<paytype> list, Handler handler) {
		this.context = context;
		// The list is kept by reference, so after changing it the caller must call
		// notifyDataSetChanged() for the rows to redraw.
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; otherwise the old row is
			// filled again with new data.
			convertView = LayoutInflater.from(context).inflate(XmwR.layout.xmw_pay_item, parent, false);
		}
		paytype pt = list.get(position);
		((ImageView) convertView.findViewById(XmwR.id.xmw_pay_icon)).setImageResource(pt.imageid);
		((TextView) convertView.findViewById(XmwR.id.xmw_pay_name)).setText(pt.name);
		// INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout whether
		// or not they are checked.
		convertView.findViewById(XmwR.id.xmw_pay_checked).setVisibility(pt.ischecked ? View.VISIBLE : View.INVISIBLE);
		// A new listener replaces the old one on every bind, so a recycled row reports its current
		// position; for example, a row reused for item 2 sends arg1 = 2.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(102);
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
