/*
 * Debug settings screen that lets a developer edit the data and update server URLs, switch between
 * stored formal and test server pairs, toggle logging and its console or file target, and upload
 * the error log. Server URLs are stored in the default SharedPreferences under "data_server" and
 * "update_server". Every path that changes them ends by copying non-empty values into the static
 * ServerConfig fields. onCreate must run first because it fills the preference fields that the
 * change handler, the click handler and the switch methods dereference.
 */
package com.elvevik.gou;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.XmlRes;
import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.ErrorLogUploader;

public class DebugActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

	private static final Logger logger = LoggerFactory.getLogger("debug");
	private CheckBoxPreference consoleLogPreference;
	private CheckBoxPreference fileLogPreference;
	private EditTextPreference dataServerPreference;
	private EditTextPreference updateServerPreference;
	
	private void sendErrorLog()
	{
		ErrorLogUploader.upload(this);
	}

	/**
	 * Updates the summary with whatever was entered, but overwrites ServerConfig.dataServer only
	 * when the value is non-empty, so clearing the field leaves the previous URL in effect.
	 */
	private void setDataServer(String dataServerUrl) {
		dataServerPreference.setSummary(dataServerUrl);
		
		if (!TextUtils.isEmpty(dataServerUrl)) {
			ServerConfig.dataServer = dataServerUrl;
		}
	}
	
	private void switchToFormalServer() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DebugActivity.this);
		SharedPreferences.Editor editor = sp.edit();
		
		// Reads the stored formal URLs, falling back to string resources when the config keys are
		// absent, and copies them into the keys the two edit fields are bound to.
		String dataServerUrl = sp.getString("data_server_config", getString(StringIds.p));
		String updateServerUrl = sp.getString("update_server_config", getString(StringIds.F));
		
		editor.putString("data_server", dataServerUrl);
		editor.putString("update_server", updateServerUrl);
		
		// commit() writes synchronously, so refreshServerSummaries below reads back the values
		// just stored rather than the old ones.
		editor.commit();
		
		refreshServerSummaries();
		
		Toast.makeText(this, "已切换到正式服务器配置", Toast.LENGTH_SHORT).show();
	}
	
	private void setUpdateServer(String updateServerUrl) {
		updateServerPreference.setSummary(updateServerUrl);
		
		if (!TextUtils.isEmpty(updateServerUrl)) {
			ServerConfig.updateServer = updateServerUrl;
		}
	}
	
	private void switchToTestServer() {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DebugActivity.this);
		SharedPreferences.Editor editor = sp.edit();
		
		// Follows the same flow as switchToFormalServer, but takes its URLs from the test_* keys
		// with their own resource fallbacks.
		String dataServerUrl = sp.getString("test_data_server_config", getString(StringIds.D));
		String updateServerUrl = sp.getString("test_update_server_config", getString(StringIds.E));
		
		editor.putString("data_server", dataServerUrl);
		editor.putString("update_server", updateServerUrl);
		
		editor.commit();
		
		refreshServerSummaries();
		
		Toast.makeText(this, "已切换到测试服务器配置", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Writes nothing: it only re-reads the currently stored URLs into the summaries and
	 * ServerConfig.
	 */
	private void switchToDefaultServer() {
		refreshServerSummaries();
		
		Toast.makeText(this, "已切换到安装时服务器配置", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Syncs the stored URLs to both the summaries and ServerConfig. An unset key shows an empty
	 * summary and leaves the matching ServerConfig field untouched.
	 */
	private void refreshServerSummaries() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		String dataServerUrl = sp.getString("data_server", "");
		String updateServerUrl = sp.getString("update_server", "");
		dataServerPreference.setSummary(dataServerUrl);
		updateServerPreference.setSummary(updateServerUrl);
		
		if (!TextUtils.isEmpty(dataServerUrl)) {
			ServerConfig.dataServer = dataServerUrl;
		}
		
		if (!TextUtils.isEmpty(updateServerUrl)) {
			ServerConfig.updateServer = updateServerUrl;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before super.onCreate installs content, because
		// window features cannot be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTitle(StringIds.n);
		addPreferencesFromResource(XmlRes.b);
		// These keys must match the preference XML; a missing key makes findPreference return
		// null, and the listener calls below would then throw.
		consoleLogPreference = (CheckBoxPreference) findPreference("logable_console");
		fileLogPreference = (CheckBoxPreference) findPreference("logable_file");
		dataServerPreference = (EditTextPreference) findPreference("data_server");
		updateServerPreference = (EditTextPreference) findPreference("update_server");

		Preference switchFormalPreference = findPreference("switch_formal_server");
		switchFormalPreference.setOnPreferenceClickListener(this);
		Preference switchTestPreference = findPreference("switch_test_server");
		switchTestPreference.setOnPreferenceClickListener(this);
		Preference switchDefaultPreference = findPreference("switch_default_server");
		switchDefaultPreference.setOnPreferenceClickListener(this);
		findPreference("commit_errorlog").setOnPreferenceClickListener(this);
		findPreference("data_server").setOnPreferenceChangeListener(this);
		findPreference("update_server").setOnPreferenceChangeListener(this);
		findPreference("logable").setOnPreferenceChangeListener(this);
		consoleLogPreference.setOnPreferenceChangeListener(this);
		fileLogPreference.setOnPreferenceChangeListener(this);
		
		// Pushes the stored URLs into ServerConfig as soon as the screen opens, before the user
		// edits anything.
		refreshServerSummaries();
		
		logger.info("enter to debug model");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true at the end lets the framework persist newValue under the preference key,
		// which is where refreshServerSummaries later reads it.
		String key = preference.getKey();
		if ("data_server".equals(key)) {
			setDataServer(newValue.toString());
		} else if ("update_server".equals(key)) {
			setUpdateServer(newValue.toString());
		} else if ("logable".equals(key)) {
			LoggerFactory.enabled = Boolean.parseBoolean(newValue.toString());
		} else if("logable_console".equals(key)){
			// Console and file logging are kept mutually exclusive: checking one unchecks the
			// other. For example, enabling console unchecks file and selects log mode 0.
			boolean consoleenabled = Boolean.parseBoolean(newValue.toString());
			fileLogPreference.setChecked(!consoleenabled);
			// log mode 0 writes to the console, 1 to a file
			if(consoleenabled)
				LoggerFactory.setLogMode(0);
			else
				LoggerFactory.setLogMode(1);
		}
		else if("logable_file".equals(key)){
			boolean fileenabled = Boolean.parseBoolean(newValue.toString());
			consoleLogPreference.setChecked(!fileenabled);
			if(fileenabled)
				LoggerFactory.setLogMode(1);
			else
				LoggerFactory.setLogMode(0);
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("switch_formal_server".equals(key)) {
			switchToFormalServer();
		} else if ("switch_test_server".equals(key)) {
			switchToTestServer();
		} else if ("switch_default_server".equals(key)) {
			switchToDefaultServer();
		} else if ("commit_errorlog".equals(key)){
			sendErrorLog();
			// Returning false leaves the click unconsumed for every key, so the default preference
			// click handling still runs.
			return false;
		}
		return false;
	}
}
