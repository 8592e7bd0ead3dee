package com.renvozo.facefactory.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.theme.ConfirmDialogFragment;
import com.renvozo.facefactory.theme.ConfirmDialogListener;
import com.renvozo.facefactory.theme.GuideActionListener;
import com.renvozo.facefactory.theme.GuidePagerFragment;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.WeixinShare;

import java.util.Calendar;

public class AboutActivity extends AppBaseFragmentActivity implements View.OnClickListener, GuideActionListener, ConfirmDialogListener {
	private ImageButton closeButton;
	private Button	guideButton;
	private Button	tipsButton;
	private TextView versionText;
	
	private void showEmoticonFragment() {		
		GuidePagerFragment guidePagerFragment;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		guidePagerFragment = GuidePagerFragment.newInstance(true);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// replace swaps out any fragment already in funcArea, so repeated taps keep a single
		// guide; commitAllowingStateLoss lets the commit go through even after state is saved, and
		// the change may then be lost on restore.
		trans.replace(R.id.funcArea, guidePagerFragment).commitAllowingStateLoss();
	}
	
	private void showTipsDialog() {
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
		dialog.show(getSupportFragmentManager(), "tips");
	}

	@Override
	public void onGuideFinished() {
		FragmentManager manager = getSupportFragmentManager();
		// Whatever fragment sits in funcArea is removed; a null result means the guide was never
		// shown or is already gone, and nothing happens.
		Fragment guide = manager.findFragmentById(R.id.funcArea);		
		if (guide != null) {
			FragmentTransaction trans = manager.beginTransaction();
			trans.setTransition(FragmentTransaction.TRANSIT_EXIT_MASK);
			trans.remove(guide).commit();
		}		
	}

	@Override
	public void onCancel(DialogFragment dialog) {
		dialog.dismiss();
		copyToClipboard();
		WeixinShare.shareToWeixin(this, "biaoqinggongchang");
	}
	
	@Override
	public void onConfirm(DialogFragment dialog) {
		dialog.dismiss();
		copyToClipboard();
	}

	@Override
	public boolean requiresStorage() {
		return false;
	}

	/**
	 * Needs the view fields set by initViews, or these calls hit null.
	 */
	protected void initListeners() {
		closeButton.setOnClickListener(this);
		
		tipsButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);
	}

	protected void initViews() {
		closeButton = (ImageButton) findViewById(R.id.close_btn);
		versionText = (TextView) findViewById(R.id.version);
		tipsButton = (Button) findViewById(R.id.tips_btn);
		guideButton = (Button) findViewById(R.id.guide_btn);	
	}

	@Override
	public boolean shouldCloseOnSystemDialog() {
		return false;
	}
	
	protected void initData() {
		Boolean isTestMode = AppConfig.isTestMode(getResources());
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		String version = null;
		try {
			// If the lookup fails, version stays null, and string concatenation then prints it as
			// "null" ahead of the mode label.
			pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String testMode;
		if (!isTestMode) {
			testMode = getResources().getString(R.string.title_versoin_official);
		} else {
			testMode = getResources().getString(R.string.title_version_test);
		}
		versionText.setText(version + " " + testMode);
		
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			String yearString = String.format(getResources().getString(R.string.about_copyright_title), year);
			TextView textView = ((TextView)findViewById(R.id.copyright));
			textView.setText(yearString);
		} catch (Exception e) {
		}
	}

	@Override
	public void onHomeKeyPressed() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initListeners();
		initData();
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open guide and consumes the key; only with no guide does the
			// key reach the superclass handling.
			boolean ret = dismissEmoticonFragment();
			if (ret) {
				return true;
			}			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true only when a fragment was found in funcArea and its removal was committed.
	 */
	public boolean dismissEmoticonFragment() {
		FragmentManager manager = getSupportFragmentManager();
		Fragment guideFragment = manager.findFragmentById(R.id.funcArea);
		boolean ret = false;
		if (guideFragment != null) {
			FragmentTransaction trans = manager.beginTransaction();
			trans.setTransition(FragmentTransaction.TRANSIT_EXIT_MASK);
			trans.remove(guideFragment).commit();
			ret = true;
		}
		return ret;
	}
	
    @SuppressWarnings("deprecation")
	public void copyToClipboard() {
        ClipboardManager clipboardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the deprecated android.text.ClipboardManager, which takes plain text only; the
        // copied text is fixed.
        clipboardManager.setText("表情工厂");
    }
    
    @Override
    public void onClick(View view) {
    	// When isDoubleClick reports a repeat, the tap is ignored; otherwise markClickTime records
    	// it so the next tap can be compared.
    	if (isDoubleClick()) {
    		return;
    	}
    	markClickTime();
    	switch (view.getId()) {
    	case R.id.close_btn:
    		finish();
    		break;
    	case R.id.guide_btn:
    		showEmoticonFragment();
    		break;
    	case R.id.tips_btn:
    		showTipsDialog();
    		break;
		default:
			break;
		}
    }
}
