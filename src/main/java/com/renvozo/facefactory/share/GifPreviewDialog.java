/*
 * A full-screen dialog fragment that previews a list of GIF paths in a ViewPager and lets the user
 * share the one shown. onCreate reads the arguments and registers a broadcast receiver, and
 * onCreateDialog builds the views and the pager. onResume and onPause start and stop a
 * GifUpdateThread whose update and render callbacks advance and redraw only the GifView at the
 * pager's current item. currentIndex is shared with GifPageChangeListener and drives
 * updateNavigation, which hides arrows at the ends and reports page changes to the host activity.
 * Which share buttons appear depends on whether a wx or Alipay transaction id was passed.
 */
package com.renvozo.facefactory.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.gif.CacheParams;
import com.renvozo.facefactory.gif.DiskCachedBitmapLoader;
import com.renvozo.facefactory.gif.GameLoopListener;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.gif.GifUpdateThread;
import com.renvozo.facefactory.gif.GifView;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.facefactory.theme.OnPageChangedListener;
import com.renvozo.facefactory.theme.TutorialDialogFragment;
import com.renvozo.util.log.Logger;

import java.util.ArrayList;

public class GifPreviewDialog extends DialogFragment implements View.OnClickListener, GameLoopListener {
	final static String TAG = GifPreviewDialog.class.getSimpleName();
	private Handler handler = new ShareMessageHandler(this);
	private Button prevButton;
	private Button nextButton;
	private Button shareButton;
	private Button wechatShareButton;
	private ImageView closeButton;
	private Button wechatTimelineButton;
	/**
	 * Looked up by pager position in update and render; a missing entry just skips that tick.
	 */
	SparseArray<GifView> gifViews = new SparseArray<GifView>();
	/**
	 * Items per host page, from the "items" argument; updateNavigation divides and takes the
	 * remainder of currentIndex by it.
	 */
	private int pageSize = 0;
	private OnPageChangedListener popupListener;
	/**
	 * Position in paths of the GIF shown; set from the "index" argument, by turnPage and by
	 * GifPageChangeListener.
	 */
	int currentIndex = 0;
	DiskCachedBitmapLoader gifLoader;
	private long lastClickTime;
	private ViewPager pager;
	private GifPreviewPagerAdapter pagerAdapter = null;
	private GifUpdateThread ticker;
	private WxShareReceiver wxReceiver = null;
	/**
	 * Set by WxShareReceiver after a qualifying share; onResume consumes it to show the tutorial
	 * dialog once.
	 */
	boolean pendingSecretDialog = false;
	/**
	 * Set only on the btn_share path; WxShareReceiver queues the tutorial only when this is true.
	 */
	boolean wxShareStarted = false;

	/**
	 * Wraps forward: with 3 paths, 1 goes to 2 and 2 goes back to 0.
	 */
	private int nextIndex(int i) {
		return i == paths.size() - 1 ? 0 : i + 1;
	}

	ArrayList paths;
	private String wxTransactionId = null;

	private String alipayTransactionId = null;

	/**
	 * Packs the arguments under the keys onCreate reads back; null or empty transaction ids mean
	 * no transaction, so the wx share buttons appear instead of the single share button.
	 */
	public static GifPreviewDialog newInstance(ArrayList<String> paths,
			int defaultIndex, int items, String wxTransactionId,
			String alipayTransactionId) {
		GifPreviewDialog previewDialog = new GifPreviewDialog();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allPath", paths);
		bundle.putInt("index", defaultIndex);
		bundle.putInt("items", items);
		bundle.putString("wxTransaction", wxTransactionId);
		bundle.putString("awTransaction", alipayTransactionId);
		previewDialog.setArguments(bundle);
		return previewDialog;
	}

	/**
	 * Only one button group is made visible and wired: a transaction shows the single share button
	 * (relabelled when an Alipay id exists), otherwise the two wx buttons; the buttons of the
	 * other group stay null.
	 */
	private void setupButtons(Dialog dia) {
		if (hasTransaction()) {
			shareButton = (Button) dia.findViewById(R.id.share_button);
			if (hasAlipayTransaction()) {
				shareButton.setText(FaceFactoryApplication.getInstance()
						.getText(R.string.share_to_zhifubao));
			}
			dia.findViewById(R.id.btn_share_container).setVisibility(
					View.VISIBLE);
			shareButton.setOnClickListener(this);
		} else {
			wechatShareButton = (Button) dia.findViewById(R.id.btn_share);
			wechatTimelineButton = (Button) dia.findViewById(R.id.btn_timeline);
			dia.findViewById(R.id.btn_weixin_container).setVisibility(
					View.VISIBLE);
			wechatShareButton.setOnClickListener(this);
			wechatTimelineButton.setOnClickListener(this);
		}
	}

