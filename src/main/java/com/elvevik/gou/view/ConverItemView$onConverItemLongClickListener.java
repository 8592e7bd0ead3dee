package com.elvevik.gou.view;

import android.view.View;

import com.elvevik.gou.request.ChannelItem;

/**
 * Receives the bound item and the cell view on a long press.
 */
public interface   ConverItemView$onConverItemLongClickListener
	{
		void  onConverItemLongClick( ChannelItem converItem , View v );
	}
