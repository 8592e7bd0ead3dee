/*
 * Shows one tab's channel list in a grid and marks which channels are already subscribed. The list
 * arrives as the "data" argument built by AddChannelTabsFragment. markSubscribed reads the
 * subscribed ids from the ChannelContract provider and flags each item. A content observer is
 * registered on pause and removed when the view is destroyed.
 */
package com.elvevik.gou.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvevik.gou.bind.DimenId;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ChannelItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddChannelFragment extends BaseFragment {
	private GridView gridView;
	private ChannelAdapter adapter;
	int columnWidth = 120;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(LayoutIds.addChannelFragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridView) view.findViewById(ViewIds.channelGrid);

		adapter = new ChannelAdapter(this, (List<ChannelItem>) getArguments()
				.getSerializable("data"));
		gridView.setAdapter(adapter);
		// Three columns with four gaps: a 1080 px screen with 12 px spacing gives (1080 - 48) / 3
		// = 344 px. Until this runs, the field keeps 120.
		columnWidth = (AppUtils.getScreenWidth(getActivity()) - getResources().getDimensionPixelSize(DimenId.channelGridSpacing) * 4) / 3;

	}

	final void markSubscribed() {
		// Does nothing before the view exists or once the fragment is detached. A null cursor
		// leaves the set empty, so every item is marked 0.
		if (adapter != null && getActivity() != null) {
			Set<String> subscribes = new HashSet<String>();
			Cursor c = getActivity().getContentResolver().query(
					ChannelContract.CONTENT_URI, new String[] { "id" }, null,
					null, null);
			if (c != null) {
				while (c.moveToNext()) {
					subscribes.add(c.getString(0));
				}
				c.close();
			}
			List<ChannelItem> list = adapter.getItems();
			for (int i = 0; i < list.size(); i++) {
				String id = list.get(i).id;
				list.get(i).subscribed = subscribes.contains(id) ? 1 : 0;
			}
			adapter.notifyDataSetChanged();
		}
	}


	private ChannelObserver observer;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (observer != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					observer);
			observer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check keeps repeated pauses from registering a second observer. onDestroyView
		// clears the field, so the next pause registers again.
		if (observer == null) {
			observer = new ChannelObserver(this, new Handler());
			getActivity().getContentResolver().registerContentObserver(
					ChannelContract.CONTENT_URI, true, observer);
		}
	}

}
