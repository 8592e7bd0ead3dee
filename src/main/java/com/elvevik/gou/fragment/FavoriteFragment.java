package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elvevik.gou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites: a products tab (BabyTabFragment) and a shops tab (ShopListTabFragment). The edit
 * button switches the shown tab into edit mode, where the delete button removes the selection.
 */
public class FavoriteFragment extends PagerTabFragment implements View.OnClickListener {
	private TextView editButton;
	private View deleteButton;

	@Override
	protected List getTabs() {
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(BabyTabFragment.class, new Bundle(), "宝贝"));
		tabs.add(new TabInfo(ShopListTabFragment.class, new Bundle(), "店铺"));
		return tabs;
	}

	@Override
	public int getLayoutId() {
		return R.layout.gou_favorite_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		editButton = (TextView) view.findViewById(R.id.gou_favorite_edit);
		deleteButton = view.findViewById(R.id.gou_favorite_delete);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/** Called by the tabs when they enter or leave edit mode. */
	public void setEditMode(boolean edit) {
		if (editButton != null) {
			editButton.setText(edit ? "完成" : "编辑");
			deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Fragment tab = getFragment(getCurrentTabIndex());
		if (v == editButton) {
			if (tab instanceof BabyTabFragment) {
				((BabyTabFragment) tab).setEditMode(!((BabyTabFragment) tab).isEditMode());
			} else if (tab instanceof ShopListTabFragment) {
				((ShopListTabFragment) tab).setEditMode(!((ShopListTabFragment) tab).isEditMode());
			}
		} else if (v == deleteButton) {
			if (tab instanceof BabyTabFragment) {
				((BabyTabFragment) tab).deleteSelected();
			} else if (tab instanceof ShopListTabFragment) {
				((ShopListTabFragment) tab).deleteSelected();
			}
		}
	}
}
