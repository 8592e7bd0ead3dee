/*
 * Click handler for the last guide page's next button; it tells the page's listener the guide is
 * finished, if a listener is attached.
 */
package com.renvozo.facefactory.theme;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {
	
	final GuidePageFragment fragment;
	
	GuideNextClickListener(GuidePageFragment frag) {
		super();
		fragment = frag;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.actionListener != null) {
			fragment.actionListener.onGuideFinished();
		}
	}

}
