/*
 * Builds a vertical header for a similar-items list. When a PriceCurve is given, it adds an
 * inflated block with a PriceCurveView and the highest, current and lowest prices, and it always
 * adds a title TextView. setNoData finds that title by its fixed id 1000 and changes its text.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.ColorId;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.PriceCurve;
import com.elvevik.gou.util.DensityUtil;
import com.elvevik.gou.util.PriceFormatter;

public class SimilarCompareHeaderView extends LinearLayout {

	private PriceCurve mPriceCurve;
	private PriceCurveView mPriceCurveView;

	/**
	 * build the vertical header with the price curve and the title
	 */
	public SimilarCompareHeaderView(Context context, PriceCurve priceCurve) {
		super(context);
		mPriceCurve = priceCurve;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	private void init() {
		int padding = DensityUtil.dp2px(getContext(), 5);
		// One params object (full width, wrap height) is shared by both children added below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (mPriceCurve != null) {
			// add price curve view
			setPadding(padding, DensityUtil.dp2px(getContext(), 8), padding, 0);
			// Inflated without a parent; its layout params come from the addView call below.
			View similarCompareHeaderView = LayoutInflater.from(getContext()).inflate(LayoutIds.similar_compare_header, null);
			mPriceCurveView = (PriceCurveView) similarCompareHeaderView.findViewById(ViewIds.price_curve_view);
			// The chart is initialised before it can be measured, since its onMeasure reads the
			// curve and paint; its labels use 12sp.
			mPriceCurveView.init(mPriceCurve, TypedValue.COMPLEX_UNIT_SP, 12);

			TextView highestPriceText = (TextView) similarCompareHeaderView.findViewById(ViewIds.highest_price);
			TextView currentPriceText = (TextView) similarCompareHeaderView.findViewById(ViewIds.current_price);
			TextView lowestPriceText = (TextView) similarCompareHeaderView.findViewById(ViewIds.lowest_price);

			String highestPriceString = "\u6700\u9ad8:\uffe5" + PriceFormatter.format(mPriceCurve.highestPrice);
			String currentPriceString = "\u5f53\u524d:\uffe5" + PriceFormatter.format(mPriceCurve.currentPrice);
			String lowestPriceString = "\u6700\u4f4e:\uffe5" + PriceFormatter.format(mPriceCurve.lowestPrice);

			// Html.fromHtml parses each formatted price string as HTML.
			highestPriceText.setText(Html.fromHtml(highestPriceString));
			currentPriceText.setText(Html.fromHtml(currentPriceString));
			lowestPriceText.setText(Html.fromHtml(lowestPriceString));

			addView(similarCompareHeaderView, params);
		}
		// add target goods
		TextView textView = new TextView(getContext());
		// setTextSize with a bare number uses sp units.
		textView.setTextSize(13);
		// setNoData looks up the title by this fixed id.
		textView.setId(1000);
		textView.setTextColor(getContext().getResources().getColor(ColorId.text_color));

		textView.setPadding(padding, padding, padding, 0);
		textView.setText("\u540c\u6b3e\u76f8\u4f3c\u5b9d\u8d1d");
		this.addView(textView, params);
	}

	public void setNoData() {
		TextView textView = (TextView) this.findViewById(1000);
		textView.setText("\u6682\u65e0\u6bd4\u4ef7\u5546\u54c1");
	}

}
