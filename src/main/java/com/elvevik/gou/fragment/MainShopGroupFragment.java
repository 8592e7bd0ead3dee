/*
 * Shop-group tab that hosts ExcellentShopGroupListFragment inside its content container, with
 * title bar buttons that toggle the activity's drawer menu or open the search screen. The list
 * fragment is added only in onCreate with no saved state, because after recreation the child
 * fragment manager restores it, and adding it again would stack a second copy. Each resume posts a
 * DelayedLoadTask 2000 ms later on the base handler. onDestroyView stops the loading image's
 * animation if it is running and drops the reference.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

public class MainShopGroupFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	ImageView loadingImage;

	private void postDelayedLoad() {
		handler.postDelayed(new DelayedLoadTask(this), 2000);
	}

	private void openDrawer() {
		((MainActivity) getActivity()).toggleMenu();
	}

	private void openSearch() {
		Intent i = new Intent(getActivity(), SearchTabActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == ViewIds.rl_open_drawer) {
			openDrawer();
		} else if (resId == ViewIds.rl_open_search) {
			openSearch();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			ExcellentShopGroupListFragment fragment = new ExcellentShopGroupListFragment();
			// The child fragment manager is used, so the list follows this tab's lifecycle and is
			// placed in content_container once this tab's view exists.
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(ViewIds.content_container, fragment);
			ft.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_main_shop_group, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingImage != null) {
			// The loading image's drawable must be an AnimationDrawable or this cast fails.
			AnimationDrawable ad = (AnimationDrawable) loadingImage
					.getDrawable();
			if (ad.isRunning()) {
				ad.stop();
			}
		}
		loadingImage = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		postDelayedLoad();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingImage = (ImageView) view.findViewById(ViewIds.loading_image);
		view.findViewById(ViewIds.rl_open_drawer).setOnClickListener(this);
		view.findViewById(ViewIds.rl_open_search).setOnClickListener(this);
	}

}
