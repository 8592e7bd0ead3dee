/*
 * Builds a brand banner from a Brand record: the constructor inflates the layout into this
 * LinearLayout and fills it once with the logo, name, goods count, an optional discount label and
 * an optional notice.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.Brand;

public class BrandHeaderView extends LinearLayout {

	public BrandHeaderView(Context context, Brand brandInfo) {
		super(context);
		
		LayoutInflater.from(context).inflate(LayoutIds.brandHeader, this);
		View brandlayout = findViewById(ViewIds.brandLayout);
		//品牌图标
		ImageView brandIcon = (ImageView) brandlayout.findViewById(ViewIds.brandIcon);
		// The logo goes through the shared loader under the "constants" key, so it may appear
		// after the constructor returns.
		ImageLoader.displayImage("constants", brandInfo.logoUrl, brandIcon);
		//品牌名称
		TextView title = (TextView) brandlayout.findViewById(ViewIds.brandName);
		title.setText(brandInfo.name);
		//商品总数
		TextView brandTitle = (TextView) brandlayout.findViewById(ViewIds.brandGoodsCount);
		// The count is joined into a fixed phrase, so a goodsCount of 20 reads "总共20件商品".
		brandTitle.setText("总共"+brandInfo.goodsCount+"件商品");
		//品牌折扣信息
		TextView brandDiscountText = (TextView)brandlayout.findViewById(ViewIds.brandDiscount);
		// A discount of 0 hides the label; any other value, for example 5, shows "5折起".
		if(brandInfo.discount!=0){
			brandDiscountText.setVisibility(View.VISIBLE);
			brandDiscountText.setText(brandInfo.discount+"折起");
		}else{
			brandDiscountText.setVisibility(View.GONE);
		}
		//品牌声明
		View noticelayout = findViewById(ViewIds.noticeLayout);
		// A null or empty notice hides the whole notice block rather than leaving an empty row.
		if (!TextUtils.isEmpty(brandInfo.notice)) {
			noticelayout.setVisibility(View.VISIBLE);
			TextView notice = (TextView) findViewById(ViewIds.notice);
			notice.setText(brandInfo.notice);
		}else {
			noticelayout.setVisibility(View.GONE);
		}
	}
}
