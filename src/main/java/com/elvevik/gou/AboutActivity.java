/*
 * Shows the static about layout, and its back view closes the screen through the shared back
 * listener.
 */
package com.elvevik.gou;

import android.os.Bundle;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.about);
		findViewById(ViewIds.back).setOnClickListener(backClickListener);
	}
}
