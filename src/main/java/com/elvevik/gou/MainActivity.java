package com.elvevik.gou;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.CategoryFragment;
import com.elvevik.gou.fragment.CoverFragment;
import com.elvevik.gou.fragment.FavoriteFragment;
import com.elvevik.gou.fragment.GuessFavBabyPagerFragment;
import com.elvevik.gou.fragment.MainAccountSetFragment;
import com.elvevik.gou.fragment.MainFragment;
import com.elvevik.gou.fragment.MainShopGroupFragment;
import com.elvevik.gou.fragment.MainSuitFragment;
import com.elvevik.gou.fragment.PayAfterFragment;
import com.elvevik.gou.fragment.ProfileFragment;
import com.elvevik.gou.fragment.PromotionTabPagerFragment;
import com.elvevik.gou.fragment.SettingFragment;
import com.elvevik.gou.fragment.SlideFragment;
import com.elvevik.gou.fragment.TaobaoShorCutFragment;
import com.elvevik.gou.fragment.ThemeListFragment;
import com.elvevik.gou.fragment.TopContainerFragment;

/**
 * Start of the shopping module: main tabs (extra "index": 0 favourites, 1 home) and the side menu,
 * a SlideFragment whose first page lists the module's pages.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private DrawerLayout drawer;
	private SlideFragment slideFragment;
	/** Touches that start on this view (the ad header) never open the menu. */
	private View menuView;
	private int lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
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
		/** Shows the tab's page unless one of its pages is shown (every page but the favourites belongs to home), and marks the tab. */
		public void selectTab(int index) {
			Fragment shown = getSupportFragmentManager().findFragmentById(ViewIds.main_content);
			if (shown == null || shown instanceof FavoriteFragment != (index == 0)) {
				Fragment page = index == 0 ? new FavoriteFragment() : new MainFragment();
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				getSupportFragmentManager().beginTransaction().replace(ViewIds.main_content, page).commitAllowingStateLoss();
			}
			findViewById(ViewIds.main_tab_favorite).setSelected(index == 0);
			findViewById(ViewIds.main_tab_home).setSelected(index != 0);
			slideMenu.setTouchMode(1);
		}

		public void highlight(int index) {
			selectTab(index);
		}
	}

	/** The side menu's first page: the module's pages under their own titles. */
	public static class MenuPage extends ListFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[] {"频道", "分类",
					"猜你喜欢", "特卖", "搭配", "好店", "排行榜", getString(StringIds.themes), "热卖", "个人资料", "设置", "淘宝"}));
		}

		@Override
		public void onListItemClick(ListView list, View v, int position, long id) {
			((MainActivity) getActivity()).openPage(position);
		}
	}

	/** Opens the page of the menu's row: the first nine in the content area (back returns), the others on the menu's stack. */
	void openPage(int position) {
		Fragment[] pages = {new CoverFragment(), new CategoryFragment(), new GuessFavBabyPagerFragment(), new PromotionTabPagerFragment(),
				new MainSuitFragment(), new MainShopGroupFragment(), new TopContainerFragment(), new ThemeListFragment(), new PayAfterFragment(),
				AccountManager.getUserProfile(this).isLoggedIn ? new ProfileFragment() : new MainAccountSetFragment(),
				new SettingFragment(), new TaobaoShorCutFragment()};
		if (position > 8) {
			slideFragment.showPage(pages[position], true);
			return;
		}
		// 热卖不分类目
		Bundle args = new Bundle();
		args.putString("categoryID", "");
		pages[8].setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.main_content, pages[position]).addToBackStack(null).commit();
		drawer.closeDrawer(GravityCompat.START);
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
		popSlideStack();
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
		slideFragment.getChildFragmentManager().beginTransaction().add(ViewIds.slide_container, new MenuPage()).commitNow();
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
		if (drawer.isDrawerOpen(GravityCompat.START) && slideFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
			popSlideStack();
		} else if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
}
