/*
 * Shared constants for the ad code: handler message codes 100 to 107, ad type codes and a separate
 * set of action codes, where type 1 and action 1 mean different things, and form types that map to
 * fixed view sizes.
 */
package com.renvozo.ad.iconad;

import android.view.ViewGroup;

public class AdConstants {

	public static final String TAG = "mtAd";

	/**
	 * handleMessage
	 */
	public static final int MSG_WHAT_INITAD = 100;
	public static final int MSG_WHAT_SHOWNEXT = 101;
	public static final int MSG_WHAT_GETNEXT = 102;
	public static final int MSG_WHAT_ILLEGALJSON = 103;
	public static final int MSG_WHAT_NOMOREAD = 104;
	public static final int MSG_WHAT_LOADIMGFAILED = 105;
	public static final int MSG_WHAT_EXCEPTION = 106;
	public static final int MSG_WHAT_NULLDATA = 107;

	// Extended Advertisement
	public final static int AD_TYPE_EXTEND = 1;
	// Activity Advertisement
	public final static int AD_TYPE_ACTIVITY = 2;
	// Activity Action
	public final static int ACTION_ACTIVITY = 3;
	// webview action
	public final static int ACTION_WEBVIEW = 1;
	// Browser Action
	public final static int ACTION_BROWSER = 2;
	// open app
	public final static int ACTION_OPENAPP = 4;

	public static final int MAX_AD_PIC_NUM = 10;

	public static enum FormTypes {
		TYPE_SQUARE_PAD,

		/**
		 * Should use this size: 800 * 90.
		 */
		TYPE_BANNER;

		public boolean isBanner() {
			return this == TYPE_BANNER;
		}

		public boolean isSquare_pad() {
			return this == TYPE_SQUARE_PAD;
		}

		/**
		 * A banner gives 800 by 90 and a square pad gives 242 by 242; the null branch is reached
		 * only by a constant that neither check covers.
		 */
		public ViewGroup.LayoutParams getLayoutParams() {
			if (isBanner()) {
				return new ViewGroup.LayoutParams(800, 90);
			} else if (isSquare_pad()) {
				return new ViewGroup.LayoutParams(242, 242);
			} else {
				return null; // unknown type.
			}
		}
	}

}
