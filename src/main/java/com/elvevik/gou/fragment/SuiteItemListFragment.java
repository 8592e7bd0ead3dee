/*
 * Shows the items of one suite in a grid and opens the detail screen for a tapped item. The suite
 * arrives as a serializable argument under "data", and onViewCreated builds the adapter from its
 * items. onItemClick reads the tapped Product back from that adapter and passes it on as a
 * one-element list under "products".
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.SuiteData;

import java.util.ArrayList;

public class SuiteItemListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private ItemListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.suiteItemList, container, false);
	}

	@Override
	public void onItemClick(AdapterView listview, View view, int pos,
			long id) {
		// The adapter and this click listener are set in the same step, so a click always finds
		// the adapter in place.
		Product p = (Product)adapter.getItem(pos);
		Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
		ArrayList list = new ArrayList<Product>();
		list.add(p);
		intent.putExtra("products", (ArrayList<Product>)list);
		startActivity(intent);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		SuiteData suite = (SuiteData)getArguments().getSerializable("data");
		
		// With no suite under "data", the grid gets no adapter or listener and stays empty.
		if (suite != null) {
			gridView = (GridView)view.findViewById(ViewIds.suiteGrid);
			adapter = new ItemListAdapter(this, suite.items);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}
		
		
	}

}
