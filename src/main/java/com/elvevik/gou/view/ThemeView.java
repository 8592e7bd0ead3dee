/*
 * Shows one advertisement image from a PageData item, with its height scaled from the screen width
 * by the item's aspect ratio. Tapping anywhere on the view opens BabyDetailActivity with that
 * item.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.PageData;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;

public class ThemeView extends LinearLayout implements View.OnClickListener {
	private PageData mPicwallItem;

	public ThemeView(Context context, PageData item) {
		super(context);
		mPicwallItem = item;
		LayoutInflater.from(context).inflate(LayoutIds.theme_view, this);
		ImageView advertiseView = (ImageView) findViewById(ViewIds.advertise_image);
		ImageLoader.load("advertise", mPicwallItem.imageUrl, advertiseView);
		adjustAdvertiseHeight(mPicwallItem.aspectRatio);
		// The whole block, not only the image, is the tap target.
		this.setOnClickListener(this);
	}

	/**
	 * adjust the advertise height
	 * 
	 * @param aspectRatio
	 *            height relative to the screen width
	 */
	private void adjustAdvertiseHeight(double aspectRatio) {
		ImageView advertiseView = (ImageView) findViewById(ViewIds.advertise_image);
		if (advertiseView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advertiseView.getLayoutParams();
			// Height is screen width times aspectRatio, rounded; for example, width 1080 and ratio
			// 0.4 give 432. The cast requires the image's layout params to be LinearLayout ones.
			params.height = (int) Math.round(AppUtils.getScreenWidth(AppUtils.getAppContext()) * aspectRatio);
			advertiseView.setLayoutParams(params);
		}
	}

	public void hiddenADView() {
		View advertiseView = findViewById(ViewIds.advertise_image);
		// GONE also frees the image's space in the layout.
		advertiseView.setVisibility(View.GONE);
	}

	/**
	 * when the block is clicked,it opens the detail page with this item
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(this.getContext(),BabyDetailActivity.class);
		// The activity receives a list holding only this item, under the key "mul_products".
		ArrayList<PageData> list = new ArrayList<PageData>();
		list.add(mPicwallItem);
		i.putExtra("mul_products", list);
		this.getContext().startActivity(i);
	}

}
