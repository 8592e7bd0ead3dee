/*
 * Runs the settings screen: a switch for the save-original setting, a camera choice dialog, and
 * entries that open the hidden-area page, the about screen, an update check and two agreement
 * pages in WebviewActivity. onCreate sets the layout, then initViews attaches listeners and finds
 * the switch, then initData syncs the switch from AppSettings without firing its listener. Every
 * tap goes through one onClick, which drops repeated taps before switching on the view id. The
 * camera dialog's two buttons both open MakeFaceActivity for camera correction and differ only in
 * the camera id they pass.
 */
package com.renvozo.facefactory.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.theme.CameraChoiceDialogFragment;
import com.renvozo.facefactory.theme.CameraChoiceDialogListener;
import com.renvozo.facefactory.app.AlertDialogFragment;
import com.renvozo.facefactory.app.AlertDialogListener;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.camera.CameraHolder;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.DeviceModelChecker;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.push.UpdateManager;
import com.renvozo.facefactory.push.WebviewActivity;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.widget.SwitchButton;

public class SettingActivity extends AppBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CameraChoiceDialogListener, AlertDialogListener {
	private Handler handler;
	private SwitchButton switchButton;
	private Button	chooseButton;

	/**
	 * Set when the about screen is opened and cleared on the next onResume.
	 */
	private boolean					returningFromAbout				= false;
		
	/**
	 * Looks up views and attaches listeners. Must run after setContentView and before
	 * initData, which uses switchButton.
	 */
	private void initViews() {
    	findViewById(R.id.btn_back).setOnClickListener(this);
    	findViewById(R.id.tvHiddenArea).setOnClickListener(this);
    	findViewById(R.id.tvPrivacy).setOnClickListener(this);
    	findViewById(R.id.tvTermsOfService).setOnClickListener(this);
    	findViewById(R.id.tvAbout).setOnClickListener(this);
    	switchButton = (SwitchButton) findViewById(R.id.saveOriSwitchButton);
    	switchButton.setOnCheckedChangeListener(this);
    	
    	// The update entry is clickable only when AppConfig.isConfigFlagOne returns true;
    	// otherwise it is hidden with GONE and takes no space.
    	if (AppConfig.isConfigFlagOne(BaseApplication.getInstance().getResources())) {
    		findViewById(R.id.tvCheckUpgrade).setOnClickListener(this);
    	} else {
    		findViewById(R.id.tvCheckUpgrade).setVisibility(View.GONE);
    	}
    	chooseButton = (Button) findViewById(R.id.btn_choose);
    	// On devices matched by DeviceModelChecker.isGtS5830iModel, the choose button is hidden
    	// and its container switches to the single-item background.
    	if (DeviceModelChecker.isGtS5830iModel()) {
    		chooseButton.setVisibility(View.GONE);
    		findViewById(R.id.choose_container).setBackgroundResource(R.drawable.bg_setting_item_single);
    	} else {
    		chooseButton.setOnClickListener(this);
    	}
		
	}
    
    private void showCameraChoiceDialog() {
		CameraChoiceDialogFragment fragment = CameraChoiceDialogFragment.newInstance();
		fragment.show(getSupportFragmentManager(), "choose");
    }
		    
    /**
     * Reflects the stored setting. The listener is detached while setChecked runs, so
     * onCheckedChanged does not fire for this update.
     */
    private void initData() {
    	switchButton.setOnCheckedChangeListener(null);
    	switchButton.setChecked(AppSettings.getInstance().isSaveOri());
    	switchButton.setOnCheckedChangeListener(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        handler = new Handler();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public boolean requiresStorage() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (returningFromAbout) {
			returningFromAbout = false;
		}
	}

	@Override
	public boolean shouldCloseOnSystemDialog() {
		return false;
	}

	@Override
	public void onHomeKeyPressed() {
		
	}

	@Override
	public void onOkClicked(AlertDialogFragment dialog) {
		dialog.getTag();
		dialog.dismiss();
	}
	
	@Override
	public void onCancelClicked(AlertDialogFragment dialog) {
		dialog.dismiss();
	}
	
	@Override
	public void onFirstButtonClick(CameraChoiceDialogFragment dialog) {
		dialog.dismiss();
		// The check skips writing the setting when the flag is already false.
		if (AppSettings.getInstance().isFirstRunCamera()) {
			AppSettings.getInstance().setFirstRunCamera(false);
		}
		Intent intent = new Intent(SettingActivity.this, MakeFaceActivity.class);
		intent.putExtra("CAMERA_CORRECT", true);
		intent.putExtra("EXTRA_CAMERA_FROM_SETTING", true);
		// The front-camera id from CameraHolder is passed under CAMERA_FACING_INDEX;
		// onSecondButtonClick builds the same intent with the back-camera id instead.
		intent.putExtra("CAMERA_FACING_INDEX", CameraHolder.getInstance().getFrontCameraId());
		startActivity(intent);
	}

	@Override
	public void onSecondButtonClick(CameraChoiceDialogFragment dialog) {
		dialog.dismiss();
		Intent intent = new Intent(SettingActivity.this, MakeFaceActivity.class);
		intent.putExtra("CAMERA_CORRECT", true);
		intent.putExtra("EXTRA_CAMERA_FROM_SETTING", true);
		intent.putExtra("CAMERA_FACING_INDEX", CameraHolder.getInstance().getBackCameraId());
		startActivity(intent);
	}

	@Override
	public void onExtraClicked(AlertDialogFragment dialog) {
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		switch(buttonView.getId()) {
			case R.id.saveOriSwitchButton:
				// Records a statistics event for the new state before storing that state through
				// AppSettings.
				if (isChecked) {
					StatisticsReporter.recordEvent("2220401");
                } else {
                	StatisticsReporter.recordEvent("2220402");
                }
				AppSettings.getInstance().setSaveOri(isChecked);
				break;
		}
	}
		
	@Override
	public void onClick(View v) {
		// Taps that isDoubleClick reports as repeats are dropped; markClickTime records each
		// accepted tap for the next comparison.
		if (isDoubleClick()) {
			return;
		}
		markClickTime();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_choose:
			showCameraChoiceDialog();
			break;
		case R.id.tvHiddenArea:
			startActivity(new Intent(SettingActivity.this, LittleSecretActivity.class));
			// Applies the shared enter transition after starting LittleSecretActivity, which
			// applies the matching exit transition when it finishes.
			ActivityTransitions.overrideEnterAnimation(this);
			break;
		case R.id.tvAbout:
			StatisticsReporter.recordEvent("2220404");
			returningFromAbout = true;
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			break;
		case R.id.tvCheckUpgrade:
			StatisticsReporter.recordEvent("2220403");
			UpdateManager um = UpdateManager.getInstance(this);
			// The update check is told whether the app is in test mode, as read from resources.
			um.checkUpdate(AppConfig.isTestMode(getResources()));
			break;
		case R.id.tvTermsOfService: {
			// Both agreement entries open WebviewActivity with the page URL under
			// WebviewActivity.linkUrlExtra; only the URL differs between them.
			final String privacyUrl = "https://h5.agreements.example/agreement/app/services.html?lang=zh";
			Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
			intent.putExtra(WebviewActivity.linkUrlExtra, privacyUrl);
			startActivity(intent);
			break;
		}
		case R.id.tvPrivacy: {
			final String privacyUrl = "https://h5.agreements.example/agreement/app/privacy.html?lang=zh";
			Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
			intent.putExtra(WebviewActivity.linkUrlExtra, privacyUrl);
			startActivity(intent);
			break;
		}
		}
	}
}
