/*
 * Base for the app's fragments: empty request-result hooks for subclasses to override, a
 * per-instance handler, link opening and visibility timing. Visibility is switched from outside
 * through onVisibleGained and onVisibleEnd, and both calls do nothing when the state already
 * matches. Timing keeps a start time, a running duration, and a resume time that onPause folds
 * into the duration and onResume restarts.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.application.ElveVikApplication;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RequestError;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements
		FocusAwareFragment {
	protected final static Logger LOG = LoggerFactory
			.getLogger("elvevik");
	private boolean visible = false;
	private long visibleDuration = 0L;
	private long visibleResumeTime = 0L;
	private long visibleStartTime = 0L;
	/**
	 * Subclasses take messages from this handler to pass to their requests.
	 */
	protected Handler handler = new FragmentHandler(this);

	protected void onRequestSuccess(int requestId, Object results) {
	}

	protected void onRequestSuccess(int requestId, Object result, Object tag) {
	}

	protected void onRequestError(int requestId, RequestError error) {
	}

	protected void onRequestError(int requestId, RequestError error, Object tag) {
	}

	/**
	 * Opens a link: openType 1 in the system browser, any other type in the in-app browser.
	 */
	protected void openBrowser(int openType, String url) {
		Intent intent;
		if (openType == 1) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else {
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("isGetRequesst", true);
		}
		startActivity(intent);
	}

	public void addVisibleDuration(long thisTotalDuration) {
		this.visibleDuration += thisTotalDuration;
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A second gain while already visible is ignored, so the timing is not restarted;
	 * onVisibleStart runs only while attached to an activity.
	 */
	@Override
	public void onVisibleGained() {
		if (isVisibleState()) {
			return;
		}
		setVisible(true);
		visibleDuration = 0;
		visibleStartTime = System.currentTimeMillis();
		visibleResumeTime = System.currentTimeMillis();
		if (getActivity() != null) {
			onVisibleStart();
		}
	}

	@Override
	public void onPageReset() {
	}

	public void onVisibleLost() {

	}

	public void onVisibleStart() {

	}

	/**
	 * Every timing field is zeroed, so getTotalVisibleTime returns 0 until the next gain.
	 */
	@Override
	public void onVisibleEnd() {
		if (!isVisibleState()) {
			return;
		}
		setVisible(false);
		onVisibleLost();
		visibleStartTime = 0;
		visibleResumeTime = 0;
		visibleDuration = 0;
	}

	public boolean isVisibleState() {
		return visible;
	}

	protected LocalBroadcastManager getLocalBroadcastManager() {
		return ElveVikApplication.getLocalBroadcastManager();
	}

	public long getVisibleStartTime() {
		return visibleStartTime;
	}

	/**
	 * A zero resume time means paused; for example, 5000 ms counted before a pause and 2000 ms
	 * since the resume give 7000.
	 */
	public long getTotalVisibleTime() {
		if (visibleResumeTime == 0) {
			return visibleDuration;
		}
		return visibleDuration
				+ (System.currentTimeMillis() - visibleResumeTime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Makes sure onVisibleLost runs when the fragment is destroyed while still visible.
		if (visible) {
			onVisibleEnd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isVisibleState()) {
			// The running time since the last resume is added to the duration, and the resume time
			// is zeroed to mark the pause.
			visibleDuration += (System.currentTimeMillis() - visibleResumeTime);
			visibleResumeTime = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisibleState()) {
			visibleResumeTime = System.currentTimeMillis();
		}
	}

}
