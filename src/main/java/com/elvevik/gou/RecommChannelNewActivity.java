/*
 * Loads the channel list at start and shows it in an AddChannelTabsFragment, with LoadingInfoView
 * covering the container while loading or after an error. The request posts message 100 to the
 * handler, and onRequestData and onRequestError act only on that code. The refresh callback runs
 * the same load again.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.fragment.AddChannelTabsFragment;
import com.elvevik.gou.request.ChannelListRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;

public class RecommChannelNewActivity extends BaseActivity implements RefreshListener{

    /**
     * Message code that ties the channel request to its callbacks; any other code reaching them is
     * ignored.
     */
    private final int requestCode = 100;
    protected LoadingInfoView loadingView;
    
    private void loadChannels(){
    	loadingView.setVisibility(View.VISIBLE);
    	loadingView.showLoading();
    	executeRequest(new ChannelListRequest(this, null, handler.obtainMessage(requestCode)));
    }

    @Override
    protected void onRequestError(int method, RequestError errorInfo) {
	if(method == requestCode){
	    loadingView.showError(true);
	    loadingView.setVisibility(View.VISIBLE);
	    findViewById(Ids.fragment_container).setVisibility(View.GONE);
	}
    }

    @Override
    protected void onRequestData(int method, Object data) {
	super.onRequestData(method, data);
	if(method == requestCode){
	    ArrayList channels = (ArrayList) data;
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    Fragment newFragment = new AddChannelTabsFragment();
	    Bundle bd=new Bundle();
	    bd.putSerializable("data", channels);
	    newFragment.setArguments(bd);
	    // The fragment is added under the tag "fragment_add_tag" so that canBack can find it
	    // later. The channel list is passed in as a Serializable under "data".
	    ft.add(Ids.fragment_container, newFragment, "fragment_add_tag");
	    ft.commitAllowingStateLoss();
	    loadingView.setVisibility(View.GONE);
	    findViewById(Ids.fragment_container).setVisibility(View.VISIBLE);
	}
    }
    
    @Override
    public boolean canBack(MotionEvent event){
	// Back is allowed only when the fragment exists and its first tab is current. Before the
	// channels have loaded, this returns false.
	boolean can=false;
	FragmentManager fm=getSupportFragmentManager();
	Fragment f=fm.findFragmentByTag("fragment_add_tag");
	if(f!=null){
	    can=((AddChannelTabsFragment)f).getCurrentTabIndex()==0;
	}
	return can;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(Layouts.activity_recomm_channel_new);
	findViewById(Ids.back).setOnClickListener(this.backClickListener);
	loadingView = (LoadingInfoView) findViewById(Ids.channel_loading);
	loadingView.setRefreshListener(this);
	loadChannels();
    }

    @Override
    public void onRefresh() {
	loadChannels();
    }
}
