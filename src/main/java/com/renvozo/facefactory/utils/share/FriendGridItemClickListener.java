package com.renvozo.facefactory.utils.share;

import android.view.View;
import android.widget.AdapterView;

/**
 * A friend of the grid is mentioned at the cursor and the grid closes.
 */
class FriendGridItemClickListener implements AdapterView.OnItemClickListener {
	final SinaOrQzoneShareActivity activity;

	FriendGridItemClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.commentInput.getText().insert(activity.commentInput.getSelectionStart(),
				"@" + parent.getItemAtPosition(position) + " ");
		activity.friendGrid.setVisibility(View.GONE);
	}
}
