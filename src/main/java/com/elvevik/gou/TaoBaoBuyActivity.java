package com.elvevik.gou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.fragment.TaoBaoBuyFragment;

/** The Taobao buy page (TaoBaoBuyFragment) on a screen of its own; the extras (buyurl, title, babyID) are its arguments. */
public class TaoBaoBuyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(Ids.fragment_container);
		setContentView(container);
		if (savedInstanceState == null) {
			Fragment fragment = new TaoBaoBuyFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(Ids.fragment_container, fragment).commit();
		}
	}
}
