/*
 * Opens the item detail screen for an ID taken from the launching link's data string, wrapped as a
 * one-element product list, and closes itself whether or not a screen was started.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvevik.gou.model.Product;

import java.util.ArrayList;

public class SchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getDataString();
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			// The ID is the text from index 11 up to the first dot, prefixed with "taobao"; when
			// the first dot comes before index 11, nothing is started.
			int end = url.indexOf(".");
			if (end >= 11) {
				String id = "taobao" + url.substring(11, end);
				Intent intent = new Intent(this, BabyDetailActivity.class);
				ArrayList<Product> products = new ArrayList<Product>();
				Product babyItem = new Product();
				babyItem.id = id;
				products.add(babyItem);
				intent.putExtra("products", products);
				startActivity(intent);
			}
			finish();
		}
	}

}
