/*
 * Shows a channel's promotion categories as pager tabs, one fragment per category, with the
 * channel id taken from the "category_dominname" intent extra. If the content provider already
 * holds that channel, the tabs are built from its cached child categories. Otherwise they are
 * fetched from the server and set when the response arrives. On both paths the "tabIndex" extra
 * names a category id whose tab is then selected. LoadingInfoView covers the content while a
 * request runs or after it fails, and its refresh callback repeats the request.
 */
package com.elvevik.gou;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.fragment.LimitPromotionFragment;
import com.elvevik.gou.fragment.PromotionFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.provider.CategoryContract;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.PromotionCategory;
import com.elvevik.gou.request.PromotionListRequest;
import com.elvevik.gou.request.PromotionListResponse;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionTabPagerActivity extends PagerTabActivity implements RefreshListener {

	private ViewGroup contentView;
	private LoadingInfoView loadingView;
	
	/**
	 * Each category becomes a TabInfo carrying the category as "param" and its showType. A
	 * showType of 5 picks LimitPromotionFragment; any other value picks PromotionFragment.
	 */
	private List buildTabs(List data){
		List tabs=new ArrayList();
		for(int i=0;i<data.size();i++){
			PromotionCategory cate=(PromotionCategory)data.get(i);
			Bundle args=new Bundle();
			args.putSerializable("param", cate);
			args.putInt("showType", cate.showType);
			TabInfo info=new TabInfo();
			info.fragmentClass=cate.showType==5?LimitPromotionFragment.class:PromotionFragment.class;
			info.title=cate.name;
			info.args=args;
			tabs.add(info);
		}
		
		// With no categories, a single fallback tab is made whose category id is the channel id
		// itself and whose title is left unset, so the returned list always has at least one tab.
		if(data.size()==0){
			PromotionCategory cate=new PromotionCategory();
			cate.id=getIntent().getStringExtra("category_dominname");
			Bundle args=new Bundle();
			args.putSerializable("param", cate);
			TabInfo info=new TabInfo();
			info.fragmentClass=PromotionFragment.class;
			info.title=cate.name;
			info.args=args;
			tabs.add(info);
		}
		
		return tabs;
	}
	
	private void loadFromServer(){
		requestPromotions();
	}
	
	private boolean hasCachedCategory(){
		String channelId=getIntent().getStringExtra("category_dominname");
		// String.valueOf turns a missing extra into the text "null", so the query then looks for
		// that literal id.
		Cursor c=getContentResolver().query(ChannelContract.CONTENT_URI, new String[]{"_id"}, "id=?", new String[]{String.valueOf(channelId)}, null);
		boolean valid=false;
		if(c!=null){
			valid=c.getCount()>0;
			c.close();
		}
		return valid;
	}
	
	private List queryCachedTabs(){
		List tabs=new ArrayList();
		String channelId=getIntent().getStringExtra("category_dominname");
		// Child categories are the rows whose parent_id is the channel id, read in the provider's
		// default order. That order fixes both the tab order and the indices used for tab
		// selection.
		Cursor c=getContentResolver().query(CategoryContract.CONTENT_URI, new String[]{"id","name","show_type"}, "parent_id=?", new String[]{String.valueOf(channelId)}, null); 
	  if(c!=null){
	  	while(c.moveToNext()){
		  	PromotionCategory cate=new PromotionCategory();
		  	cate.id=c.getString(0);
		  	cate.name=c.getString(1);
		  	cate.showType=c.getInt(2);
		  	tabs.add(cate);
	  	}
	  	c.close();
	  }
	  return tabs;
	}
	
	private void requestPromotions(){
		showLoadingState();
		String channelId=getIntent().getStringExtra("category_dominname");
		Map<String, String> params=new HashMap<String, String>();
		params.put("limit", "1");
		params.put("imgtype", "1");
		params.put("minTimeStamp", "0");
		params.put("domainName", channelId);
		// The time window runs from 0 to Long.MAX_VALUE, sent as the decimal string
		// 9223372036854775807, the widest range a long can express. Message 100 carries the
		// outcome back to onRequestData or onRequestError.
		params.put("maxTimeStamp", Long.MAX_VALUE+"");
		new PromotionListRequest(this, params, handler.obtainMessage(100)).execute();
	}
	
	private void showLoadingState(){
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		loadingView.showLoading();
	}
	
	private void showErrorState(){
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
		logger.error("load promotion data error");
	}

	@Override
	public int getLayoutId() {
		return Layouts.activity_promotion_tab_pager;
	}
	
	@Override
	protected void onRequestError(int method, RequestError errorInfo) {
		super.onRequestError(method, errorInfo);
		showErrorState();
	}
	
	@Override
	protected void onRequestData(int method, Object data) {
		super.onRequestData(method, data);
		// A null response leaves the tabs unchanged, but the content is still shown and the
		// loading view hidden. The index i of the matching category equals its tab position
		// because buildTabs keeps the response's order.
		if(data!=null){
			PromotionListResponse response=(PromotionListResponse)data;
			setTabs(buildTabs(response.categories));
			String selectId=getIntent().getStringExtra("tabIndex");
			if(!TextUtils.isEmpty(selectId)){
				List cates=response.categories;
				for(int i=0;i<cates.size();i++){
					PromotionCategory cate=(PromotionCategory)cates.get(i);
					if(selectId.equals(cate.id)){
						selectPage(i);
						break;
					}
				}
			}
		}
		
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	protected List getTabs() {
		return buildTabs(queryCachedTabs());
	}
	
	@Override
	public boolean shouldLoadTabs() {
		return hasCachedCategory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (ViewGroup) findViewById(Ids.promotion_content);
		loadingView = (LoadingInfoView) findViewById(Ids.promotion_loading);
		findViewById(Ids.back).setOnClickListener(this.backClickListener);
		loadingView.setRefreshListener(this);
		// On the cached path the tabs already exist, so selection happens here. On the server path
		// it waits for onRequestData.
		if(hasCachedCategory()){
			String selectId=getIntent().getStringExtra("tabIndex");
			if(!TextUtils.isEmpty(selectId)){
				List cates=queryCachedTabs();
				for(int i=0;i<cates.size();i++){
					PromotionCategory cate=(PromotionCategory)cates.get(i);
					if(selectId.equals(cate.id)){
						selectPage(i);
						break;
					}
				}
			}
		}else{
			loadFromServer();
		}
	}

	@Override
	public void onRefresh() {
		requestPromotions();
	}
}
