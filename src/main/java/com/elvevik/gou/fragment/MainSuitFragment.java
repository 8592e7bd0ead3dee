/*
 * Suit tab whose view hosts a SuitPagerFragment in its content container, with title bar buttons
 * that toggle the activity's drawer menu or open the search screen.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

public class MainSuitFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private void openSearch() {
		Intent i = new Intent(getActivity(), SearchTabActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.rl_open_drawer) {
			((MainActivity) getActivity()).toggleMenu();
		} else if (v.getId() == ViewIds.rl_open_search) {
			openSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_main_suit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// replace runs on every view creation, so a recreated view always holds exactly one fresh
		// pager; commitAllowingStateLoss lets the commit go through even after state has been
		// saved, in which case the change may be lost.
		SuitPagerFragment fragment = new SuitPagerFragment();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(ViewIds.content_container, fragment);
		ft.commitAllowingStateLoss();

		view.findViewById(ViewIds.rl_open_drawer).setOnClickListener(this);
		view.findViewById(ViewIds.rl_open_search).setOnClickListener(this);
	}
}
