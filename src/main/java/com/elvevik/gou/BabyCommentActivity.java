/*
 * Shows product comments: the "comments" intent extra is passed as is into a new
 * BabyCommentFragment's arguments, and the fragment goes into the comment container. replace()
 * swaps out any fragment already there, and the back view uses the shared back listener.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.BabyCommentFragment;

/**
 * 商品详情-评论 界面
 */
public class BabyCommentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.babyComment);
		Bundle bundle = new Bundle();
		// A missing extra stores null under "comments".
		bundle.putSerializable("comments", getIntent().getSerializableExtra("comments"));
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new BabyCommentFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(ViewIds.commentContainer, fragment);
		fragmentTransaction.commit();
		findViewById(ViewIds.back).setOnClickListener(backClickListener);
	}
}
