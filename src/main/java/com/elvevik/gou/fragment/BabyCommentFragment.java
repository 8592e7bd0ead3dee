/*
 * Shows the comments passed as the "comments" argument in a list, with a message view in place of
 * the list when there are none.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.List;

public class BabyCommentFragment extends BaseFragment {

	private ListView lvListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				LayoutIds.babyCommentFragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		lvListView = (ListView) view.findViewById(ViewIds.listView);
		LoadingInfoView infovView = (LoadingInfoView) view
				.findViewById(ViewIds.loadingInfo);
		List comInfos = (ArrayList) getArguments()
				.getSerializable("comments");
		CommentAdapter adapter = new CommentAdapter(getActivity(), comInfos);
		lvListView.setAdapter(adapter);
		// The adapter is attached even for a null or empty list. In that case the list is hidden
		// and the loading view shows a fixed no-comments message instead.
		if (comInfos == null || comInfos.size() == 0) {
			lvListView.setVisibility(View.GONE);
			infovView.setVisibility(View.VISIBLE);
			infovView.showMessage("暂无评论");
		}
	}
}
