package com.elvevik.gou.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvevik.gou.model.SortOptions;

/**
 * Price range filter of a search: the lowest and highest price; the other options are kept.
 */
public class SortDialog {
	private final AlertDialog.Builder builder;
	private SortListener listener;

	public SortDialog(Context context, final SortOptions options) {
		LinearLayout layout = new LinearLayout(context);
		final EditText min = priceInput(context, "最低价", options.minPrice);
		final EditText max = priceInput(context, "最高价", options.maxPrice);
		layout.addView(min, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(max, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		builder = new AlertDialog.Builder(context).setTitle("筛选").setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SortOptions chosen = new SortOptions();
						chosen.sortKey = options.sortKey;
						chosen.order = options.order;
						chosen.categoryId = options.categoryId;
						chosen.couponId = options.couponId;
						chosen.minPrice = min.getText().toString();
						chosen.maxPrice = max.getText().toString();
						if (listener != null) {
							listener.onSortOptionsLoaded(chosen);
						}
					}
				});
	}

	static EditText priceInput(Context context, String hint, String value) {
		EditText input = new EditText(context);
		input.setHint(hint);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText(value);
		return input;
	}

	public void setSortListener(SortListener listener) {
		this.listener = listener;
	}

	public void show() {
		builder.show();
	}
}
