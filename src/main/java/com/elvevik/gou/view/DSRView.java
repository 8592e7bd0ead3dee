package com.elvevik.gou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.ColorId;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.DsrInfo;

/**
 * One rating row: title with score, and the rate change with a direction icon.
 */
public class DSRView extends LinearLayout {
	public DSRView(Context context, DsrInfo dsrinfo) {
		super(context);
		LayoutInflater.from(context).inflate(LayoutIds.dsrItem, this);
		TextView  mDsrScore = (TextView)findViewById(ViewIds.dsrScore);
		ImageView mIconView = (ImageView)findViewById(ViewIds.dsrIcon);
		TextView  mDsrRate = (TextView)findViewById(ViewIds.dsrRate);
		mDsrScore.setText(dsrinfo.title+""+dsrinfo.score);
		mDsrRate.setText(dsrinfo.rate);
		// A rate like "-1.5%" parses as -1.5. Null text, or text that is not a number once '%' is
		// removed, gives NaN and is shown like a positive rate. Negative shows "1.5%" with the down icon, zero shows "持平", and
		// positive keeps the layout icon and raw text.
		float discount = strConvertToFloat(dsrinfo.rate);
		if( discount < 0 )
		{
			mIconView.setImageResource(DrawableIds.dsrDown);
			mDsrRate.setTextColor(getResources().getColor(ColorId.dsrDownText));
			mDsrRate.setText(discount*-1+"%");
		}
		else if( discount == 0 )
		{
			mDsrRate.setText("持平");
			mIconView.setImageResource(DrawableIds.dsrFlat);
		}
		
	}
	
	private float strConvertToFloat(String dataStr)
	{
		if( dataStr == null )
		{
			return Float.NaN;
		}
		String convertStr = new String(dataStr);
		convertStr = convertStr.replaceAll("%", "");
		float mDiscount;
		try
		{
			mDiscount = Float.parseFloat(convertStr);
		}
		catch (NumberFormatException e)
		{
			return Float.NaN;
		}
		return mDiscount;
	}
	
	public void setContextTextSize(int size)
	{
		TextView  mDsrScore = (TextView)findViewById(ViewIds.dsrScore);
		mDsrScore.setTextSize(size);
	}

}
