package com.elvevik.gou.fragment;

import android.content.Intent;
import android.view.View;

import com.elvevik.gou.ImageViewActivity;

/**
 * A tap on the suit image shows it full size.
 */
class ImageClickListener implements View.OnClickListener {
	private final SuitImgFragement fragment;

	ImageClickListener(SuitImgFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ImageViewActivity.class);
		intent.putExtra("url", fragment.suit.imageUrl);
		intent.putExtra("cacheType", "babydetail");
		fragment.startActivity(intent);
	}
}