	/**
	 * Steps with wraparound and animates the pager; the pager's own page-selected callback then
	 * sets the same index again.
	 */
	private void turnPage(boolean left) {
		if (left) {
			currentIndex = previousIndex(currentIndex);

		} else {
			currentIndex = nextIndex(currentIndex);
		}
		pager.setCurrentItem(currentIndex, true);
		updateNavigation();
	}

	/**
	 * Wraps backward: index 0 maps to the last path.
	 */
	private int previousIndex(int i) {
		return i == 0 ? paths.size() - 1 : i - 1;
	}

	/**
	 * Needs pager from onCreateDialog and paths from onCreate; the starting index is applied
	 * without animation and the arrows are refreshed directly for it.
	 */
	private void setupPager() {
		pagerAdapter = new GifPreviewPagerAdapter(this, getActivity());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setCurrentItem(currentIndex);
		updateNavigation();
	}

	private void closeDialog() {
		this.dismiss();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new GifPageChangeListener(
			this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnPageChangedListener, since updateNavigation calls it; any
		// other activity makes attaching throw.
		if (activity instanceof OnPageChangedListener) {
			popupListener = (OnPageChangedListener) activity;
		} else {
			throw new RuntimeException(
					"the activity must implements FacePhotoPopupInterface");
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks within 600 ms of the last accepted click are dropped, and only accepted clicks
		// reset the timer.
		if (isRapidClick()) {
			return;
		}
		recordClickTime();
		switch (view.getId()) {
		case R.id.close: {
			closeDialog();
			break;
		}
		case R.id.prev_button:
			turnPage(true);
			break;
		case R.id.next_button:
			turnPage(false);
			break;
		case R.id.btn_share: {
			StatisticsReporter.recordEvent("2220602");
			// Sharing needs the current GIF's frame info in GifStateCache; without it the click
			// only records the event.
			if (!hasCachedGif()) {
				return;
			}
			StatisticsReporter
					.reportEvent((String) paths.get(currentIndex));
			// Marks that this dialog started the share, so a later success broadcast can queue the
			// tutorial.
			wxShareStarted = true;
			ShareUtil.shareEmoji(getActivity(), null, (String) paths.get(currentIndex));
			break;
		}
		case R.id.btn_timeline: {
			StatisticsReporter.recordEvent("2220605");
			if (!hasCachedGif()) {
				return;
			}
			StatisticsReporter
					.reportEvent((String) paths.get(currentIndex));
			ShareUtil.shareImage(getActivity(), (String) paths.get(currentIndex), -1,
					null);
			break;
		}
		// Transaction mode: the wx id takes precedence over the Alipay id, and on a reported
		// success the whole host activity finishes rather than only this dialog.
		case R.id.share_button: {
			boolean isSuccess = false;
			StatisticsReporter
					.reportEvent((String) paths.get(currentIndex));
			if (hasWxTransaction()) {
				StatisticsReporter.recordEvent("2220110101");
				isSuccess = ShareUtil.shareEmoji(getActivity(), wxTransactionId,
						(String) paths.get(currentIndex));
			} else if (hasAlipayTransaction()) {
				StatisticsReporter.recordEvent("11040201");
				isSuccess = ShareUtil.sendAlipayResponse(getActivity(),
						alipayTransactionId, (String) paths.get(currentIndex));
				Logger.debug(TAG, "zhifubao~ send isSuccess");
			}
			if (isSuccess) {
				getActivity().finish();
			}
			break;
		}
		}
	}

	/**
	 * First item hides prev (and next too when there is a single path), last item hides next, and
	 * any other item shows both.
	 */
	final void updateNavigation() {
		if (currentIndex == 0) {
			prevButton.setVisibility(View.GONE);

			if (paths.size() == 1) {
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		} else if (currentIndex == paths.size() - 1) {
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.VISIBLE);

		} else {
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		}
		// tell the host which page is shown when the first or last item of a page is reached
		int item = currentIndex % pageSize;
		// With pageSize 6, index 5 gives item 5 and reports page 0, and index 6 gives item 0 and
		// reports page 1; indexes 1 to 4 report nothing.
		if (item == 0 || item == pageSize - 1) {
			int page = currentIndex / pageSize;
			popupListener.onPageChanged(page);
		}
	}

	private boolean hasCachedGif() {
		// Uses currentIndex, so it checks the GIF that is showing when the button is tapped.
		return GifStateCache.getInstance().getFrameInfo((String) paths.get(currentIndex)) != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so share results are received for the
		// fragment's whole life, not only while resumed.
		IntentFilter filter = new IntentFilter(
				"com.renvozo.facefactory.wxapi.MessageFilter");
		wxReceiver = new WxShareReceiver(this);
		getActivity().registerReceiver(wxReceiver, filter);

		// These must be read before onCreateDialog, which uses paths and currentIndex through
		// setupPager.
		paths = getArguments().getStringArrayList("allPath");
		currentIndex = getArguments().getInt("index");
		pageSize = getArguments().getInt("items");
		wxTransactionId = getArguments().getString("wxTransaction");
		alipayTransactionId = getArguments().getString("awTransaction");
		gifLoader = new DiskCachedBitmapLoader(getActivity());
		// init the cache
		CacheParams cacheParams = new CacheParams(getActivity());
		// Set up before any page loads, since GifViewLoadCallback takes the image cache and cache
		// folder from gifLoader.
		gifLoader.initCache(getFragmentManager(), cacheParams);
		Logger.debug(TAG, "mCurGifPath" + paths);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CustomFullDialog);
		dialog.setContentView(R.layout.gif_preview_dialog);
		pager = (ViewPager) dialog.findViewById(R.id.img_view_pager);
		closeButton = (ImageView) dialog.findViewById(R.id.close);
		prevButton = (Button) dialog.findViewById(R.id.prev_button);
		nextButton = (Button) dialog.findViewById(R.id.next_button);
		setupButtons(dialog);
		closeButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Touches outside the dialog do not dismiss it; the close button does.
		dialog.setCanceledOnTouchOutside(false);
		setupPager();
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wxReceiver != null) {
			getActivity().unregisterReceiver(wxReceiver);
		}
		// stopTicker tolerates a ticker already cleared by onPause.
		gifLoader.setExitTasksEarly(true);
		stopTicker();
	}

