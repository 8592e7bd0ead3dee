/*
 * Forwards each checkbox change on a guide page to saveInstallFlag, so the stored setting follows
 * the box.
 */
package com.renvozo.facefactory.theme;

import android.widget.CompoundButton;

class GuideCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final GuidePageFragment fragment;

	GuideCheckListener(GuidePageFragment frag) {
		super();
		fragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.saveInstallFlag(isChecked);
	}

}
