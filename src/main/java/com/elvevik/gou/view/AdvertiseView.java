/*
 * Shows one advertisement as a center-cropped image that is its own click listener. Once setData
 * has supplied an ad item, a click copies that item's fields, plus the position tag given at
 * construction, into a push message and runs whatever action the factory builds for it.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elvevik.gou.action.Action;
import com.elvevik.gou.action.ActionFactory;
import com.elvevik.gou.action.PushMessage;
import com.elvevik.gou.request.AdItem;

public class AdvertiseView extends ImageView implements View.OnClickListener {

	public static final String POSITON_CL = "gtb_cl";
	public static final String POSTION_HD = "gtb_hd";
	public static final String POSITION_INDEX = "gtb_index";
	private String mPosition;
	private AdItem mData;

	public AdvertiseView(Context context, String position) {
		super(context);
		mPosition = position;
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks before setData does its work do nothing, and a null action from the factory is
		// skipped.
		if (mData != null) {
			PushMessage message = new PushMessage();
			message.id = mData.id;
			message.title = mData.title;
			message.content = mData.content;
			message.url = mData.url;
			message.type = mData.type;
			message.position = mPosition;
			Action action = ActionFactory.create(getContext(), message);
			if (action != null) {
				action.execute();
			}
		}
	}

	public void setData(AdItem data) {
		mData = data;
	}
}
