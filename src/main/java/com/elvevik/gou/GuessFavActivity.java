/*
 * Hosts a GuessFavBabyPagerFragment added under the tag "fragment_tag", opens the search screen
 * from a toolbar view, and records a page view on creation. canBack finds the fragment by that
 * same tag, so the tag used when adding and when finding it must stay equal.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.GuessFavBabyPagerFragment;
import com.elvevik.gou.log.LoggerFactory;

public class GuessFavActivity extends BaseActivity implements android.view.View.OnClickListener{

	@Override
	public boolean canBack(MotionEvent event) {
		Fragment f = getSupportFragmentManager().findFragmentByTag("fragment_tag");
		if(f != null){
			return ((GuessFavBabyPagerFragment)f).getCurrentTabIndex() == 0;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		Intent it = new Intent(this, SearchTabActivity.class);
		startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.an);
		findViewById(ViewIds.T).setOnClickListener(backClickListener);
		findViewById(ViewIds.gF).setOnClickListener(this);
		GuessFavBabyPagerFragment recommendedFragment = new GuessFavBabyPagerFragment();
		FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
		// commit() runs asynchronously, so findFragmentByTag can return null until it runs;
		// canBack treats that case as false.
		ft.add(ViewIds.aL, recommendedFragment, "fragment_tag");
		ft.commit();
		
		LoggerFactory.trackPage(this, StringIds.as);
	}
}
