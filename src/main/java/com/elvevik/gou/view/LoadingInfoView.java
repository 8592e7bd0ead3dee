package com.elvevik.gou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

/**
 * Switches between a loading panel and an error/message panel inside one inflated layout. Clicks
 * reach the RefreshListener only after showError(true, ...) has attached this view as the click
 * listener.
 */
public class LoadingInfoView extends LinearLayout implements View.OnClickListener {
	/**
	 * Field initializers run after super(...) returns and before the constructor body, so
	 * getContext() is already set here and the inflater exists before inflate is called.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(getContext());
	private ViewGroup mLoadingView;
	private ViewGroup mErrorInfoView;
	private TextView mMessageView;
	private TextView mLoadingText = null;
	private View mTipView;
	private RefreshListener mListener;

	public LoadingInfoView(Context context) {
		this(context, null);
	}

	public LoadingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater.inflate(LayoutIds.loading_info_view, this);
		mLoadingView = (ViewGroup) (findViewById(ViewIds.loading_layout));
		mErrorInfoView = (ViewGroup) (findViewById(ViewIds.error_info_layout));
		mMessageView = (TextView) (findViewById(ViewIds.message_text));
		mTipView = findViewById(ViewIds.tip_view);
		mLoadingText = (TextView) this.findViewById(ViewIds.loading_text);
	}

	/**
	 * override onClick method,when the view is clicked,it asks the listener to
	 * refresh by calling onRefresh
	 */
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	/**
	 * show the loading error message,without retrying on click.
	 */
	public void showError() {
		showError(false);
	}

	/**
	 * 展示“加载失败”，并根据retryable字段，来确定此界面是否可重试
	 * 
	 * @param messages
	 *            提示消息，传入时将提示消息为此变量
	 */
	public void showError(boolean retryable, String... messages) {
		String message = null;
		// Only the first message is used and extra arguments are ignored. A null array, no
		// arguments or an empty first message falls back to the built-in text for the retryable
		// flag.
		if (messages != null && messages.length > 0) {
			message = messages[0];
		}
		if (!TextUtils.isEmpty(message)) {
			showMessage(message);
		} else {
			showMessage(retryable ? "\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d" : "\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5");
		}
		// Listeners are attached only here. showMessage detaches them, so later messages do not
		// forward taps to the listener.
		if (retryable) {
			mTipView.setOnClickListener(this);
			mMessageView.setOnClickListener(this);
		}
	}

	/**
	 * show the loading state.
	 */
	public void showLoading() {
		showLoading("");
	}

	/**
	 * show the loading state.
	 * 
	 * @param text
	 *            loading text, kept unchanged when empty
	 */
	public void showLoading(String text) {
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorInfoView.setVisibility(View.GONE);
		// An empty text keeps whatever label was shown before, so showLoading() never clears a
		// custom loading text.
		if (!TextUtils.isEmpty(text)) {
			mLoadingText.setText(text);
		}
	}

	/**
	 * show the view with nornal message
	 */
	public void showMessage(String message) {
		mLoadingView.setVisibility(View.GONE);
		mErrorInfoView.setVisibility(View.VISIBLE);
		mMessageView.setText(message);
		mTipView.setOnClickListener(null);
		mMessageView.setOnClickListener(null);
	}

	public void showNoData() {
		showMessage("\u4eb2\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u6570\u636e\u54df");
	}

	public void showNoData(String msg) {
		// msg must be non-null, because trim() is called on it.
		showMessage(msg.trim());
	}

	/**
	 * the callback of refreshing the data
	 */
	public interface RefreshListener {

		public void onRefresh();
	}
}
