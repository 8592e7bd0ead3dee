/*
 * Shows a grid of categories. It reuses CategoryListRequest's cached list when that list is not
 * empty; otherwise it shows the loading view and requests the list with code 1000. Both paths end
 * in onRequestSuccess, which builds a CategoryAdapter that also handles item clicks. Errors leave
 * a retry view whose onRefresh repeats the load, the header buttons open the slide menu or the
 * search screen, and onDestroyView stops the loading animation and drops the views.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.request.CategoryListRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends GestureFragment implements
		OnClickListener, RefreshListener {

	private GridView gridView = null;
	private CategoryAdapter adapter = null;
	private LoadingInfoView loadingView;

	private final int requestCode = 1000;

	ImageView loadingAnim;

	private void loadCategories() {
		List cachedCategories = CategoryListRequest
				.getCachedCategories();
		// A cached list skips the network and is passed straight to onRequestSuccess as if a
		// request had succeeded.
		if (cachedCategories != null && cachedCategories.size() > 0) {
			onRequestSuccess(requestCode, cachedCategories);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			loadingView.showLoading();
			Message msg = handler.obtainMessage(requestCode);
			new CategoryListRequest(getActivity(), msg).execute();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingAnim = (ImageView) view.findViewById(Ids.loading_anim);
		gridView = (GridView) view.findViewById(Ids.content_list);
		loadingView = (LoadingInfoView) view.findViewById(Ids.category_loading);
		loadingView.setRefreshListener(this);
		view.findViewById(Ids.search_button).setOnClickListener(this);
		view.findViewById(Ids.menu_button).setOnClickListener(this);
		// This runs after the views above are found, since both branches of loadCategories use
		// them.
		loadCategories();
	}

	@Override
	protected void onRequestError(int reqCode, RequestError error) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
	}

	@Override
	protected void onRequestSuccess(int reqCode, Object data) {
		ArrayList result = (ArrayList) data;
		loadingView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		// A new adapter is built for each result, and it also serves as the grid's item click
		// listener.
		adapter = new CategoryAdapter(this, getActivity(), result);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
	}

	@Override
	public int getLayoutId() {
		return Layouts.category_fragment;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Ids.menu_button) {
			openHome();
		} else if (id == Ids.search_button) {
			openSearch();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.clear();
		}
		gridView.setAdapter(null);
		if (loadingAnim != null) {
			// The drawable is cast to AnimationDrawable and is stopped only if it is still
			// running.
			AnimationDrawable animDrawable = (AnimationDrawable) loadingAnim
					.getDrawable();
			if (animDrawable.isRunning()) {
				animDrawable.stop();
			}
		}
		gridView = null;
		loadingView = null;
		loadingAnim = null;
	}

	private void openHome() {
		((MainActivity) getActivity()).toggleSlideMenu();
	}

	private void scheduleRefresh() {
		// RefreshRunnable is posted with a 2000 ms delay.
		handler.postDelayed(new RefreshRunnable(this), 2000);
	}

	private void openSearch() {
		Intent intent = new Intent(getActivity(), SearchTabActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume posts a new delayed refresh and marks tab 1 as selected in the main
		// navigator.
		scheduleRefresh();
		((MainActivity) getActivity()).getNavigator().selectTab(1);
	}

	@Override
	public void onRefresh() {
		loadCategories();
	}
}
