/*
 * Full-screen dialog that shows one UpdateData entry: a title, a subtitle, body text, and either
 * one button or a confirm/cancel pair. The constructor inflates the layout and wires the three
 * button handlers. Those handlers read the listener and info fields directly and report to the
 * listener before dismissing. updateData fills the views and can be called again to reuse the
 * dialog for new data.
 */
package com.renvozo.facefactory.push;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.ResourceIndexHelper;
import com.renvozo.util.log.Logger;

public class PushDialog extends Dialog {
	/**
	 * Shared log tag, also used by the click listener classes.
	 */
	static String TAG = "PushDialog";
	/**
	 * May be null; each click handler checks it before calling.
	 */
	PushDialogListener listener;
	UpdateData info;
	
	public PushDialog(Context context, UpdateData info,
			PushDialogListener listener) {
		this(context, R.style.customDialog, info, listener);
	}

	public PushDialog(Context context, int theme, UpdateData info,
			PushDialogListener listener) {

		super(context, theme);
		this.listener = listener;
		this.info = info;
		
		// initView must run before updateData, because it looks up the views that updateData
		// writes to.
		initView(context);
	}
	
	
	public void initView(Context context){

		View contentview = LayoutInflater.from(context).inflate(
				R.layout.push_dialog, null);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The width comes from ResourceIndexHelper for 552 / 2, that is 276; the height wraps the
		// content.
		this.setContentView(contentview, new ViewGroup.LayoutParams(
				ResourceIndexHelper.toResourceIndex(552 / 2),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = (TextView) contentview.findViewById(R.id.push_title);
		subtitleView = (TextView) contentview
				.findViewById(R.id.push_sub_title);
		contentView = (TextView) contentview.findViewById(R.id.push_content);
		
		confirmButton = (Button) contentview.findViewById(R.id.push_update_btn);
		cancelButton = (Button) contentview.findViewById(R.id.push_cancel_btn);

		singleButton = (Button) contentview.findViewById(R.id.push_single_btn);
		btnLayout = (LinearLayout) contentview.findViewById(R.id.push_layout);

		confirmButton.setOnClickListener(new ConfirmClickListener(this,context));

		cancelButton.setOnClickListener(new CancelClickListener(this));

		singleButton.setOnClickListener(new SingleClickListener(this));

		updateData(info, listener);
		
	}

	/**
	 * Precondition: data is non-null and initView has run. A null or empty title, subtitle or
	 * content hides its view instead of showing blank text.
	 */
	public void updateData(UpdateData data,
			PushDialogListener listener) {
		this.listener = listener;
		this.info = data;

		if (TextUtils.isEmpty(data.title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(data.title);
			titleView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(data.subtitle)) {
			subtitleView.setVisibility(View.GONE);
		} else {
			subtitleView.setText(data.subtitle);
			subtitleView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(data.content))
			contentView.setVisibility(View.GONE);
		else
		{
			contentView.setText(data.content);
			contentView.setVisibility(View.VISIBLE);
		}
		
		Logger.debug(TAG, "updatePushData mContent = "
				+ contentView.getText());

		// One label shows only the single button and hides the pair layout. Two labels fill
		// confirm and cancel in that order. Any other count leaves the buttons as they were, so a
		// three-item list changes nothing.
		if (data.btnTextList == null || data.btnTextList.size() <= 0) {
			Logger.debug(TAG, "no btnText info~!");
		} else {
			if (data.btnTextList.size() == 1) {
				singleButton.setVisibility(View.VISIBLE);
				singleButton.setText((CharSequence) (data.btnTextList.get(0)));
				btnLayout.setVisibility(View.GONE);
			} else if (data.btnTextList.size() == 2) {
				confirmButton.setText((CharSequence) (data.btnTextList.get(0)));
				cancelButton.setText((CharSequence) (data.btnTextList.get(1)));
				singleButton.setVisibility(View.GONE);
				btnLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	private TextView titleView;
	private TextView subtitleView;
	private TextView contentView;
	private Button confirmButton, cancelButton;
	private Button singleButton;
	private LinearLayout btnLayout;

}
