package com.renvozo.facefactory.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Horizontal ListView: lays its adapter's views out left to right, header views first, and
 * recycles the views that scroll out.
 */
public class HorizontalListView extends AbsHorizontalListView {
	private final ArrayList<View> headerViews = new ArrayList<View>();
	private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();
	/** Children of the last layout by position; reused as they are while the data is unchanged. */
	private final SparseArray<View> activeViews = new SparseArray<View>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			refreshFocusState();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private ListAdapter userAdapter;
	private int pendingPosition = INVALID_POSITION;
	private int pendingLeft;

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		headerViews.add(v);
		if (userAdapter != null)
			setAdapter(userAdapter);
	}

	public int getHeaderViewsCount() {
		return headerViews.size();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		userAdapter = (ListAdapter) newAdapter;
		adapter = headerViews.isEmpty() || userAdapter == null ? userAdapter
				: new HeaderAdapter(headerViews, userAdapter);
		scrapViews.clear();
		removeAllViewsInLayout();
		firstVisiblePosition = 0;
		selectedPosition = selectedPos = INVALID_POSITION;
		itemCount = adapter != null ? adapter.getCount() : 0;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		dataChanged = true;
		refreshFocusState();
		requestLayout();
	}

	/** Selects the item and scrolls it to the left edge. */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= itemCount)
			return;
		setNextSelectedPositionInt(position);
		setSelectedPositionInt(position);
		pendingPosition = position;
		pendingLeft = getPaddingLeft();
		requestLayout();
		checkAndNotifySelection();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int childHeight = 0;
			if (itemCount > 0) {
				View child = obtainView(0);
				measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				childHeight = child.getMeasuredHeight();
				recycle(child, 0);
			}
			childHeight += getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, childHeight)
					: childHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	@Override
	void layoutChildren() {
		int left = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			if (dataChanged)
				recycle(getChildAt(i), firstVisiblePosition + i);
			else
				activeViews.put(firstVisiblePosition + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		if (pendingPosition >= 0) {
			firstVisiblePosition = pendingPosition;
			left = pendingLeft;
			pendingPosition = INVALID_POSITION;
		}
		if (adapter != null && itemCount > 0) {
			firstVisiblePosition = Math.max(0, Math.min(firstVisiblePosition, itemCount - 1));
			fillRight(firstVisiblePosition, left);
			// Pull the items back when the last one ends before the right edge.
			int end = getWidth() - getPaddingRight();
			int lastRight = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : end;
			if (lastRight < end) {
				int shift = end - lastRight;
				if (firstVisiblePosition == 0)
					shift = Math.min(shift, getPaddingLeft() - getChildAt(0).getLeft());
				if (shift > 0) {
					for (int i = 0; i < getChildCount(); i++)
						getChildAt(i).offsetLeftAndRight(shift);
					fillLeft(firstVisiblePosition - 1, getChildAt(0).getLeft());
				}
			}
		}
		for (int i = 0; i < activeViews.size(); i++)
			recycle(activeViews.valueAt(i), activeViews.keyAt(i));
		activeViews.clear();
		dataChanged = false;
		needsLayout = false;
		invokeOnItemScrollListener();
		invalidate();
	}

	@Override
	void fillGap(boolean toRight) {
		int start = getPaddingLeft(), end = getWidth() - getPaddingRight();
		// Drop the children that scrolled out completely.
		while (getChildCount() > 1 && getChildAt(0).getRight() < start) {
			recycle(getChildAt(0), firstVisiblePosition);
			removeViewsInLayout(0, 1);
			firstVisiblePosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() > end) {
			int last = getChildCount() - 1;
			recycle(getChildAt(last), firstVisiblePosition + last);
			removeViewsInLayout(last, 1);
		}
		if (toRight)
			fillRight(firstVisiblePosition + getChildCount(), getChildAt(getChildCount() - 1).getRight());
		else
			fillLeft(firstVisiblePosition - 1, getChildAt(0).getLeft());
	}

	private void fillRight(int position, int left) {
		int end = getWidth() - getPaddingRight();
		while (left < end && position < itemCount) {
			View child = obtainView(position);
			addItem(child, -1, left, true);
			left = child.getRight();
			position++;
		}
	}

	private void fillLeft(int position, int right) {
		int start = getPaddingLeft();
		while (right > start && position >= 0) {
			View child = obtainView(position);
			addItem(child, 0, right, false);
			right = child.getLeft();
			firstVisiblePosition = position;
			position--;
		}
	}

	private View obtainView(int position) {
		View active = activeViews.get(position);
		if (active != null) {
			activeViews.remove(position);
			return active;
		}
		int type = adapter.getItemViewType(position);
		ArrayList<View> scrap = type >= 0 ? scrapViews.get(type) : null;
		View convertView = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
		View child = adapter.getView(position, convertView, this);
		if (child.getLayoutParams() == null)
			child.setLayoutParams(generateDefaultLayoutParams());
		return child;
	}

	private void recycle(View child, int position) {
		int type = position < itemCount && adapter != null ? adapter.getItemViewType(position) : -1;
		if (type < 0)
			return;
		ArrayList<View> scrap = scrapViews.get(type);
		if (scrap == null)
			scrapViews.put(type, scrap = new ArrayList<View>());
		scrap.add(child);
	}

	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (lp.height > 0)
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	private void addItem(View child, int index, int edge, boolean fromLeft) {
		addViewInLayout(child, index, child.getLayoutParams(), true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		measureItem(child, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int w = child.getMeasuredWidth();
		int left = fromLeft ? edge : edge - w;
		child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.firstPosition = firstVisiblePosition;
		ss.viewLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		pendingPosition = ss.firstPosition;
		pendingLeft = ss.viewLeft;
		requestLayout();
	}

	/**
	 * First visible position and its left edge, restored on recreation.
	 */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		int firstPosition;
		int viewLeft;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			firstPosition = in.readInt();
			viewLeft = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(firstPosition);
			out.writeInt(viewLeft);
		}
	}

	/**
	 * The user's adapter behind the header views.
	 */
	static class HeaderAdapter extends BaseAdapter {
		private final ArrayList<View> headers;
		private final ListAdapter inner;

		HeaderAdapter(ArrayList<View> headers, ListAdapter inner) {
			this.headers = headers;
			this.inner = inner;
		}

		@Override
		public int getCount() {
			return headers.size() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headers.size() ? null : inner.getItem(position - headers.size());
		}

		@Override
		public long getItemId(int position) {
			return position < headers.size() ? -1 : inner.getItemId(position - headers.size());
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headers.size() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
					: inner.getItemViewType(position - headers.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return position < headers.size() ? headers.get(position)
					: inner.getView(position - headers.size(), convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
