package com.elvevik.gou;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.FavoriteFragment;
import com.elvevik.gou.fragment.MainFragment;
import com.elvevik.gou.fragment.ProfileFragment;
import com.elvevik.gou.fragment.SlideFragment;

/**
 * Start of the shopping module: main tabs (extra "index": 0 favourites, 1 home) and the side menu,
 * a SlideFragment whose stack starts with the profile page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private DrawerLayout drawer;
	private SlideFragment slideFragment;
	/** Touches that start on this view (the ad header) never open the menu. */
	private View menuView;
	private int lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
	private int currentTab = -1;
	private final SlideMenu slideMenu = new SlideMenu();
	private final TabBar tabBar = new TabBar();

	/** Touch mode of the side menu: 1 a swipe opens it, 2 only its button does (the page swipes). */
	public class SlideMenu {
		public void setTouchMode(int mode) {
			lockMode = mode == 1 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
			drawer.setDrawerLockMode(lockMode);
		}

		public void setMode(int mode) {
			setTouchMode(mode);
		}

		public void setSource(int source) {
			setTouchMode(source);
		}
	}

	/** The main tabs. */
	public class TabBar {
		public void selectTab(int index) {
			if (index == currentTab) {
				return;
			}
			currentTab = index;
			Fragment page = index == 0 ? new FavoriteFragment() : new MainFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewIds.main_content, page).commitAllowingStateLoss();
			findViewById(ViewIds.main_tab_favorite).setSelected(index == 0);
			findViewById(ViewIds.main_tab_home).setSelected(index != 0);
			slideMenu.setTouchMode(1);
		}

		public void highlight(int index) {
			selectTab(index);
		}
	}

	public SlideMenu getMenu() {
		return slideMenu;
	}

	public SlideMenu getSlideMenu() {
		return slideMenu;
	}

	public SlideMenu getPageController() {
		return slideMenu;
	}

	public TabBar getNavigator() {
		return tabBar;
	}

	public TabBar getTabBar() {
		return tabBar;
	}

	public TabBar getHeaderHandler() {
		return tabBar;
	}

	public void toggleMenu() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			drawer.openDrawer(GravityCompat.START);
		}
	}

	public void toggleSlideMenu() {
		toggleMenu();
	}

	public void setMenuView(View view) {
		menuView = view;
	}

	/** Back to the previous page of the side menu. */
	public void popSlideStack() {
		slideFragment.getChildFragmentManager().popBackStack();
	}

	public void showMainPage() {
		drawer.closeDrawer(GravityCompat.START);
	}

	public void goBack() {
		onBackPressed();
	}

	public void closeActivity() {
		finish();
	}

	@Override
	public boolean isGestureBackEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.main);
		drawer = (DrawerLayout) findViewById(ViewIds.main_drawer);
		findViewById(ViewIds.main_tab_favorite).setOnClickListener(this);
		findViewById(ViewIds.main_tab_home).setOnClickListener(this);
		slideFragment = new SlideFragment();
		getSupportFragmentManager().beginTransaction().replace(ViewIds.main_menu, slideFragment).commitNow();
		slideFragment.showPage(new ProfileFragment(), false);
		int index = getIntent().getIntExtra("index", -1);
		tabBar.selectTab(index == -1 ? 1 : index);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int index = intent.getIntExtra("index", -1);
		if (index != -1) {
			tabBar.selectTab(index);
		}
	}

	@Override
	public void onClick(View v) {
		tabBar.selectTab(v.getId() == ViewIds.main_tab_favorite ? 0 : 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menuView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			boolean inside = menuView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
			drawer.setDrawerLockMode(inside ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : lockMode);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
}
