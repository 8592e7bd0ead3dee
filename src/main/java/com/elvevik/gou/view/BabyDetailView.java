/*
 * Builds the detail panel for one item from a BabyItem. It shows a cached thumbnail while the full
 * image loads, then fills in title, prices, description, favorite count and state, the comment and
 * shop buttons, a zoom tip and a lowest-price tag. Favorite state comes from a content-provider
 * query, and the comment and shop buttons open the comment list or the shop. The first large image
 * is preloaded in an off-screen WebView that onDestroyView or releasePreLoadResource tears down. A
 * null item inflates nothing, so the public update methods, which look up views in that layout,
 * need a non-null item.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.BabyCommentActivity;
import com.elvevik.gou.ShopDetailActivity;
import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.CachedImage;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.BabyItem;
import com.elvevik.gou.model.PriceInfo;
import com.elvevik.gou.model.ShopInfo;
import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.request.SimilarItem;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.util.PriceFormatter;

import java.util.List;

public class BabyDetailView extends LinearLayout implements View.OnClickListener {
	/**
	 * The zoom tip is shown while the stored tip_zoom count is below this.
	 */
	public static final int ZOOM_TIP_COUNT = 3;
	/**
	 * Favorite counts at or below this are hidden.
	 */
	private static final int MIN_FAV_COUNT = 50;
	private BabyItem mBabyDetailModel;

	private Logger logger = LoggerFactory.getLogger();

	public BabyDetailView(Context context, BabyItem babyInfo) {
		super(context);

		if (babyInfo != null) {
			mBabyDetailModel = babyInfo;
			LayoutInflater.from(context).inflate(LayoutIds.baby_detail_view, this);

			updateBabySnap((ImageView) findViewById(ViewIds.baby_snap));

			if (!TextUtils.isEmpty(babyInfo.title))
				((TextView) findViewById(ViewIds.baby_title))
						.setText(babyInfo.title);

			updateFavoriteStatus();

			PriceInfo mPriceInfo = babyInfo.getPriceInfo();
			TextView originalPriceView = (TextView) findViewById(ViewIds.original_price);
			TextView sellingPriceView = (TextView) findViewById(ViewIds.selling_price);

			String originalPrice = PriceFormatter.format(mBabyDetailModel
					.getPrice());
			// With a price info, the base price is struck through as the original and the price
			// info's price becomes the selling price; without one, only the base price shows.
			// setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
			// strike.
			if (mPriceInfo != null) {
				originalPriceView.setVisibility(View.VISIBLE);
				originalPriceView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				originalPriceView.setText("￥" + originalPrice);
				sellingPriceView.setText("￥"
						+ PriceFormatter.format(mPriceInfo.price));
			} else {
				originalPriceView.setVisibility(View.GONE);
				sellingPriceView.setVisibility(View.VISIBLE);
				sellingPriceView.setText("￥" + originalPrice);
			}

			TextView babyMESView = (TextView) findViewById(ViewIds.baby_description);
			String description = babyInfo.getDescription();
			if (TextUtils.isEmpty(description)) {
				description = "还没有添加任何商品描述～";
			}
			ShopInfo shopInfo = mBabyDetailModel.getShopInfo();
			// Only shop types 1 and 2 get the reworked description. A trailing two-character
			// suffix is cut and runs of spaces collapse to one. Free shipping and the sold count
			// are then appended in full-width parentheses, joined by a full-width comma when both
			// apply; for example, 12 sold with free shipping gives both parts.
			if (shopInfo != null
					&& (shopInfo.shopType == 1 || shopInfo.shopType == 2)) {
				if (description.endsWith("包邮")) {
					description = description.substring(0,
							description.length() - 2);
				}
				description = description.trim().replaceAll("( )+", " ");
				String otherStr = "";
				if (mPriceInfo != null && mPriceInfo.freeShipping)
					otherStr += "包邮";

				if (mBabyDetailModel.getSoldCount() > 0) {
					otherStr += otherStr.length() > 0 ? "，" : "";
					otherStr += "最近售出：" + mBabyDetailModel.getSoldCount() + " 件";
				}
				if (!TextUtils.isEmpty(otherStr)) {
					description += "（" + otherStr + "）";
				}
			}
			// The bracketed forms of the promo tag are removed before the bare one; otherwise the
			// bare replacement would leave empty brackets behind.
			description = description.replaceAll("【口袋特惠】", "")
					.replaceAll("<口袋特惠>", "").replaceAll("口袋特惠", "");
			babyMESView.setText(description);

			findViewById(ViewIds.baby_info_layout).setOnClickListener(this);
			findViewById(ViewIds.comment_button).setOnClickListener(this);
			findViewById(ViewIds.shop_button).setOnClickListener(this);

			// Without comments, the comment button is hidden and the shop button is pinned to the
			// parent's right edge.
			if (mBabyDetailModel.getComments() == null
					|| mBabyDetailModel.getComments().size() == 0) {
				findViewById(ViewIds.comment_button).setVisibility(View.GONE);
				View shoptView = findViewById(ViewIds.shop_button);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shoptView.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				shoptView.setLayoutParams(lp);
			}

			// The shop button shows only for an available shop, overriding the layout's
			// visibility.
			findViewById(ViewIds.shop_button).setVisibility(
					shopInfo != null && shopInfo.isShopAvailable() ? VISIBLE : GONE);

			// 预加载图片
			preLoadImg();

			// This view only reads the counter and never increments it.
			if (PrefUtil.getInt("tip_zoom", 0) < ZOOM_TIP_COUNT) {
				findViewById(ViewIds.zoom_tip).setVisibility(
						View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						AppUtils.getAppContext(), AnimRes.zoom_tip);
				findViewById(ViewIds.zoom_tip).startAnimation(
						animation);
			}

			if (mBabyDetailModel.priceCurve != null) {
				// The tag shows only when the current price equals the lowest and the curve
				// actually varies, so a flat curve with highest equal to lowest shows nothing.
				// currentPrice is parsed, so a non-numeric value throws.
				if (Float.parseFloat(mBabyDetailModel.priceCurve.currentPrice) == mBabyDetailModel.priceCurve.lowestPrice
						&& mBabyDetailModel.priceCurve.highestPrice > mBabyDetailModel.priceCurve.lowestPrice) {
					findViewById(ViewIds.lowest_price_tag)
							.setVisibility(View.VISIBLE);
				}
			}
			if (shopInfo != null) {
				logger.debug("shop type:" + shopInfo.shopType);
			}

		}
	}

	/**
	 * Returns the price info's price when present, else the base price. A parse failure keeps the
	 * value from the last successful step, which is 0 if the base price fails.
	 */
	private float getBabyPrice() {
		float mCurPrice = 0;
		try {
			mCurPrice = Float.parseFloat(mBabyDetailModel
					.getPrice());
			PriceInfo mPriceInfo = mBabyDetailModel.getPriceInfo();
			if (mPriceInfo != null) {
				mCurPrice = Float.parseFloat(mPriceInfo.price);
			}
		} catch (Exception e) {
		}
		return mCurPrice;
	}

	/**
	 * Returns Float.MAX_VALUE for an empty list. The first unparsable price stops the scan and
	 * keeps the minimum found so far.
	 */
	private float getMinPrice(List list) {
		float min = Float.MAX_VALUE;
		try {
			for (int i = 0; i < list.size(); i++) {
				min = Math.min(min, Float.parseFloat(((SimilarItem) list.get(i)).price));
			}
		} catch (Exception e) {
		}
		return min;
	}

	/**
	 * Counts rows in the local item table that carry this item's id; a null cursor counts as not
	 * favorite.
	 */
	private boolean isFavorite() {
		int count = 0;
		Cursor cursor = AppUtils
				.getAppContext()
				.getContentResolver()
				.query(BabyTable.CONTENT_URI,
						new String[] { "_id" },
						"baby_id=?",
						new String[] { String.valueOf(mBabyDetailModel.id) },
						null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count > 0;
	}

	/**
	 * The event is logged even when there are no comments to show.
	 */
	private void onComment() {
		LoggerFactory.onEvent(getContext(),
				StringIds.event_comment);
		if (mBabyDetailModel.getComments() == null
				|| mBabyDetailModel.getComments().size() == 0) {
			Toast.makeText(getContext(), "该商品暂无评论", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(getContext(), BabyCommentActivity.class);
		intent.putExtra("comments", mBabyDetailModel.getComments());
		getContext().startActivity(intent);
	}

	/**
	 * Returns early for an unavailable shop. CLEAR_TOP with SINGLE_TOP reuses an existing shop
	 * screen in the task and drops the screens above it instead of stacking a new one.
	 */
	private void switchBabyShop() {
		if (!mBabyDetailModel.shopInfo.isShopAvailable()) {
			return;
		}
		Intent intent = new Intent(getContext(), ShopDetailActivity.class);
		intent.putExtra("subappname", mBabyDetailModel.getShopInfo().subAppName);
		intent.putExtra("refer", "getItemInfo_2.do");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getContext().startActivity(intent);
		LoggerFactory.onEvent(getContext(),
				StringIds.event_shop);
	}

	/**
	 * A thumbnail cached under picwall is shown first, with the progress bar visible and the
	 * percent text hidden; otherwise the default drawable is shown. The percent is reset to 0%
	 * before loading, and both views go to the callback.
	 */
	private void updateBabySnap(ImageView imageview) {
		final View proBar = findViewById(ViewIds.snap_progress);
		final TextView percentView = (TextView) findViewById(ViewIds.snap_percent);
		CachedImage cache = ImageLoader.getCachedImage("picwall",
				mBabyDetailModel.thumbUrl);
		if (cache != null && cache.getBitmap() != null) {
			imageview.setImageBitmap(cache.getBitmap());
			proBar.setVisibility(View.VISIBLE);
			percentView.setVisibility(View.GONE);
		} else {
			imageview.setImageResource(DrawableIds.baby_default);
		}
		percentView.setText("0%");
		ImageLoader.load("babydetail",
				mBabyDetailModel.getImageUrl(), imageview, 0,
				new BabySnapCallback(this, percentView, proBar));
	}

	/**
	 * Only the comment and shop buttons act here; clicks from other registered views fall through.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.comment_button) {
			onComment();
		} else if (id == ViewIds.shop_button) {
			switchBabyShop();
		}
	}

	public void onDestroyView() {
		removeAllViews();
		releasePreLoadResource();
	}

	private WebView mWebView;
	private boolean hasPreload = false;

	/*
	 * 预加载图片
	 */
	public void preLoadImg() {
		// Runs at most once per view. An empty image list returns before hasPreload is set, so a
		// later call tries again.
		if (hasPreload || !AppUtils.canPreloadImages()) {
			return;
		}

		StringBuilder sb = new StringBuilder(
				"<html><head><title>宝贝详情</title></head><body style=\"margin: 0; padding: 0\">");

		List<String> bigPicList = mBabyDetailModel.getBigImageUrls();

		if (bigPicList == null || bigPicList.size() == 0) {
			return;
		}

		// Only the first large image goes into the page.
		for (int i = 0; i < Math.min(1, bigPicList.size()); i++) {
			sb.append("<div style=\"width:100%; background-color:#ffffff; padding:0 0; text-align:center; margin:0 auto; \"><img src=\""
					+ bigPicList.get(i) + "\" width=\"100%\" /></div>");
		}

		sb.append("</body></html>");
		// The WebView uses the application context, is not added to any layout here, and lives
		// until releasePreLoadResource.
		mWebView = new WebView(AppUtils.getAppContext());
		mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8",
				"");
		hasPreload = true;
	}

	public void releasePreLoadResource() {
		// Loading is stopped and the view detached before destroy, and the field is nulled so a
		// second call does nothing. hasPreload stays true, so preLoadImg won't build another.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearView();
			if (mWebView.getParent() != null)
				((ViewGroup) mWebView.getParent()).removeAllViews();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void startFavoriteAniamtion() {
		ImageView faoriteView = (ImageView) findViewById(ViewIds.favorite_animation);
		// The drawable must be an AnimationDrawable. Stopping a running one first makes start
		// replay it from the first frame.
		AnimationDrawable animation = (AnimationDrawable) faoriteView
				.getDrawable();
		if (animation.isRunning()) {
			animation.stop();
		}
		animation.start();
		LoggerFactory.onEvent(getContext(),
				StringIds.event_favorite);
	}

	public void updateCompareInfo(List list) {
		if (list == null || list.size() == 0)
			return;

		String reuslt = list.size() + "件相似款";

		float minPrice = getMinPrice(list);
		float babyPrice = getBabyPrice();
		// The lowest price is appended only when one was found, is positive and beats a positive
		// item price. For example, a best similar price of 39.9 against 49 is added, but against
		// 35 only the count shows.
		if (minPrice != Float.MAX_VALUE && minPrice > 0 && babyPrice > 0
				&& minPrice < babyPrice) {
			reuslt += "最低￥" + PriceFormatter.format(minPrice);
		}
		((TextView) findViewById(ViewIds.compare_info))
				.setText(reuslt);
	}

	public void updateFavoriteStatus() {
		TextView favTextView = (TextView) findViewById(ViewIds.favorite_count);
		// The shown count adds the increment to the item's count: 48 + 3 = 51 is above 50 and
		// shows, while 47 + 3 = 50 stays hidden.
		int favn = mBabyDetailModel.favoriteCount
				+ mBabyDetailModel.getFavoriteIncrement();
		favTextView.setText(mBabyDetailModel.favoriteCount
				+ mBabyDetailModel.getFavoriteIncrement() + "");
		favTextView.setVisibility(favn > MIN_FAV_COUNT ? VISIBLE : GONE);
		// The favorite button's selected state follows the provider query, not the count.
		findViewById(ViewIds.favorite_button).setSelected(
				isFavorite());
	}

}
