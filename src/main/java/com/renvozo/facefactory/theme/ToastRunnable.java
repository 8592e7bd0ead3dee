/*
 * Shows a long toast with a custom inflated layout. ThemeItemFragment posts it through
 * runOnUiThread, and the fragment must still have an activity when it runs.
 */
package com.renvozo.facefactory.theme;

import android.view.View;
import android.widget.Toast;

class ToastRunnable implements Runnable 
{
	final ThemeItemFragment fragment;
	
	ToastRunnable(ThemeItemFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		View dlToast = fragment.getActivity().getLayoutInflater().inflate(2130903103, null);
		Toast toast = new Toast(fragment.getActivity());
		toast.setView(dlToast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
