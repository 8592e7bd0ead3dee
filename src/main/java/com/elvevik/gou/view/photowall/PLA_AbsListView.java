package com.elvevik.gou.view.photowall;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Staggered two-column list: header rows span the width, then each adapter item goes into the
 * shorter column, then an optional footer spans the width. Only the rows in view are attached;
 * item views leaving the view are recycled by view type.
 */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int COLUMNS = 2;

	private ListAdapter mAdapter;
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private View mFooter;
	/** attached child per row index */
	private final SparseArray<View> mActive = new SparseArray<View>();
	/** detached item views per view type */
	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
	/** measured height per row index, -1 when unknown */
	private final ArrayList<Integer> mHeights = new ArrayList<Integer>();
	private int[] mTops = new int[0];
	private int[] mCols = new int[0];
	private int mPlaced;
	private boolean mAllPlaced;
	private int mContentBottom;
	private int mScroll;
	private int mPendingSelection = -1;
	private int mPendingOffset;
	private boolean mDataChanged;
	private final int mSpacing;

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int mFirstVisible = -1;
	private int mVisibleCount;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private boolean mDownInInterceptView;
	private View mInterceptView;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
		mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrap.clear();
		mHeights.clear();
		mScroll = 0;
		mDataChanged = true;
		requestLayout();
	}

	public void addHeaderView(View v) {
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(generateDefaultLayoutParams());
		}
		mHeaders.add(v);
		mHeights.clear();
		mDataChanged = true;
		requestLayout();
	}

	public int getHeaderViewsCount() {
		return mHeaders.size();
	}

	protected void setFooterView(View v) {
		if (mFooter == v) {
			return;
		}
		if (v != null && v.getLayoutParams() == null) {
			v.setLayoutParams(generateDefaultLayoutParams());
		}
		mFooter = v;
		mDataChanged = true;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/** Touches starting inside this view are left to it unless they move clearly vertically. */
	public void setIntereptView(View v) {
		mInterceptView = v;
	}

	/** Row index of the first row in view, headers included. */
	public int getTopPosition() {
		return mFirstVisible < 0 ? 0 : mFirstVisible;
	}

	public void setSelectionFromTop(int position, int y) {
		mPendingSelection = position;
		mPendingOffset = y;
		requestLayout();
	}

	protected int getScrollOffset() {
		return mScroll;
	}

	private int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int getRowCount() {
		return mHeaders.size() + getItemCount() + (mFooter != null ? 1 : 0);
	}

	private boolean isItem(int index) {
		int h = mHeaders.size();
		return index >= h && index < h + getItemCount();
	}

	private View obtainView(int index) {
		int h = mHeaders.size();
		if (index < h) {
			return mHeaders.get(index);
		}
		if (!isItem(index)) {
			return mFooter;
		}
		int type = mAdapter.getItemViewType(index - h);
		View convert = null;
		ArrayList<View> scrap = type < 0 ? null : mScrap.get(type);
		if (scrap != null && !scrap.isEmpty()) {
			convert = scrap.remove(scrap.size() - 1);
		}
		View v = mAdapter.getView(index - h, convert, this);
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(generateDefaultLayoutParams());
		}
		return v;
	}

	private void recycle(int index, View v) {
		if (!isItem(index) || v == mFooter || mHeaders.contains(v)) {
			return;
		}
		int type = mAdapter.getItemViewType(index - mHeaders.size());
		if (type < 0) {
			return;
		}
		ArrayList<View> scrap = mScrap.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrap.put(type, scrap);
		}
		scrap.add(v);
	}

	private int columnWidth() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		return (w - mSpacing * (COLUMNS - 1)) / COLUMNS;
	}

	private int measureRow(int index, View v) {
		boolean full = !isItem(index);
		int w = full ? getWidth() - getPaddingLeft() - getPaddingRight() : columnWidth();
		LayoutParams lp = v.getLayoutParams();
		int hs = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		return v.getMeasuredHeight();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			mHeights.clear();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill(true);
	}

	/**
	 * Places rows from the top up to the bottom of the view (or up to a pending selection), then
	 * attaches the rows in view and detaches the others. Runs again when a newly bound row turns
	 * out to have another height than the one recorded for it.
	 */
	private void fill(boolean remeasure) {
		if (getWidth() == 0) {
			return;
		}
		int count = getRowCount();
		boolean footerShown = mFooter != null && mFooter.getParent() == this && !mDataChanged;
		if (mDataChanged) {
			for (int k = 0; k < mActive.size(); k++) {
				recycle(mActive.keyAt(k), mActive.valueAt(k));
			}
			mActive.clear();
			removeAllViewsInLayout();
			mDataChanged = false;
		}
		while (mHeights.size() > count) {
			mHeights.remove(mHeights.size() - 1);
		}
		while (mHeights.size() < count) {
			mHeights.add(-1);
		}
		if (remeasure) {
			for (int k = 0; k < mActive.size(); k++) {
				mHeights.set(mActive.keyAt(k), measureRow(mActive.keyAt(k), mActive.valueAt(k)));
			}
		}
		if (mTops.length < count) {
			mTops = new int[count + 16];
			mCols = new int[count + 16];
		}
		while (layoutRows(count)) {
		}
		if (!footerShown && mFooter != null && mFooter.getParent() == this) {
			onFooterShown();
		}
	}

	/** Places, attaches and lays out rows; true when a newly bound row changed height. */
	private boolean layoutRows(int count) {
		SparseArray<View> fresh = new SparseArray<View>();
		for (int pass = 0; pass < 3; pass++) {
			if (!place(count, fresh)) {
				break;
			}
		}
		int first = -1;
		int visible = 0;
		boolean again = false;
		int bottom = mScroll + getHeight();
		for (int k = mActive.size() - 1; k >= 0; k--) {
			int index = mActive.keyAt(k);
			if (index >= mPlaced || mTops[index] > bottom || mTops[index] + mHeights.get(index) < mScroll) {
				View v = mActive.valueAt(k);
				removeViewInLayout(v);
				recycle(index, v);
				mActive.removeAt(k);
			}
		}
		for (int i = 0; i < mPlaced; i++) {
			int top = mTops[i];
			int height = mHeights.get(i);
			if (top > bottom || top + height < mScroll) {
				View v = fresh.get(i);
				if (v != null) {
					recycle(i, v);
				}
				continue;
			}
			if (first < 0) {
				first = i;
			}
			visible++;
			View v = mActive.get(i);
			if (v == null) {
				v = fresh.get(i);
				if (v == null) {
					v = obtainView(i);
				}
				if (v.getParent() == null) {
					addViewInLayout(v, -1, v.getLayoutParams(), true);
				}
				// measured once attached: a ViewPager row (the ad header) makes its pages only then
				int measured = measureRow(i, v);
				again |= measured != height;
				mHeights.set(i, measured);
				mActive.put(i, v);
			}
			int left = mCols[i] < 0 ? getPaddingLeft() : getPaddingLeft() + mCols[i] * (columnWidth() + mSpacing);
			int y = top - mScroll;
			v.layout(left, y, left + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
		if (again) {
			return true;
		}
		invalidate();
		if (first != mFirstVisible || visible != mVisibleCount) {
			mFirstVisible = first;
			mVisibleCount = visible;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(this, Math.max(first, 0), visible, count);
			}
		}
		return false;
	}

	/** One placement pass; returns true when the scroll position moved and another pass is due. */
	private boolean place(int count, SparseArray<View> fresh) {
		int[] colBottom = new int[COLUMNS];
		for (int c = 0; c < COLUMNS; c++) {
			colBottom[c] = getPaddingTop();
		}
		int limit = mPendingSelection >= 0 ? Integer.MAX_VALUE : mScroll + getHeight();
		int i = 0;
		for (; i < count; i++) {
			int col = -1;
			int top;
			if (isItem(i)) {
				col = 0;
				for (int c = 1; c < COLUMNS; c++) {
					if (colBottom[c] < colBottom[col]) {
						col = c;
					}
				}
				top = colBottom[col];
			} else {
				top = 0;
				for (int c = 0; c < COLUMNS; c++) {
					top = Math.max(top, colBottom[c]);
				}
			}
			if (top > limit) {
				break;
			}
			if (mHeights.get(i) < 0) {
				View v = mActive.get(i);
				if (v == null) {
					v = obtainView(i);
					fresh.put(i, v);
				}
				mHeights.set(i, measureRow(i, v));
			}
			int height = mHeights.get(i);
			mTops[i] = top;
			mCols[i] = col;
			if (col >= 0) {
				colBottom[col] = top + height + mSpacing;
			} else {
				for (int c = 0; c < COLUMNS; c++) {
					colBottom[c] = top + height;
				}
			}
			if (i == mPendingSelection) {
				limit = top + getHeight();
			}
		}
		mPlaced = i;
		mAllPlaced = i == count;
		mContentBottom = getPaddingBottom();
		for (int c = 0; c < COLUMNS; c++) {
			mContentBottom = Math.max(mContentBottom, colBottom[c] + getPaddingBottom());
		}
		int old = mScroll;
		if (mPendingSelection >= 0) {
			if (mPendingSelection < mPlaced) {
				mScroll = mTops[mPendingSelection] - mPendingOffset;
			}
			mPendingSelection = -1;
		}
		if (mAllPlaced) {
			mScroll = Math.min(mScroll, Math.max(0, mContentBottom - getHeight()));
		}
		mScroll = Math.max(0, mScroll);
		return mScroll != old;
	}

	/** Scrolls the content by dy pixels (positive shows rows further down); false at either end. */
	protected boolean scrollContentBy(int dy) {
		int old = mScroll;
		mScroll = Math.max(0, mScroll + dy);
		fill(false);
		return mScroll != old;
	}

	/** Finger moved by dy while dragging; true when a subclass used the move itself. */
	protected boolean onPull(int dy) {
		return false;
	}

	/** Finger lifted after a drag; true when a subclass handled it and no fling should start. */
	protected boolean onRelease() {
		return false;
	}

	/** Called after a layout pass that left the footer in view. */
	protected void onFooterShown() {
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.abortAnimation();
			mDownInInterceptView = false;
			if (mInterceptView != null && mInterceptView.getParent() == this) {
				Rect rc = new Rect();
				mInterceptView.getHitRect(rc);
				mDownInInterceptView = rc.contains((int) mDownX, (int) mDownY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (!mDragging && dy > mTouchSlop && dy > (mDownInInterceptView ? 2 * dx : dx)) {
				mDragging = true;
				mLastY = ev.getY();
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = y;
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				int dy = (int) (mLastY - y);
				mLastY = y;
				if (!onPull(dy)) {
					scrollContentBy(dy);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int v = (int) mVelocityTracker.getYVelocity();
				if (!onRelease() && Math.abs(v) > mMinFling) {
					mScroller.fling(0, mScroll, 0, -v, 0, 0, 0, Integer.MAX_VALUE / 2);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				clickAt((int) ev.getX(), (int) ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				onRelease();
			}
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clickAt(int x, int y) {
		for (int k = 0; k < mActive.size(); k++) {
			View v = mActive.valueAt(k);
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				int index = mActive.keyAt(k);
				long id = isItem(index) ? mAdapter.getItemId(index - mHeaders.size()) : -1;
				performItemClick(v, index, id);
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int target = mScroller.getCurrY();
			scrollContentBy(target - mScroll);
			if (mScroll != target) {
				mScroller.abortAnimation();
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				postInvalidateOnAnimation();
			}
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
