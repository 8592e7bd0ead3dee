/*
 * Shows one rating dimension as a name and a value. Three known dimension names are replaced by
 * shorter labels, and the value takes the negative color when its rate is below zero.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.ColorId;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.DsrItem;

public class BabyDSRView extends LinearLayout {

	public BabyDSRView(Context context, DsrItem dsrItem) {
		super(context);
		LayoutInflater.from(context).inflate(LayoutIds.baby_dsr_view, this);
		TextView nameView = (TextView) findViewById(ViewIds.dsr_name);
		TextView contentView = (TextView) findViewById(ViewIds.dsr_content);
		nameView.setText(processName(dsrItem.name));
		contentView.setText(dsrItem.content);

		// Example: a rate of "-0.5%" loses its percent sign, parses to -0.5 and turns the text
		// negative. A null or non-numeric rate throws out of the constructor.
		if (strConvertToFloat(dsrItem.rate) < 0.0F)
			contentView.setTextColor(getResources().getColor(ColorId.dsr_negative));
	}

	private String processName(String name) {
		if ("描述相符".equals(name))
			name = "描述";
		else if ("服务态度".equals(name))
			name = "服务";
		else if ("发货速度".equals(name))
			name = "物流";
		return name;
	}

	private float strConvertToFloat(String value) {
		return Float.parseFloat(new String(value).replaceAll("%", ""));
	}

	/**
	 * The int is read as scaled pixels by TextView.setTextSize.
	 */
	public void setContextTextSize(int size) {
		((TextView) findViewById(ViewIds.dsr_content)).setTextSize(size);
	}
}
