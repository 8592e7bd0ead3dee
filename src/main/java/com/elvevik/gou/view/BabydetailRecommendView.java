/*
 * Lays out up to three recommended items, each a square image with a name, sized from the screen
 * width. Slots beyond the list keep their layout visibility. Each shown slot gets a click listener
 * that holds its item, and switchToXGTJ opens the cluster screen with an item's id and name and
 * logs the event.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.BabyClusterActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RecommendItem;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DensityUtil;

import java.util.List;

public class BabydetailRecommendView extends LinearLayout {

	public BabydetailRecommendView(Context context, List list) {
		super(context);
		LayoutInflater.from(context).inflate(LayoutIds.baby_recommend_view, this);
		TextView[] nameViews = new TextView[3];
		nameViews[0] = ((TextView) findViewById(ViewIds.recommend_name1));
		nameViews[1] = ((TextView) findViewById(ViewIds.recommend_name2));
		nameViews[2] = ((TextView) findViewById(ViewIds.recommend_name3));
		ImageView[] imageViews = new ImageView[3];
		imageViews[0] = ((ImageView) findViewById(ViewIds.recommend_image1));
		imageViews[1] = ((ImageView) findViewById(ViewIds.recommend_image2));
		imageViews[2] = ((ImageView) findViewById(ViewIds.recommend_image3));
		ViewGroup[] itemGroups = new ViewGroup[3];
		itemGroups[0] = ((ViewGroup) findViewById(ViewIds.recommend_item1));
		itemGroups[1] = ((ViewGroup) findViewById(ViewIds.recommend_item2));
		itemGroups[2] = ((ViewGroup) findViewById(ViewIds.recommend_item3));
		for (int i = 0; i < imageViews.length; i++) {
			LinearLayout.LayoutParams ll = ((LinearLayout.LayoutParams) imageViews[i]
					.getLayoutParams());
			// Each side is (screen width minus 32dp) / 3 with integer division. For example, on a
			// 720px screen where 32dp converts to 64px, 656 / 3 gives 218px.
			int itemWidth = AppUtils.getScreenWidth(getContext())
					- DensityUtil.dip2px(getContext(), 32.0F);
			ll.width = (itemWidth / 3);
			ll.height = (itemWidth / 3);
			imageViews[i].setLayoutParams(ll);
		}

		// Lists longer than three are cut at three. Each shown item needs at least one image,
		// since its first image is loaded.
		for (int i = 0; i < Math.min(3, list.size()); i++) {
			itemGroups[i].setVisibility(View.VISIBLE);

			ImageLoader.load("babydetail",
					((RecommendItem) list.get(i)).images.get(0),
					imageViews[i]);
			nameViews[i].setText(((RecommendItem) list.get(i)).name);
			final RecommendItem recommendItem = (RecommendItem) list
					.get(i);
			itemGroups[i]
					.setOnClickListener(new RecommendClickListener(
							this, recommendItem));
		}
	}

	final void switchToXGTJ(RecommendItem item) {
		Intent intent = new Intent(getContext(), BabyClusterActivity.class);
		intent.putExtra("guessid", item.id);
		intent.putExtra("guessname", item.name);
		// CLEAR_TOP with SINGLE_TOP reuses an existing cluster screen in the task rather than
		// stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getContext().startActivity(intent);
		LoggerFactory.onEvent(getContext(),
				StringIds.event_recommend);
	}

}
