/*
 * Lazily created singleton whose behaviour all comes from XmwMatrix_all; getInstance is
 * synchronized.
 */
package com.calribex.control;

/**
 * SDK入口（单例）。
 */
public class XmwMatrix extends XmwMatrix_all {
	private static XmwMatrix instance;

	public static synchronized XmwMatrix getInstance() {
		if (instance == null) {
			instance = new XmwMatrix();
		}
		return instance;
	}
}
