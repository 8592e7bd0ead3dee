package com.elvevik.gou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells a listener each time its content scrolls.
 */
public class SupportScrollEventWebView extends WebView {

	public interface ScrollListener {
		void onScroll(WebView view);
	}

	private ScrollListener mScrollListener;

	public SupportScrollEventWebView(Context context) {
		super(context);
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScroll(this);
		}
	}
}
