/*
 * Shared click handler for all item views of a ThemeItemFragment. It drops clicks within 600 ms of
 * the last accepted one and clicks on items whose GIF has not finished decoding. It then routes by
 * the item's lock value: 4 goes to the APK unlock flow, any other value except -1 opens the unlock
 * dialog, and -1 opens the GIF share dialog.
 */
package com.renvozo.facefactory.theme;

import android.view.View;

class ThemeItemClickListener implements View.OnClickListener
{
	final ThemeItemFragment fragment;
	
	ThemeItemClickListener(ThemeItemFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		if(!fragment.isClickTooFrequent())
		{
			if(fragment.isItemUnlocked(v))
			{
				// Only accepted clicks reset the timer, so dropped clicks do not extend the 600 ms
				// window.
				fragment.markClickTime();
				
				int position = fragment.indexOfView(v);
				if(position != -1)
				{
					if(fragment.mLockList[position] == 4)
						fragment.handleLockedClick();
					else if(fragment.mLockList[position] != -1)
						fragment.showLockDialog(fragment.mLockList[position]);
					else
						fragment.showGifDialog(position);
				}
			}
		}
	}
}
