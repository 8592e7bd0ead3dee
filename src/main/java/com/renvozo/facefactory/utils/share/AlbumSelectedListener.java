package com.renvozo.facefactory.utils.share;

import android.view.View;
import android.widget.AdapterView;

/**
 * Remembers the chosen QZone album, by name, for the next share.
 */
class AlbumSelectedListener implements AdapterView.OnItemSelectedListener {
	final SinaOrQzoneShareActivity activity;

	AlbumSelectedListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.getSharedPreferences("ShareData", 0).edit()
				.putString("select_album", String.valueOf(parent.getItemAtPosition(position))).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
