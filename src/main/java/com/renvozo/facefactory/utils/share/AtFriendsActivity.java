/*
 * Picks mentioned friends in a list screen whose adapter starts with a single blank row, with a
 * search box, a confirm button and a close button each handed to its own listener. The user id
 * comes from the "userID" extra, or from stored user data when that extra is missing or empty. A
 * FriendRefreshRunnable is started on a new thread in onCreate and again on every onResume.
 * onPause passes friendData to friendLoader.save.
 */
package com.renvozo.facefactory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvozo.facefactory.R;

import java.util.Timer;

public class AtFriendsActivity extends Activity {
	private final int maxFriends = 3;
	private ImageButton closeButton;
	private Button confirmButton;
	ArrayAdapter friendAdapter;
	ListView friendListView;
	EditText searchInput;

	FriendLoader friendLoader;
	boolean loading = false;

	String selectedName;
	String atText;
	String filterText;
	String keyword;

	String[] defaultItems = { "" };
	String[] displayItems;
	String[] friendNames;

	InputMethodManager inputMethodManager;

	Handler handler;
	private String userId;
	FriendData friendData;

	public AtFriendsActivity() {
		friendData = new FriendData();
		handler = new FriendHandler(this);

	}

	/**
	 * A fresh Timer is created on each call, and the ScheduleTask runs on that Timer's own thread
	 * with zero delay, not on the UI thread.
	 */
	final void scheduleRefresh() {
		new Timer().schedule(new ScheduleTask(this), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.af_activity);
		searchInput = (EditText) findViewById(R.id.afsel_et);
		confirmButton = (Button) findViewById(R.id.afsel_confirm_bt);
		friendListView = (ListView) findViewById(R.id.afsel_friends_lv);
		closeButton = (ImageButton) findViewById(R.id.top_panel_close_button);

		userId = getIntent().getStringExtra("userID");
		// equalsIgnoreCase("") works as an emptiness test, so a blank extra falls back to the
		// stored id just as a missing one does.
		if (userId == null || userId.equalsIgnoreCase("")) {
			userId = UserUtils.getUserId(getApplicationContext());
		}

		friendLoader = new FriendLoader(this, userId);
		displayItems = new String[1];
		displayItems[0] = "";
		friendAdapter = new ArrayAdapter<String>(this,
				R.layout.af_display_item, displayItems);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(new FriendItemClickListener(this));

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		// onResume always follows onCreate, so two refresh threads start when the screen first
		// opens.
		new Thread(new FriendRefreshRunnable(this)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackPress;
		switch (keyCode) {
		// The menu key is reported as handled, so it does nothing here.
		case KeyEvent.KEYCODE_MENU:
			isBackPress = true;
			break;

		case KeyEvent.KEYCODE_BACK:
			// Result code 0 with an intent carrying no "name" extra is accepted by
			// SinaOrQzoneShareActivity.onActivityResult, but nothing is inserted into the comment.
			this.setResult(0, new Intent());
			this.finish();
			isBackPress = true;
			break;

		default:
			isBackPress = super.onKeyDown(keyCode, event);
		}
		return isBackPress;
	}

	@Override
	protected void onPause() {
		// The save runs before super.onPause so friendData is written while the activity is still
		// pausing.
		friendLoader.save(friendData);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new FriendRefreshRunnable(AtFriendsActivity.this)).start();
	}
}
