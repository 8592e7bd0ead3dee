/*
 * A pass-through activity that starts MainActivity with a boolean marker extra under request code
 * 101. When that activity returns, any "APP_RESULT_CONTENT" string is handed to a ResultSender
 * built in onCreate. The activity then finishes on every path.
 */
package com.renvozo.facefactory.sogouapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.api.ResultSender;
import com.renvozo.facefactory.MainActivity;
import com.renvozo.util.log.Logger;

public class SogouEntryActivity extends Activity {

	private static final String TAG = SogouEntryActivity.class.getSimpleName();
	/**
	 * Built in onCreate before MainActivity is started, so it already exists when onActivityResult
	 * forwards a result.
	 */
	private ResultSender sogouClient;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 101, the one used in onCreate, is examined, and every branch ends in
		// finish(), so this activity never outlives the first result it receives.
		switch (requestCode) {
		case 101:
			switch (resultCode) {
			case RESULT_OK:
				String result = data.getStringExtra("APP_RESULT_CONTENT");
				// A missing extra sends nothing, but the activity still finishes.
				if (result != null) {
					sogouClient.sendResult(result);
				}
				finish();
				break;
			default:
				finish();
				break;
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sogouClient = new ResultSender(this);
		Logger.debug(TAG, "onCreate");
		try {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("EXTRA_FROM_SOGOU", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 101);
		} catch (Exception e) {
			// If the launch throws, the activity closes at once, because no result can come back
			// to it.
			finish();
		}
	}
}
