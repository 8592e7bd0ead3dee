/*
 * Full-screen dialog that ignores outside touches and shows one of four panels: a progress panel
 * for state 1 and text panels for states 2 to 4, sharing one action button that dismisses it.
 * showState makes only the requested panel visible, records the state and shows the dialog if
 * hidden. A ProgressTicker posted on the dialog's Handler loops the progress bar while animating,
 * and dismiss removes it. DialogDismissListener then passes the last state to the optional
 * StateListener.
 */
package com.renvozo.facefactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.ResourceIndexHelper;

public class LoadingDialog extends Dialog {

	private LinearLayout layoutState1;
	private TextView layoutState3;
	private TextView layoutState2;
	private TextView layoutState4;
	/**
	 * Package-private so that ProgressTicker and DialogDismissListener can read and change them.
	 */
	ProgressBar progressBar;
	int tickValue = 0;
	Handler handler = new Handler();
	Runnable ticker;
	private Button actionButton;
	StateListener listener;
	/**
	 * Stays 0 until showState or setStateTwo runs, so a dismiss before either reports 0.
	 */
	int state;

	/**
	 * 创建Dialog
	 * @param context 当前上下文环境
	 * @param style dialog 样式
	 * @param stateListener 对话框状态监听器,也可以直接为Null
	 */
	public LoadingDialog(Context context, int style, StateListener stateListener) {
		super(context, style);
		ticker = new ProgressTicker(this);
		initView(context);

		listener = stateListener;
	}

	/**
	 *
	 * @param context 当前上下文环境
	 * @param stateListener 对话框状态监听器,也可以直接为Null
	 */
	public LoadingDialog(Context context, StateListener stateListener) {
		this(context, R.style.loadingDialogStyle, stateListener);

	}

	private void initView(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.loading_dialog, null);
		layoutState1 = (LinearLayout) v.findViewById(R.id.state1);
		layoutState3 = (TextView) v.findViewById(R.id.state3);

		layoutState2 = (TextView) v.findViewById(R.id.state2);
		layoutState4 = (TextView) v.findViewById(R.id.state4);

		progressBar = (ProgressBar) v.findViewById(R.id.dialog_process_bar);
		progressBar.setMax(100);

		actionButton = (Button) v.findViewById(R.id.action_button);
		actionButton.setOnClickListener(new DialogDismissClickListener(this));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The width of 300 goes through ResourceIndexHelper.toResourceIndex, and the height wraps
		// the content.
		setContentView(v, new ViewGroup.LayoutParams(ResourceIndexHelper.toResourceIndex(300), ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(false);

		setOnDismissListener(new DialogDismissListener(this));
	}

	/**
	 * Each of the four blocks either shows its panel, sets the button text and records the state,
	 * or hides that panel. An index outside 1 to 4 hides every panel and leaves state and button
	 * text as they were, but still shows the dialog.
	 */
	private void showState(int stateIndex) {
		if (stateIndex == 1) {
			actionButton.setText(R.string.btn_cancel);
			state = 1;
			if (layoutState1.getVisibility() != View.VISIBLE)
				layoutState1.setVisibility(View.VISIBLE);
		} else if (layoutState1.getVisibility() == View.VISIBLE) {
			layoutState1.setVisibility(View.GONE);
		}

		if (stateIndex == 2) {
			actionButton.setText(R.string.btn_ok);
			state = 2;
			if (layoutState2.getVisibility() != View.VISIBLE)
				layoutState2.setVisibility(View.VISIBLE);
		} else if (layoutState2.getVisibility() == View.VISIBLE) {
			layoutState2.setVisibility(View.GONE);
		}

		if (stateIndex == 3) {
			actionButton.setText(R.string.btn_ok);
			state = 3;
			if (layoutState3.getVisibility() != View.VISIBLE)
				layoutState3.setVisibility(View.VISIBLE);
		} else if (layoutState3.getVisibility() == View.VISIBLE) {
			layoutState3.setVisibility(View.GONE);
		}

		if (stateIndex == 4) {
			actionButton.setText(R.string.btn_ok);
			state = 4;
			if (layoutState4.getVisibility() != View.VISIBLE)
				layoutState4.setVisibility(View.VISIBLE);
		} else if (layoutState4.getVisibility() == View.VISIBLE) {
			layoutState4.setVisibility(View.GONE);
		}

		if (!isShowing()) {
			show();
		}
	}

	/**
	 * Changes only the reported state, not the panels or button text, so the dismiss callback
	 * reports 2 whatever is on screen.
	 */
	public void setStateTwo() {
		state = 2;
	}

	/**
	 * 更新进度条
	 * @param progress 进度值
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void showMessage(String message) {
		// An empty or null message falls back to the default network error string.
		if (TextUtils.isEmpty(message))
			layoutState3.setText(R.string.net_error_default);
		else
			layoutState3.setText(message);

		showState(3);
	}

	/**
	 * 切换到进度状态，并从0开始显示进度条
	 * @param animating true 启动进度条循环动画, false 停止动画
	 */
	public void setAnimating(boolean animating) {
		showState(1);
		// Resets only the visible bar, not tickValue, so the next tick jumps back to wherever the
		// previous loop stopped.
		progressBar.setProgress(0);

		if (animating) {
			// Each call with true posts another run, and each run reposts itself. Two calls with
			// true leave two chains advancing the bar until removeCallbacks clears every pending
			// post of the ticker.
			handler.post(ticker);
		} else {
			handler.removeCallbacks(ticker);
		}
	}

	/**
	 * 更新对话框的显示样式
	 */
	public void setStateFour() {
		showState(4);
	}

	@Override
	public void dismiss() {
		// Stops the ticker first so that it no longer reposts itself after the dialog is gone.
		handler.removeCallbacks(ticker);

		super.dismiss();
	}
}
