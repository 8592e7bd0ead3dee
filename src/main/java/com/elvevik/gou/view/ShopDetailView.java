/*
 * Fills one shop's header from a ShopDetailInfo: avatar, name, service score, address, favourite
 * count, tags or logo, description, DSR items and an optional promotion. shopType chooses which of
 * the layout's alternative blocks are filled and made visible. Types 1 and 2 use tag layouts and
 * the capped favourite counter, while other types use the plain description and count text. The
 * constructor inflates the layout and fills it through updateData, which stores the info that
 * updateFavoriteNum later reads.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.TagViewHelper;
import com.elvevik.gou.request.DsrInfo;
import com.elvevik.gou.request.ShopDetailInfo;

public class ShopDetailView extends LinearLayout {
	private ShopDetailInfo mShopDetailInfo;

	public ShopDetailView(Context context, ShopDetailInfo info) {
		super(context);
		LayoutInflater.from(getContext()).inflate(LayoutIds.shop_detail_view, this);
		updateData(info);
	}

	private void initUI(ShopDetailInfo info) {
		// This is stored first because updateFavoriteNum, called a few lines down, branches on its
		// shopType.
		mShopDetailInfo = info;
		ImageView avatarView = (ImageView) findViewById(ViewIds.shop_avatar);
		ImageLoader.load("babysnap", info.imageUrl, (View) avatarView, DrawableIds.default_image);

		TextView nameText = (TextView) findViewById(ViewIds.shop_name);
		nameText.setText(info.shopName);

		updateFavoriteNum(info.getFavoriteNum());

		TextView serviceScoreText = (TextView) findViewById(ViewIds.service_score);
		serviceScoreText.setText(String.valueOf(info.serviceScore));

		TextView addressText = (TextView) findViewById(ViewIds.shop_address);
		if (!TextUtils.isEmpty(info.address)) {
			addressText.setText(info.address);
		} else {
			// Fallback text used when the address is null or empty.
			addressText.setText("\u672a\u77e5");
		}

		if (info.shopType == 1) {
			ViewGroup tagLayout = (ViewGroup) findViewById(ViewIds.shop_tag_layout);
			TagViewHelper.fill(info.shopType, info.tags, tagLayout);
		} else {
			ImageView shopLogoView = (ImageView) findViewById(ViewIds.shop_logo);
			// Types other than 1 load a logo image instead of tags, and ShopLogoLoadListener is
			// handed this view.
			ImageLoader.load("constants", info.logoUrl, shopLogoView, DrawableIds.default_image, new ShopLogoLoadListener(this));
		}

		if (!TextUtils.isEmpty(info.description)) {
			if (info.shopType == 1 || info.shopType == 2) {
				ViewGroup tagLayout = (ViewGroup) findViewById(ViewIds.description_tag_layout);
				TagViewHelper.fill(info.shopType, info.description, tagLayout);
			} else {
				TextView nickNameText = (TextView) findViewById(ViewIds.shop_description);
				// '|' separators become spaces; for type 3 with a non-empty, unhidden score, the
				// text is replaced by a score label instead.
				String descriptionString = info.description.replaceAll("\\|", " ");
				if (info.shopType == 3 && !TextUtils.isEmpty(info.serviceScore) && !info.hideServiceScore) {
					descriptionString = "\u670d\u52a1\u8bc4\u4ef7\uff1a" + info.serviceScore;
				}
				nickNameText.setText(descriptionString);
			}
		}

		if (info.shopType == 1 || info.shopType == 2) {
			findViewById(ViewIds.favorite_num_layout).setVisibility(VISIBLE);
		} else {
			findViewById(ViewIds.favorite_count_layout).setVisibility(VISIBLE);
			TextView favoriteCountText = (TextView) findViewById(ViewIds.favorite_count_text);
			// For types other than 1 and 2, this overwrites the count that updateFavoriteNum set
			// from getFavoriteNum, so favoriteCount is what shows.
			favoriteCountText.setText("\u6536\u85cf\u6570:" + info.favoriteCount);
		}
		if (info.shopType == 1) {
			findViewById(ViewIds.shop_badge).setVisibility(VISIBLE);
		}

		LinearLayout dsrLayout = (LinearLayout) findViewById(ViewIds.dsr_layout);
		// Clears DSR views from an earlier fill so a repeat updateData does not stack them.
		dsrLayout.removeAllViews();
		dsrLayout.setVisibility(info.dsrList.size() > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < info.dsrList.size(); i++) {
			// Add DSR item
			DSRView dsrView = new DSRView(getContext(), info.dsrList.get(i));
			LinearLayout.LayoutParams dsrViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dsrViewParams.weight = 1;
			dsrLayout.addView(dsrView, dsrViewParams);

			// Dividers go only between items, so n items get n - 1 dividers.
			if (i < info.dsrList.size() - 1) {
				// add divider
				ImageView divider = new ImageView(getContext());
				divider.setBackgroundResource(DrawableIds.dsr_divider);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				dsrLayout.addView(divider, dividerParams);
			}

			// With four or more DSR items sharing the row, their content text drops to size 11.
			if (info.dsrList.size() >= 4) {
				dsrView.setContextTextSize(11);
			}
		}

		if (info.promotion != null && !TextUtils.isEmpty(info.promotion.text)) {
			TextView bdText = (TextView) findViewById(ViewIds.promotion_text);
			bdText.setText(info.promotion.text);
			findViewById(ViewIds.promotion_layout).setVisibility(VISIBLE);
		}
	}

	public void updateData(ShopDetailInfo info) {
		initUI(info);
	}

	/**
	 * Requires mShopDetailInfo, which the constructor sets through initUI before any outside call.
	 */
	public void updateFavoriteNum(long favoriteNum) {
		// update favoriteNum
		if (mShopDetailInfo.shopType != 1 && mShopDetailInfo.shopType != 2) {
			TextView favoriteCountText = ((TextView) findViewById(ViewIds.favorite_count_text));
			favoriteCountText.setText("\u6536\u85cf\u6570:" + favoriteNum);
		} else {
			TextView favoriteCountTv = (TextView) findViewById(ViewIds.favorite_num_text);
			// Counts above 9999999 show 9999999 with the overflow marker. For example, 12000000
			// shows 9999999 plus the marker, while 500 shows 500 with the marker hidden.
			if (favoriteNum > 9999999L) {
				favoriteCountTv.setText("9999999");
				findViewById(ViewIds.favorite_num_overflow).setVisibility(VISIBLE);
			} else {
				favoriteCountTv.setText(String.valueOf(favoriteNum));
				findViewById(ViewIds.favorite_num_overflow).setVisibility(GONE);
			}
		}

	}
}
