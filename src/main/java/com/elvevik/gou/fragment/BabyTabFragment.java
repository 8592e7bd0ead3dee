/*
 * Lists the saved favourite products from a CursorLoader over the baby table, with preferred items
 * first and then the newest. When the view is created, the values of unread type-0 messages are
 * read into unreadIds, and opening an item marks its messages read and removes it from that set.
 * In edit mode a tap toggles the row in selectedIds instead of opening it. deleteSelected removes
 * those rows, passes their ids to AppDataCleaner and leaves edit mode. The edit state is pushed to
 * the parent FavoriteFragment on every setEditMode call and each time the tab becomes visible.
 */
package com.elvevik.gou.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.BabyRefRecmdActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.provider.BabyTable;
import com.elvevik.gou.provider.MessageProviderContract;
import com.elvevik.gou.util.AppDataCleaner;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 宝贝收藏夹
 */
public class BabyTabFragment extends BaseFragment implements LoaderCallbacks,
		OnItemClickListener {
	private static final Logger LOG4 = LoggerFactory.getLogger("elvevik");
	private ListView listView;
	private LoadingInfoView emptyView;
	private BabyTabAdapter adapter;
	/**
	 * Baby ids of the rows checked in edit mode; cleared on every mode change and when the view is
	 * destroyed.
	 */
	Set<String> selectedIds = new HashSet<String>();
	/**
	 * Values of unread type-0 messages; entries are only removed by markAsRead.
	 */
	Set<String> unreadIds = new HashSet<String>();
	/**
	 * When true, row taps toggle selection instead of opening the detail screen.
	 */
	boolean inEditMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_baby_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(ViewIds.baby_list);

		emptyView = (LoadingInfoView) view.findViewById(ViewIds.info_view);
		listView.setOnItemClickListener(this);
		// The adapter starts with no cursor; onLoadFinished swaps one in.
		adapter = new BabyTabAdapter(this, getActivity(), null, true);
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(new BabyContextMenuListener(
				this));
		loadUnreadIds();
		LOG4.info("BabyTabFragment onViewCreated");
	}

	/**
	 * Queries on the calling thread; a null cursor leaves the set unchanged, and the set is never
	 * cleared here, so old entries survive a view rebuild.
	 */
	private void loadUnreadIds() {
		Cursor c = getActivity().getContentResolver().query(
				MessageProviderContract.CONTENT_URI, new String[] { "value" },
				"type=0 and readed=0",
				null, null);
		if (c != null) {
			while (c.moveToNext()) {
				unreadIds.add(c.getString(0));
			}
			c.close();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0; initLoader reuses an existing loader with that id and redelivers its last
		// cursor instead of querying again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		// The preference flag sorts descending so preferred rows come first, and _id descending
		// puts the newest rows first within each group.
		String order = "babay_ispreference DESC,_id DESC";
		CursorLoader loader = new CursorLoader(getActivity(),
				BabyTable.CONTENT_URI, new String[] { "baby_id",
						"baby_url", "babay_ispreference",
						"babay_isoffline", "baby_price",
						"shop_name", "sub_app_name",
						"babay_isoffline", "_id" }, null, null,
				order);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object object) {
		Cursor cursor = (Cursor) object;
		onCursorLoaded(loader, cursor);
	}

	/**
	 * A non-empty cursor shows the list and an empty one shows the empty view; if the adapter was
	 * released, nothing happens.
	 */
	public void onCursorLoaded(Loader loader, Cursor cursor) {
		if (adapter != null) {
			adapter.swapCursor(cursor);
		}
		if (adapter != null && adapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if (adapter != null && adapter.getCount() == 0) {
			showEmptyView();
		}
		LOG4.info("baby load finish");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null) {
			adapter.swapCursor(null);
		}
		// After the reset the adapter holds no cursor, so its count is 0 and the empty view is
		// shown.
		updateEmptyState();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseAdapter();
		selectedIds.clear();
		LOG4.info("BabyTabFragment onDestroyView");
	}

	/**
	 * Nulling the adapter makes the later loader callbacks, which all check adapter for null, do
	 * nothing once the view is gone.
	 */
	private void releaseAdapter() {
		if (adapter != null) {
			adapter.swapCursor(null);
			adapter = null;
			listView = null;
		}
	}

	final void updateEmptyState() {
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				showEmptyView();
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyView.showMessage("\u6536\u85cf\u5b9d\u8d1d\uff0c\u964d\u4ef7\u4f1a\u901a\u77e5\u4f60\u54df");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's item at this position is the loader cursor moved to that row.
		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
		String babyId = cursor.getString(cursor
				.getColumnIndex("baby_id"));
		String babyUrl = cursor.getString(cursor
				.getColumnIndex("baby_url"));
		if (inEditMode) {
			// The row view is looked up by its tag, which must equal the baby id.
			View item = listView.findViewWithTag(babyId);
			item.setSelected(!item.isSelected());
			if (selectedIds.contains(babyId)) {
				selectedIds.remove(babyId);
			} else {
				selectedIds.add(babyId);
			}
		} else {
			Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
			ArrayList<Product> prs = new ArrayList<Product>();
			Product pr = new Product();
			pr.id = babyId;
			pr.url = babyUrl;
			prs.add(pr);
			intent.putExtra("products", prs);
			startActivity(intent);
			// Only the message rows whose value equals this baby id are marked read; the set and
			// the list are then refreshed.
			markAsRead(babyId);
			LoggerFactory.recordEvent(getActivity(), StringIds.event_open_favorite_baby);
		}
	}

	private void markAsRead(String pointId) {
		ContentValues values = new ContentValues();
		values.put("readed", 1);
		int count = getActivity().getContentResolver().update(
				MessageProviderContract.CONTENT_URI, values,
				"value=?", new String[] { pointId });
		LOG4.info("update baby favorite status count：" + count);
		unreadIds.remove(pointId);
		// The refresh lets the rows be redrawn against the reduced unreadIds set.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The clicked product's id travels to the recommendation screen under "product_id".
	 */
	void openRefRecommend(String babyId) {
		Intent intent = new Intent(getActivity(), BabyRefRecmdActivity.class);
		intent.putExtra("product_id", babyId);
		startActivity(intent);
		LoggerFactory.recordEvent(getActivity(), StringIds.event_open_ref_recommend);
	}

	/**
	 * The selection is cleared both when entering and when leaving edit mode; the cast requires
	 * this fragment to be a child of FavoriteFragment.
	 */
	public void setEditMode(boolean edit) {
		inEditMode = edit;
		selectedIds.clear();
		FavoriteFragment parent = (FavoriteFragment) getParentFragment();
		parent.setEditMode(edit);
		adapter.notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return inEditMode;
	}

	public void deleteSelected() {
		// With nothing selected no delete runs, but edit mode is still left below.
		if (selectedIds.size() > 0) {
			StringBuffer buff = new StringBuffer();
			List<String> args = new ArrayList<String>();
			Iterator<String> ite = selectedIds.iterator();
			while (ite.hasNext()) {
				// One placeholder is added per id and the trailing comma is cut off; for example,
				// 3 ids give "?,?,?," and then "baby_id in(?,?,?)".
				buff.append("?,");
				args.add(ite.next());
			}
			String ids = buff.toString();
			ids = ids.substring(0, ids.length() - 1);
			getActivity().getContentResolver().delete(BabyTable.CONTENT_URI,
					"baby_id in(" + ids + ")",
					args.toArray(new String[args.size()]));
			List<String> list = new ArrayList<String>();
			list.addAll(selectedIds);
			AppDataCleaner.clean(getActivity(), list);
			// The rows are counted directly rather than through the adapter's cursor to decide
			// whether to show the empty view.
			if (countFavorites() == 0) {
				showEmptyView();
			}
			// The count is read before setEditMode clears selectedIds.
			Toast.makeText(getActivity(), "删除了" + selectedIds.size() + "个宝贝",
					Toast.LENGTH_SHORT).show();
		}
		setEditMode(false);
	}

	/**
	 * A null cursor counts as 0 rows.
	 */
	private int countFavorites() {
		int count = 0;
		Cursor c = getActivity().getContentResolver().query(
				BabyTable.CONTENT_URI, new String[] { "_id" }, null,
				null, null);
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	@Override
	public void onVisibleStart() {
		super.onVisibleStart();
		((FavoriteFragment) getParentFragment()).setEditMode(inEditMode);
	}
}
