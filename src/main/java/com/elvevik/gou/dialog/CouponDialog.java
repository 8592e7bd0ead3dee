package com.elvevik.gou.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elvevik.gou.model.SortOptions;

/**
 * Coupon filter of a shop's products: the category entered narrows the list (ShopDetailActivity reloads by
 * getCategoryId); empty shows all.
 */
public class CouponDialog {
	private final AlertDialog.Builder builder;
	private CouponSelectListener listener;

	public CouponDialog(Context context, final SortOptions options) {
		final EditText coupon = new EditText(context);
		coupon.setHint("类目");
		coupon.setText(options.categoryId);
		builder = new AlertDialog.Builder(context).setTitle("优惠筛选").setView(coupon).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SortOptions chosen = new SortOptions();
						chosen.sortKey = options.sortKey;
						chosen.order = options.order;
						chosen.minPrice = options.minPrice;
						chosen.maxPrice = options.maxPrice;
						chosen.categoryId = coupon.getText().toString();
						chosen.couponId = options.couponId;
						if (listener != null) {
							listener.onCouponSelected(chosen);
						}
					}
				});
	}

	public void setListener(CouponSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		builder.show();
	}
}
