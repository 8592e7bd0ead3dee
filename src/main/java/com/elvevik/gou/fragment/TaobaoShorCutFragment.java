/*
 * Shows shortcut buttons to mobile Taobao pages and opens the chosen page in WebViewActivity with
 * a URL and a title. The back button and the back gesture both pop the slide stack of the host
 * MainActivity.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

public class TaobaoShorCutFragment extends GestureFragment implements View.OnClickListener {	

	public int getLayoutId() {
		return LayoutIds.taobaoShortcut;
	}
	
	@Override
	public boolean isGestureEnabled() {
		return true;
	}

	public void onGestureBack() {
		returnToMain();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(ViewIds.cartButton).setOnClickListener(this);
		view.findViewById(ViewIds.historyButton).setOnClickListener(this);
		view.findViewById(ViewIds.logisticsButton).setOnClickListener(this);
		view.findViewById(ViewIds.backButton).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The buttons map to page codes: cart 1, history 0, logistics 2.
		int id = v.getId();
		if (id == ViewIds.cartButton) {
			openShortcutPage(1);
		} else if(id == ViewIds.historyButton) {
			openShortcutPage(0);
		} else if (id == ViewIds.logisticsButton) {
			openShortcutPage(2);
		} else if (id == ViewIds.backButton) {
			returnToMain();
		}
	}
	
	/**
	 * Assumes the host activity is a MainActivity; any other host fails the cast.
	 */
	private void returnToMain() {
	    ((MainActivity)getActivity()).popSlideStack();
	}
	
	/**
	 * 打开手机淘宝主要页面0-购买历史，1-购物车，2-物流
	 * @param type
	 */
	private void openShortcutPage(int type) {
		// A code outside 0–2 leaves url and title null, and the activity still starts with those
		// null extras.
		String url = null;
		String title = null;
		
		switch(type) {
		case 0:
			url = "http://tm.m.taobao.com/order_list.htm?statusId=4";
			title = "购买历史";
			break;
		case 1:
			url = "http://d.m.taobao.com/my_bag.htm";
			title ="购物车";
			break;
			
		case 2:
			url = "http://tm.m.taobao.com/order_list.htm?statusId=5";
			title ="物流";
			break;
		}
		
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	

}
