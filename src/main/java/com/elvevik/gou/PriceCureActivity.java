/*
 * Hosts a BabySimilarCompareFragment built from the Bundle in the intent's "data" extra. onCreate
 * and onNewIntent run the same steps, so the container always shows a fragment whose arguments
 * come from the latest intent.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.fragment.BabySimilarCompareFragment;

public class PriceCureActivity extends BaseActivity {
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_price_cure);
		Bundle bd=getIntent().getBundleExtra("data");
		if(bd==null){
			finish();
		}
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		Fragment newFragment=new BabySimilarCompareFragment();
		newFragment.setArguments(bd);
		ft.replace(Ids.fragment_container, newFragment);
		// commitAllowingStateLoss lets the replace be committed even after the activity's state
		// has been saved, at the cost of that change being lost if the state is later restored.
		ft.commitAllowingStateLoss();
		
		findViewById(Ids.back).setOnClickListener(this.backClickListener);
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Bundle bd=intent.getBundleExtra("data");
		if(bd==null){
			finish();
		}
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		Fragment newFragment=new BabySimilarCompareFragment();
		newFragment.setArguments(bd);
		ft.replace(Ids.fragment_container, newFragment);
		ft.commitAllowingStateLoss();

	}
}
