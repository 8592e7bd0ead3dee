/*
 * Shows an ad page opened from AdEventListener, with an optional second tab for a recommended app.
 * onCreate reads the Ad from the mtAd extra and puts an AdWebViewFragment in the ad container.
 * When a recommended ad exists and the source ad is not in the GOUWU space, it also puts a second
 * fragment in the recommend container and shows the radio group in place of the title. Switching
 * tabs swaps which container is visible and asks the chosen fragment to load. Back presses go to
 * the visible fragment first.
 */
package com.renvozo.facefactory.ad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.Ad.AdSpace;
import com.renvozo.ad.iconad.RecommendAd;
import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AlertDialogFragment;
import com.renvozo.facefactory.app.AlertDialogListener;
import com.renvozo.util.log.DebugLog;

public class AdWebviewActivity extends AppBaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
                                                                  AdActionListener, AlertDialogListener {

	Ad ad = null;
	private RadioGroup radioGroup;//Fragment切换组
	/**
	 * Makes the title-ad event fire once per activity instance; it is not saved in
	 * onSaveInstanceState, so a recreated activity can report again.
	 */
	private boolean adLoaded = false;
	private FrameLayout recommendContainer = null;//推荐频道容器
	private FrameLayout adContainer = null;//广告频道容器
	private AdWebViewFragment adFragment;//广告频道Fragment
	private AdWebViewFragment recommendFragment;//推荐频道Fragment
	private boolean hasRecommendAd = false;//是否有推荐位广告
	private Ad recommendAd = null;// 口袋应用广告
	
	/**
	 * onCheckedChanged passes this page's own ad here, not recommendAd.
	 */
	public void reportTitleAd(Ad ad) {
	    AdAnalytics.reportTitleAd(this, ad);
	}

    @Override
    public void onDownloadClick(Ad ad, String installApkUrl) {
        DebugLog.info("mtAd", "setAdListener onClickDownload");
        AdAnalytics.reportPopularize(this, ad, installApkUrl);
    }

    /**
     * Reported the same way as a download click, so the popularize event does not tell the two
     * apart.
     */
    @Override
    public void onExternalClick(Ad ad, String installApkUrl) {
        DebugLog.info("mtAd", "setAdListener onGotoExternal");
        AdAnalytics.reportPopularize(this, ad, installApkUrl);
    }

    @Override
    public void onOkClicked(AlertDialogFragment alertDialogFragment) {
        alertDialogFragment.dismiss();
    }

    @Override
    public void onCancelClicked(AlertDialogFragment alertDialogFragment) {
        // The dialog is always dismissed; only a cancel on the dialog tagged
        // webview_fragmetn_dialog starts the ad fragment's material download.
        alertDialogFragment.dismiss();
        String tag = alertDialogFragment.getTag();
        if (tag.equals("webview_fragmetn_dialog") && adFragment != null) {
            adFragment.downloadMaterial();
        }
    }

    @Override
    public void onExtraClicked(AlertDialogFragment alertDialogFragment) {
        
    }

    @Override
    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    @Override
    public boolean requiresStorage() {
        return false;
    }

    @Override
    public void onHomeKeyPressed() {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the ad fragment, not to the recommend fragment.
        if(null != adFragment){
            adFragment.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch(id){ 
        // loadAdContent runs on every selection of the ad tab, not only the first.
        case R.id.rb_kouda:
            recommendContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            if(null != adFragment){
                adFragment.loadAdContent();
            }
            break;
        case R.id.rb_tuijian:
            adContainer.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.VISIBLE);
            // The title-ad event is sent the first time the recommend tab is shown.
            if( ! adLoaded ) {
                reportTitleAd(ad);
                adLoaded = true;
            }
            if( null != recommendFragment){
                recommendFragment.loadAdContent();
            }
            
            break; 
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_ad_header_left:
            finish();
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_webview);
        
        ad = (Ad) getIntent().getSerializableExtra("mtAd");
        
        adFragment = AdWebViewFragment.newInstance(ad, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_kouda_container, adFragment).commit();
        
        radioGroup = (RadioGroup) findViewById(R.id.radiogp_ad);
        TextView tv_title = (TextView) findViewById(R.id.tv_ad_title);
        RadioButton rb_KouDai = (RadioButton) findViewById(R.id.rb_kouda);
        ((Button) findViewById(R.id.btn_ad_header_left)).setOnClickListener(this);

        adContainer =(FrameLayout) findViewById(R.id.fl_kouda_container);
        recommendContainer = (FrameLayout) findViewById(R.id.fl_tuijian_container);
        
        // The listener is attached before radioGroup.check at the end of onCreate, so that check
        // fires onCheckedChanged and loads the ad tab.
        radioGroup.setOnCheckedChangeListener(this);
        
        
        if(ad != null && !TextUtils.isEmpty(ad.title)){//设置广告标题
            rb_KouDai.setText(ad.title);
            tv_title.setText(ad.title);
        }
        
        // After recreation, the recommend state comes from the bundle. If onSaveInstanceState
        // stored nothing, hasRecommendAd reads false and recommendAd is null, so the recommend tab
        // stays hidden.
        if(null != savedInstanceState){
            hasRecommendAd = savedInstanceState.getBoolean("hasRecommendChannel");
            recommendAd = (Ad)savedInstanceState.getSerializable("kouDaiAd");
        }else{
            // On a first start, title, URL and package name are copied from RecommendAd's statics
            // into a new Ad, even when hasAd() is false.
            hasRecommendAd = RecommendAd.hasAd();
            
            recommendAd  = new Ad();
            recommendAd.title = RecommendAd.title;
            recommendAd.linkUrl = RecommendAd.url;
            recommendAd.packageName = RecommendAd.packageName;
            
        }
        
        RadioButton rb_tuijian = null;
        if(hasRecommendAd && ad.adSpace != AdSpace.GOUWU){//当有推荐位广告，并且（此前点击的广告位不是购物频道的广告）时，显示推荐位广告
            // Without a title the radio button keeps its layout text, but the fragment is still
            // created.
            if( !TextUtils.isEmpty(recommendAd.title)){//若推荐位广告有标题
                rb_tuijian = (RadioButton) findViewById(R.id.rb_tuijian);
                rb_tuijian.setText(recommendAd.title);//推荐位标题
            }
            recommendFragment = AdWebViewFragment.newInstance(recommendAd, false, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_tuijian_container, recommendFragment).commit();
            radioGroup.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
        }else{
            radioGroup.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }
        
        // Always opens on the ad tab, even after recreation.
        radioGroup.check(R.id.rb_kouda);// 默认显示广告位广告
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the shown fragment handles the back press, the activity stays open. Otherwise, on the
        // ad tab, AdStorage is cleared before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_tuijian) {//若点击的是推荐应用
                if(recommendFragment.handleBackPressed()){//返回已由推荐页处理
                    return true;
                }
            }else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_kouda) {//若点击的是本广告位广告，
                
                if(adFragment.handleBackPressed()){//返回已由广告页处理
                    return true;
                }
                AdStorage.clear();//清空之前保存的广告信息
            }
            
            
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a recommend ad exists; together with the restore path in onCreate, this
        // keeps the recommend tab hidden after recreation if it was hidden before.
        if (recommendAd != null && hasRecommendAd) {
            outState.putSerializable("kouDaiAd", recommendAd);
            outState.putBoolean("hasRecommendChannel", hasRecommendAd);
        }
    }
    
    
}
