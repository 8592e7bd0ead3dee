/*
 * Shows the user's channel list from the ChannelTable content provider, with a theme header when
 * theme data exists. The cursor is opened in onViewCreated, with hidden open types filtered out
 * and rows sorted by the editable column. It is handed to a ChannelAdapter and closed again in
 * onDestroyView. Long-pressing an editable channel starts a drag, and a drag delete removes the
 * channel only while the network is available. On resume the fragment makes sure the table has
 * rows, redraws after a failed image load and schedules a delayed refresh.
 */
package com.elvevik.gou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.Dimens;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.daemon.ChannelSync;
import com.elvevik.gou.model.ThemeData;
import com.elvevik.gou.provider.ChannelTable;
import com.elvevik.gou.request.ChannelItem;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.ChannelUtil;
import com.elvevik.gou.view.ConverItemView.LoadImgListener;
import com.elvevik.gou.view.ConverItemView.onConverItemLongClickListener;
import com.elvevik.gou.view.CustomListView;
import com.elvevik.gou.view.CustomListView.onDragDeleteListener;
import com.elvevik.gou.view.ThemeView;

import java.util.List;

public class CoverFragment extends BaseFragment implements OnClickListener,
		LoadImgListener, onConverItemLongClickListener, onDragDeleteListener {

	private CustomListView listView;
	private ChannelAdapter adapter;

	private boolean needsRefresh = false;

	/**
	 * Only the _id column is queried, to count rows; an empty table triggers
	 * ChannelSync.loadChannels, and the cursor is closed either way.
	 */
	private void ensureChannels() {
		Cursor cursor = AppUtils.getAppContext().getContentResolver().query(
				ChannelTable.CONTENT_URI, new String[] { "_id" }, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				ChannelSync.loadChannels();
			}
			cursor.close();
		}
	}

	private void scheduleRefresh() {
		handler.postDelayed(new CoverRefreshRunnable(this), 2000);
	}

	private void openSearch() {
		Intent intent = new Intent(getActivity(), SearchTabActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Ids.menu_button) {
			((MainActivity) getActivity()).toggleSlideMenu();
		} else if (view.getId() == Ids.search_button) {
			openSearch();
		}
	}

	@Override
	protected void onRequestSuccess(int reqCode, Object data) {
	}

	@Override
	protected void onRequestError(int reqCode, RequestError error) {
	}

	@Override
	public void onConverItemLongClick(ChannelItem item, View v) {
		// Only items whose editable value is 1 can be dragged, and the pressed view is hidden
		// while the drag runs.
		if (item.editable == 1) {
			v.setVisibility(View.INVISIBLE);
			listView.startDrag(item, v);
		} else {
			Toast.makeText(getActivity(), "此频道不能编辑", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onDragDelete(ChannelItem item) {
		// Without a network the item is kept and false is returned; otherwise it is removed
		// through ChannelUtil and true is returned.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，无法执行操作",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		ChannelUtil.remove(getActivity(), item);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Layouts.cover_fragment, container, false);
	}

	/**
	 * Recomputed in onCreate as one third of the screen width left after four margins.
	 */
	int itemWidth = 90;
	ImageView loadingAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: a 720 px screen with a 10 px margin gives (720 - 40) / 3 = 226 after integer
		// division.
		itemWidth = (AppUtils.getScreenWidth(getActivity()) - getActivity()
				.getResources().getDimensionPixelSize(Dimens.cover_item_margin) * 4) / 3;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingAnim = (ImageView) view.findViewById(Ids.loading_anim);
		listView = (CustomListView) view.findViewById(Ids.content_list);
		listView.setOnDragDeleteListener(this);

		listView.setFocusable(false);
		ThemeData themeData = AppUtils
				.getThemeData();
		if (themeData != null) {
			ThemeView headView = new ThemeView(getActivity(), themeData);
			listView.addHeaderView(headView);
		}

		// 不在列表中显示的频道打开类型
		int[] invisibleChannels = { 6 };
		// The open types are joined with commas and the trailing comma is cut off; with the single
		// value 6 this yields the selection "opentype not in(6)".
		String invisibleStr = "";
		for (int i = 0; i < invisibleChannels.length; i++) {
			invisibleStr = invisibleStr + invisibleChannels[i] + ",";
		}
		invisibleStr = "opentype not in(" + invisibleStr.substring(0, invisibleStr.length() - 1)
				+ ")";
		Cursor cursor = getActivity().getContentResolver().query(
				ChannelTable.CONTENT_URI,
				new String[] { "id", "name", "imgurl", "opentype", "_id", "editable", "entry_param" },
				invisibleStr, null, "editable");
		adapter = new ChannelAdapter(this, getActivity(), cursor, true);
		listView.setAdapter(adapter);

		List savedChannels = AppUtils.getSavedChannels();
		// When the table holds no more rows than the saved channel list,
		// ChannelSync.updateChannels is called.
		if (cursor.getCount() <= savedChannels.size()) {
			ChannelSync.updateChannels();
		}
		view.findViewById(Ids.search_button).setOnClickListener(this);
		view.findViewById(Ids.menu_button).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 999 with an OK result only redraws the list.
			if (requestCode == 999) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadFail() {
		// A failed image load is remembered, and the list is redrawn on the next resume.
		needsRefresh = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listView != null) {
			// A drag in progress is cancelled when the fragment pauses.
			listView.cancelDrag();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ensureChannels();
		if (needsRefresh) {
			adapter.notifyDataSetChanged();
			needsRefresh = false;
		}
		scheduleRefresh();
		((MainActivity) getActivity()).getNavigator().selectTab(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// swapCursor(null) detaches the cursor from the adapter and returns it, so it can be
			// closed here.
			Cursor oldCursor = adapter.swapCursor(null);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}
		if (loadingAnim != null) {
			AnimationDrawable animDrawable = (AnimationDrawable) loadingAnim
					.getDrawable();
			if (animDrawable.isRunning()) {
				animDrawable.stop();
			}
		}
		listView = null;
		loadingAnim = null;
	}
}