	private boolean hasTransaction() {
		return hasWxTransaction() || hasAlipayTransaction();
	}

	private boolean hasWxTransaction() {
		return !TextUtils.isEmpty(wxTransactionId);
	}

	private boolean hasAlipayTransaction() {
		return !TextUtils.isEmpty(alipayTransactionId);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume reverses both steps, so frames advance only while the dialog is in the
		// foreground.
		gifLoader.setExitTasksEarly(true);
		stopTicker();
	}

	// 简单防重复性触发按钮
	private synchronized boolean isRapidClick() {
		// lastClickTime starts at 0, so the first click passes; clicks at 1000 ms and 1500 ms give
		// delt 500, and the second is dropped.
		long time = System.currentTimeMillis();
		long delt = time - lastClickTime;
		if (delt < 600) {
			return true;
		}
		return false;
	}

	private synchronized void recordClickTime() {
		lastClickTime = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		gifLoader.setExitTasksEarly(false);
		startTicker();
		// The flag is cleared before showing, so the tutorial appears once per qualifying share.
		if (pendingSecretDialog) {
			pendingSecretDialog = false;
			new TutorialDialogFragment().show(getFragmentManager(), "little");
		}
	}

	public void startTicker() {
		// Stopping first keeps at most one GifUpdateThread driving this listener.
		stopTicker();
		ticker = new GifUpdateThread();
		ticker.setListener(this);
		ticker.startLoop();
	}

	public void stopTicker() {
		if(ticker!=null){
			ticker.endRunning();
			ticker = null;
		}
	}

	@Override
	public void render() {
		Logger.debug(TAG, "onRender");
		// pager is null until onCreateDialog runs, so ticks before that do nothing.
		if (pager != null) {
			int position = pager.getCurrentItem();
			GifView gifView = gifViews.get(position);
			if (gifView != null) {
				Logger.debug(TAG, "onRender in~~~");
				gifView.requestFrameDraw();
			}
		}
	}

	@Override
	public void update(long elapsedTime) {
		Logger.debug(TAG, "onTickUpdate");
		// Only the current item's GifView is advanced by the elapsed time, so pages off screen
		// keep their frame.
		if (pager != null) {
			int position = pager.getCurrentItem();
			GifView gifView = gifViews.get(position);
			if (gifView != null) {
				Logger.debug(TAG, "onTickUpdate in~~~");
				gifView.advance(elapsedTime);
			}
		}
	}
}
