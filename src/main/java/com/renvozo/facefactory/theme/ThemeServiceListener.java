/*
 * Receives DownloadService creation for ThemeItemFragment's APK download and calls
 * isMessengerAttached on the fragment's callback, which onAttach sets from the host config.
 */
package com.renvozo.facefactory.theme;

import com.renvozo.library.net.ServiceListener;

class ThemeServiceListener extends ServiceListener
{
	final ThemeItemFragment fragment;
	
	ThemeServiceListener(ThemeItemFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onServiceCreate()
	{
		fragment.callback.isMessengerAttached();
	}
}
