/*
 * An EditText subclass with no added behaviour; the AttributeSet constructor lets layouts inflate
 * it.
 */
package com.calribex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK界面的输入框。
 */
public class XmwEditText extends EditText {
	public XmwEditText(Context context) {
		super(context);
	}

	public XmwEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
