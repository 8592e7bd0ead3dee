/*
 * Hosts a stack of pages in its own slide container, replacing the current child page on each
 * showPage call and keeping earlier pages on the back stack. Activity results are passed on to the
 * ProfileFragment child when one is present.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

public class SlideFragment extends BaseFragment {

	/**
	 * Returns without change when there is no activity or it is finishing. Each page is tagged
	 * with its simple class name, which onActivityResult relies on to find ProfileFragment, and
	 * the commit allows state loss so a call after state is saved does not throw.
	 */
	public void showPage(Fragment fragment, boolean animate) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (animate) {
			transaction.setCustomAnimations(AnimRes.page_enter, AnimRes.page_exit,
					AnimRes.page_pop_enter, AnimRes.page_pop_exit);
		}
		transaction.replace(ViewIds.slide_container,
				fragment, fragment.getClass().getSimpleName());
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.slide_fragment, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the child tagged with ProfileFragment's simple name receives the result; no other
		// child does.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
