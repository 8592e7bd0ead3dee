/*
 * Shows a share screen for an image given by the "sharePicPath" extra, with behaviour chosen by
 * shareType. Type 1001 reads the sina_* extras and the Sina default text, needs a valid access
 * token, and shows four icons plus a friend grid. Type 1002 checks the Tencent session and fills
 * an album spinner. Type 1003 only checks the Tencent session. onCreate runs parseIntent, then
 * initViews, then loadThumbnail, and later steps read fields set by earlier ones. GifUpdateThread
 * calls update and render through GameLoopListener to animate the GIF inside the preview dialog.
 */
package com.renvozo.facefactory.utils.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.facefactory.gif.CacheParams;
import com.renvozo.facefactory.gif.DiskCachedBitmapLoader;
import com.renvozo.facefactory.gif.GameLoopListener;
import com.renvozo.facefactory.gif.GifUpdateThread;
import com.renvozo.facefactory.gif.GifView;
import com.renvozo.facefactory.push.UpdateManager;
import com.renvozo.facefactory.support.DensityUtil;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.util.io.PrefsUtils;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class SinaOrQzoneShareActivity extends AppBaseFragmentActivity implements GameLoopListener{
	private GifUpdateThread animationController;
	private Button shareButton;
	private ImageView firstIcon;
	private ImageView previewImage;
	private ImageView thirdIcon;
	ImageView secondIcon;
	private ImageView fourthIcon;
	private GifView gifView;
	private String shareText;

	DiskCachedBitmapLoader gifLoader;
	boolean focusDialogShown = false;
	boolean isSinaShare = false;
	boolean isLoading = false;

	int selectedIndex = 0;
	String sharePicPath;
	static double[] coordinates;
	Dialog thumbnailDialog;
	/**
	 * Filled by loadAlbums. The map's iteration order fixes which spinner position each album name
	 * gets.
	 */
	HashMap albumMap = null;
	/**
	 * The default matches the fallback used for the "shareType" extra in parseIntent.
	 */
	int shareType = 1001;

	/**
	 * Starts true and is recomputed from the file extension in loadThumbnail.
	 */
	boolean isGif = true;
	boolean isSending = false;
	boolean isPosting = false;

	EditText commentInput;
	TextView titleView;

	Spinner albumSpinner;
	SsoHandler ssoHandler;
	Tencent tencent;
	ShareMenu shareMenu;
	GridView friendGrid;
	InputMethodManager inputMethodManager;

	String sinaUserId;
	String sinaFocusText;
	UserInfo cachedUserInfo = null;
	ShareTask shareTask;

	Handler uiHandler = new UiHandler(this);
	Handler workHandler = new WorkHandler(this);

	/**
	 * Sets a 55dp rounded preview, then builds the dialog that shows the full image. GIF and .mtg
	 * files load through the disk cache with a progress bar. Other files are decoded in RGB_565
	 * within width by height. An OutOfMemoryError retries with both sides halved. Starting from
	 * 1000x1200, the width goes 500, 250, 125, 62, 31, 15, 7, 3, 1, and message 4115 is sent once
	 * the width reaches 1.
	 */
	private void loadThumbnail(int width, int height) {
		try {
			Bitmap preview = ShareUtil
					.extractThumbnail(sharePicPath, DensityUtil.dpToPx(55), DensityUtil.dpToPx(55), true,
							DensityUtil.dpToPx(8), true);
			previewImage.setImageBitmap(preview);
			// The check ignores case, so ".GIF" also counts as animated.
			isGif = sharePicPath.toLowerCase().endsWith(".mtg")
					|| sharePicPath.toLowerCase().endsWith(".gif");

			thumbnailDialog = new Dialog(this,
					R.style.TransparentBackgroundDialog);
			thumbnailDialog.setContentView(R.layout.thumbnail_dialog);

			gifView = (GifView) thumbnailDialog.findViewById(R.id.gifView);
			ProgressBar pb = (ProgressBar) thumbnailDialog
					.findViewById(R.id.gif_loading);

			gifView.setOnClickListener(new ThumbnailClickListener(this));
			thumbnailDialog.setOnDismissListener(new DismissListener(this));

			if (isGif) {
				gifLoader = new DiskCachedBitmapLoader(this);
				CacheParams gifCallback = new CacheParams(
						this);
				gifLoader.initCache(getSupportFragmentManager(),
						gifCallback);
				gifLoader.loadImage(sharePicPath, gifView, pb,
						new GifLoadListener(this));
				thumbnailDialog.setOnShowListener(new ShowListener(this));
			} else {
				Bitmap sourceBitmap = ShareUtil.decodeSampledBitmap(sharePicPath, width, height,
						Bitmap.Config.RGB_565);
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					gifView.setImageBitmap(sourceBitmap);
				} else {
					// A null or recycled decode result gets the same 4115 message as an exception.
					uiHandler.sendEmptyMessage(4115);
				}
			}
			thumbnailDialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			Logger.printException(e);
			uiHandler.sendEmptyMessage(4115);
		} catch (OutOfMemoryError e) {
			Logger.print("setThumbnailAndImgDialog OutOfMemoryError");
			if (width > 1 && height > 1) {
				loadThumbnail(width / 2, height / 2);
			} else {
				uiHandler.sendEmptyMessage(4115);
			}
		}
	}

	/**
	 * Album names are added in map order. The spinner preselects the one equal to "select_album"
	 * in the "ShareData" prefs; the last match wins on duplicates, and index 0 is used when
	 * nothing matches. An empty map hides both the spinner and its label.
	 */
	void loadAlbums(String response) {
		albumMap = QzoneUtils.parseAlbums(response);
		if (albumMap.size() > 0) {
			ArrayList<String> albums = new ArrayList();
			Iterator iterator = albumMap.entrySet().iterator();
			String lastSelected = PrefsUtils.getPrefs("ShareData").getString("select_album", "");
			int i = 0;
			int selectItem = 0;
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry) iterator.next();
				albums.add(entry.getValue());
				if (lastSelected.equals(entry.getValue())) {
					selectItem = i;
				}
				i++;
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, albums);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			albumSpinner.setAdapter(arrayAdapter);
			albumSpinner.setSelection(selectItem);
			albumSpinner.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_layout_sina_view_label).setVisibility(
					View.VISIBLE);
		} else {
			albumSpinner.setVisibility(View.GONE);
			findViewById(R.id.ll_layout_sina_view_label).setVisibility(
					View.GONE);
		}
	}

	/**
	 * An invalid Tencent session shows a toast and calls finish(). Otherwise the label background
	 * follows the flag: 1002 passes true and 1003 passes false. The nickname comes from the cached
	 * "get_simple_userinfo" JSON, or from an async request when no cached copy exists.
	 */
	private void initQzoneInfo(boolean needSwitchWeibo) {
		tencent = Tencent.createInstance(AppConfig.getQzoneAppId(), this);
		if (!QzoneUtils.isSessionValid(BaseApplication.getInstance(), tencent)) {
			Toast.makeText(getApplicationContext(), R.string.redirect_tosinaweibo_login_prompt, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (needSwitchWeibo) {
				findViewById(R.id.fl_sina_weibo_label).setBackgroundResource(R.drawable.share_username_background);
			} else {
				findViewById(R.id.fl_sina_weibo_label).setBackgroundResource(R.drawable.share_username_background_red);
			}
			String userInfo = PrefsUtils.getPrefs("ShareData").getString("get_simple_userinfo", null);
			if (TextUtils.isEmpty(userInfo)) {
				tencent.requestAsync("user/get_simple_userinfo", null, "GET",
						new SimpleUserInfoCallback(this, this,
								"get_simple_userinfo", true, false), null);
			} else {
				String userName = QzoneUtils.parseNickname(userInfo);
				// A null or empty nickname leaves the username view unchanged.
				if (userName != null && !"".equals(userName)) {
					((TextView) findViewById(R.id.tv_sina_username))
							.setText(userName);
				}
			}
		}
	}

	private void parseIntent() {
		Intent intent = getIntent();
		sharePicPath = intent.getStringExtra("sharePicPath");
		// finish() only marks the activity to close. onCreate still goes on to call initViews and
		// loadThumbnail.
		if (sharePicPath == null) {
			Toast.makeText(getApplicationContext(), "找不到指定图片",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			shareType = intent.getIntExtra("shareType", 1001);
			shareText = intent.getStringExtra("shareText");
			if (shareType == 1001) {
				sinaUserId = intent.getStringExtra("sina_user_id");
				sinaFocusText = intent.getStringExtra("sina_focus_text");
			}
			// An empty text falls back to the stored default for types 1001 and 1002. Type 1003
			// keeps it empty, and bindListeners then shows the prompt string.
			if (TextUtils.isEmpty(shareText)) {
				if (shareType == 1001) {
					shareText = PrefsUtils.getString(
							UpdateManager.sinaDefaultTextKey,
							null);
				} else if (shareType == 1002) {
					shareText = PrefsUtils.getString(
							UpdateManager.qzoneDefaultTextKey,
							null);
				} else if (shareType == 1003) {
				}
			}
		}
	}

	private void initViews() {
		if (shareType == 1001) {
			// Only this branch assigns the four icons and friendGrid, which bindListeners uses
			// under the same 1001 check.
			if (UserUtils.getAccessToken(this).isSessionValid()) {
				findViewById(R.id.fl_sina_weibo_label).setBackgroundResource(
						R.drawable.share_username_background_sina);
				String un = UserUtils
						.getUserName(this);
				if (un == null || "".equals(un)) {
					// With no stored user name, a background thread is started to fetch one.
					new UserInfoThread(this).start();
				} else {
					((TextView) findViewById(R.id.tv_sina_username))
							.setText(un);
				}
				firstIcon = (ImageView) findViewById(R.id.share_icon_first);
				firstIcon.setVisibility(View.VISIBLE);
				thirdIcon = (ImageView) findViewById(R.id.share_icon_third);
				thirdIcon.setVisibility(View.VISIBLE);
				secondIcon = (ImageView) findViewById(R.id.share_icon_second);
				secondIcon.setVisibility(View.VISIBLE);
				fourthIcon = (ImageView) findViewById(R.id.share_icon_fourth);
				fourthIcon.setVisibility(View.VISIBLE);
				friendGrid = (GridView) findViewById(R.id.share_friend_grid);
				friendGrid.setAdapter(new FriendGridAdapter(this));
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.redirect_tosinaweibo_login_prompt,
						Toast.LENGTH_SHORT).show();
				finish();
				// Returning here skips the shared view lookups below, so commentInput,
				// previewImage and shareButton stay null.
				return;
			}
		} else if (shareType == 1002) {
			initQzoneInfo(true);
			albumSpinner = (Spinner) findViewById(R.id.sp_sina_view_dropdown_items);
			albumSpinner.setOnItemSelectedListener(new AlbumSelectedListener(this));
			String respose = QzoneUtils.getAlbumListCache(getApplicationContext());
			if (TextUtils.isEmpty(respose)) {
				// With no cached album list, the spinner is filled later through
				// ListAlbumCallback.
				tencent.requestAsync("photo/list_album", null, "GET",
						new ListAlbumCallback(this, this, "list_album",
								true, false), null);
			} else {
				loadAlbums(respose);
			}
		} else if (shareType == 1003) {
			initQzoneInfo(false);
		}
		commentInput = (EditText) findViewById(R.id.et_sina_comment);
		titleView = (TextView) findViewById(R.id.tv_share_title);
		previewImage = (ImageView) findViewById(R.id.iv_sina_view);
		shareButton = (Button) findViewById(R.id.b_sina_sendButton);
		shareMenu = new ShareMenu(this,
				new ShareMenuListener(this));
		// bindListeners needs commentInput, previewImage and shareButton, so it must run after the
		// lookups above.
		bindListeners();
		scheduleRefresh();
	}

	/**
	 * The stored zip path is itself used as the preference key for a shown-once flag. The focus
	 * dialog is posted only when that flag is unset and both sinaFocusText and sinaUserId are
	 * present. The flag is written before posting, so a later call with the same path goes to
	 * postShowDialog.
	 */
	final void showFocusDialogIfNeeded() {
		String zipPath = PrefsUtils.getString("EXTRA_AD_ACTIVITY_ZIP_PATH", null);
		if (zipPath != null) {
			boolean hasShowFocusDialog = PrefsUtils.getBoolean(zipPath, false);
			Logger.printWithTag("SinaOrQzoneShareActivity", "sina: + hasShowFocusDialog:"
					+ hasShowFocusDialog + " zipPath:" + zipPath);
			if (hasShowFocusDialog || TextUtils.isEmpty(sinaFocusText)
					|| TextUtils.isEmpty(sinaUserId)) {
				postShowDialog();
				return;
			}
			PrefsUtils
					.putBoolean(zipPath, true);
			uiHandler.post(new FocusDialogRunnable(this));
			return;
		}
		postShowDialog();
	}

	private void postShowDialog() {
		uiHandler.post(new PostShowRunnable(this));
	}

	private void bindListeners() {
		previewImage.setOnClickListener(new PreviewClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));

		if (shareType == 1001) {
			firstIcon.setOnClickListener(new FirstIconClickListener(this));

			secondIcon.setOnClickListener(new SecondIconClickListener(this));

			thirdIcon.setOnClickListener(new ThirdIconClickListener(this));

			fourthIcon.setOnClickListener(new FourthIconClickListener(this));

			commentInput.setOnClickListener(new CommentClickListener(this));
			friendGrid.setOnItemClickListener(new FriendGridItemClickListener(this));
		}

		// The watcher is attached before setText, so it also sees the initial text.
		commentInput.addTextChangedListener(new CommentTextWatcher(this));

		if (shareText == null || "".equals(shareText)) {
			commentInput.setText(R.string.share_content_prompt);
		} else {
			commentInput.setText(shareText);
		}
		// The top close button opens the share menu rather than closing the screen.
		findViewById(R.id.top_panel_close_button).setOnClickListener(
				new ShowShareMenuListener(this));

	}

	final void scheduleRefresh() {
		// Runs RefreshTask after 300 ms on a new Timer thread. initViews and onResume both call
		// this, so two tasks are scheduled at launch.
		new Timer().schedule(new RefreshTask(this), 300);
	}

	/**
	 * An empty stored name is still posted; only null skips the update.
	 */
	final void postUserInfo() {
		String un = UserUtils.getUserName(getApplicationContext());
		if (un != null) {
			uiHandler.post(new UserInfoRunnable(this, un));
		}
	}

	/**
	 * The previous loop is stopped first so that only one thread drives gifView.
	 */
	public void startAnimation() {
		releaseAnimation();
		animationController = new GifUpdateThread();
		animationController.setListener(this);
		animationController.startLoop();
	}

	@Override
	public void update(long progress) {
		// gifView stays null until loadThumbnail finds it in the dialog.
		if (gifView != null) {
			gifView.advance(progress);
		}
	}

	public boolean isPlaying() {
		return false;
	}

	public boolean isLooping() {
		return false;
	}

	public void onPlayFinished() {
	}

	public void releaseAnimation() {
		if (animationController != null) {
			animationController.endRunning();
			animationController = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// 0 is the code AtFriendsActivity sets on back. When a "name" extra is present, "@name "
		// is inserted at the cursor, the soft keyboard is toggled, and the friend grid is hidden.
		if (result != null && resultCode == 0) {
			String name = result.getStringExtra("name");
			if (name != null) {
				commentInput
						.getText()
						.insert(commentInput.getSelectionStart(),
								"@" + name + " ");
			}
			inputMethodManager = (InputMethodManager) commentInput.getContext()
					.getSystemService("input_method");
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			if (friendGrid != null) {
				friendGrid.setVisibility(View.GONE);
			}

		}
		// Tencent and SSO results are forwarded whatever the result code, so their login flows can
		// finish.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, result);
		}
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, result);
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share);
		parseIntent();
		initViews();
		// The decode width is capped at 1000 pixels or the screen width, whichever is smaller, and
		// the height at 1200. loadThumbnail halves these on out-of-memory.
		loadThumbnail(Math.min(DeviceUtils.getScreenWidth(), 1000),
				1200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any share still running, stops the animation thread, and dismisses a showing
		// dialog so its window is not left attached to a destroyed activity.
		if (shareTask != null) {
			shareTask.cancel();
		}
		releaseAnimation();
		if (thumbnailDialog != null && thumbnailDialog.isShowing()) {
			thumbnailDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		// inputMethodManager is only fetched in onActivityResult, so the keyboard is hidden only
		// after returning from a friend pick.
		if (inputMethodManager != null && commentInput != null) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (friendGrid != null && friendGrid.getVisibility() == View.VISIBLE) {
			friendGrid.setVisibility(View.GONE);
		}
		// No refresh is scheduled while the preview dialog is open.
		if (thumbnailDialog == null || !thumbnailDialog.isShowing()) {
			scheduleRefresh();
		}
		super.onResume();
	}

	@Override
	public void render() {
		if(gifView != null){
			gifView.requestFrameDraw();
		}
	}
}
