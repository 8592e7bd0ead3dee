/*
 * Shows a title-less preference screen built from the XmlRes.a resource; onPreferenceChange
 * accepts every new value by returning true.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.XmlRes;

public class DebugServerConfigActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so that the window feature is set before any content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTitle(StringIds.n);
		addPreferencesFromResource(XmlRes.a);
	}
	
	@Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
    }
}
