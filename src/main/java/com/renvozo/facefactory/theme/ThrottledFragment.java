package com.renvozo.facefactory.theme;

import android.support.v4.app.Fragment;

/**
 * Base fragment with a 600 ms tap throttle. Callers check isRapidClick, then call markClick once a
 * tap is accepted.
 */
public class ThrottledFragment extends Fragment {

	protected long lastClickTime;
	
	/**
	 * The methods are synchronized on the fragment, so the time is read and written under one
	 * lock.
	 */
	protected synchronized boolean isRapidClick(){
		return System.currentTimeMillis() - this.lastClickTime < 600L;
	}

	protected synchronized void markClick(){
		this.lastClickTime = System.currentTimeMillis();
	}
}
