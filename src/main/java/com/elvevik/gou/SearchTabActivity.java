/*
 * Search entry screen with a goods tab and a shop tab sharing one text field. Typing switches the
 * button between cancel and search modes and, when the network is up, queues the latest text on
 * suggestHandler. Submitting trims the keyword and opens goods results for tab 0 or shop results
 * for tab 1, then finishes; a result from a child screen is forwarded to goods results.
 */
package com.elvevik.gou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.fragment.BaseFragment;
import com.elvevik.gou.fragment.SearchFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchTabActivity extends PagerTabActivity implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener {

	private EditText searchEdit;
	private Button searchButton;
	private View clearButton;
	/**
	 * Starts in cancel mode to match the empty field; afterTextChanged keeps it in step with the
	 * text.
	 */
	private int searchMode = MODE_CANCEL;

	private static final int MODE_CANCEL = 1;
	private static final int MODE_SEARCH = 0;

	/**
	 * The current tab's fragment must extend this, since highlightTab casts to it.
	 */
	public abstract static class SearchBaseFragment extends BaseFragment {
		public abstract void search(String keyword);
	}

	void highlightTab(String keyword) {
		Fragment tab = getCurrentFragment();
		if (tab != null) {
			SearchBaseFragment pager = (SearchBaseFragment) tab;
			pager.search(keyword);
		}
	}

	/**
	 * The screen is finished and the keyboard hidden before the results screen starts; only tab 1
	 * switches to shop results, and any other tab index searches goods.
	 */
	private void doSearch(String keyword, int position) {
		// 跳转到搜索结果页
		finish();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

		Intent intent = new Intent(this, CategoryBabyTabPager.class); // 获取宝贝
																		// tab
		intent.putExtra("search_type", "goods");
		if (getCurrentItem() == 1) { // 获取店铺
			intent = new Intent(this, SearchShopResultActivity.class);
			intent.putExtra("search_type", "shop");
		}
		intent.putExtra("keyword", keyword);
		intent.putExtra("category_name", keyword);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		LoggerFactory.onEvent(this, getCurrentItem() == 1 ? StringIds.event_search_shop
				: StringIds.event_search_goods);
	}

	/**
	 * Example: "  red   shoe " becomes "red shoe".
	 */
	private String trimKeyword(String keyword) {
		String word = keyword.trim();
		word = word.replaceAll("( )+", " ");
		return word;
	}

	private void submitSearch() {
		// An empty field means the button reads cancel, so pressing it closes the screen.
		if (searchMode == MODE_CANCEL) {
			finish();
		} else {
			Editable editable = searchEdit.getEditableText();
			// Whitespace-only input is rejected with a toast.
			if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
				Toast.makeText(this,
						"请输入搜索关键字",
						Toast.LENGTH_SHORT).show();
				return;
			}
			doSearch(trimKeyword(editable.toString()), -1);
		}
	}

	private void clearInput() {
		searchEdit.setText("");
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.search_tab;
	}

	@Override
	protected View createTabIndicator(TabInfo tabInfo, int position) {
		View v = inflater2.inflate(LayoutIds.search_tab_indicator, null);
		TextView titleView = (TextView) v.findViewById(ViewIds.tab_title);
		titleView.setText(tabInfo.title);
		LinearLayout layout = (LinearLayout) v.findViewById(ViewIds.tab_layout);
		// Only the second tab gets the right-side background and left alignment.
		if (position == 1) {
			titleView.setBackgroundResource(DrawableIds.tab_right_bg);
			layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		return v;
	}

	@Override
	protected void onPageChanged(int position) {
		super.onPageChanged(position);
		searchEdit.setHint(position == 0 ? "请输入商品名称"
				: "请输入店铺名称");
	}

	/**
	 * Moves the cursor to the end of the new text, then searches only when asked.
	 */
	public void setKeyword(String word, int position, boolean doSearch) {
		searchEdit.setText(word);
		Editable editable = searchEdit.getText();
		Selection.setSelection(editable, editable.length());
		if (doSearch) {
			doSearch(word, position);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: typing "a" shows "搜索", makes the mode search and reveals the clear button;
		// deleting it reverses all three.
		searchButton.setText(TextUtils.isEmpty(s.toString()) ? "取消" : "搜索");
		searchMode = TextUtils.isEmpty(s.toString()) ? MODE_CANCEL : MODE_SEARCH;
		clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE
				: View.VISIBLE);
		if (AppUtils.isNetworkAvailable(AppUtils.getAppContext())) {
			// obtainMessage() uses what code 0, so removing code-0 messages first leaves only the
			// newest text queued.
			suggestHandler.removeMessages(0);
			Message msg = suggestHandler.obtainMessage();
			msg.obj = s.toString();
			msg.sendToTarget();
		}
	}

	@Override
	protected List getTabs() {
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		Bundle args = new Bundle();
		args.putString("search_type", "goods");
		String keyword = getIntent().getStringExtra("keyword");
		args.putString("keyword", keyword);
		TabInfo item = new TabInfo();
		item.title = "宝贝";
		item.args = args;
		item.fragmentClass = SearchFragment.class;
		tabs.add(item);

		args = new Bundle();
		args.putString("search_type", "shop");
		TabInfo shop = new TabInfo();
		shop.title = "店铺";
		shop.args = args;
		shop.fragmentClass = SearchFragment.class;
		tabs.add(shop);
		return tabs;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public boolean canBack(MotionEvent event) {
		// Back requires the touch to be more than 100 pixels down, on top of the parent's own
		// check.
		return super.canBack(event) && event.getY() > 100;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read without a null check on RESULT_OK; the screen finishes whatever the result.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, CategoryBabyTabPager.class);
			intent.putExtra("search_type", "goods");
			intent.putExtra("keyword", data.getStringExtra("keyword"));
			intent.putExtra("category_name", data.getStringExtra("keyword"));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			LoggerFactory.onEvent(this, StringIds.event_search_result);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.search_button) {
			submitSearch();
		} else if (id == ViewIds.clear_button) {
			clearInput();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEdit = (EditText) findViewById(ViewIds.search_edit);
		searchButton = (Button) findViewById(ViewIds.search_button);
		clearButton = findViewById(ViewIds.clear_button);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		String word = getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(word)) {
			// Setting the text fires afterTextChanged, so a passed keyword opens in search mode
			// with the clear button visible.
			searchEdit.setText(word);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action submits, and returning true marks the action handled.
		submitSearch();
		return true;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private Handler suggestHandler = new SuggestHandler(this);
}
