/*
 * Adds drag-to-delete to a ListView. startDrag copies a tile view into a floating window image and
 * slides a garbage bar in at the bottom of the screen. From then on, dispatchTouchEvent consumes
 * every touch to move the image and to track whether it is over the bar. On release the listener
 * is asked to delete the item and both windows are removed; cancelDrag tears down the same state
 * early. The x and y fields hold the last touch seen by dispatchTouchEvent, and startDrag uses
 * them for the first placement.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvevik.gou.bind.DimenId;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.ChannelItem;

public class CustomListView extends ListView {
	private WindowManager.LayoutParams wmParams = null;
	private WindowManager wm = null;
	/**
	 * Horizontal distance between the finger and the drag image's left edge, kept constant while
	 * moving.
	 */
	private int offsetx = 0;
	private Context mContext;
	private ImageView mDragview;
	private int x;
	private int y;
	boolean isdrag = false;
	private View mClickView;
	private View mInterceptView;
	private ImageView mGarbageIcon;
	private View mGrabageView;
	/**
	 * Set by updateSelectStatus on each move and read by afterDrag on release.
	 */
	private boolean readyForDelete = false;
	
	private onDragDeleteListener mOnDragDeleteListener = null; 
	
	private ChannelItem mDragConverItem;
	public CustomListView(Context context) {
		super(context);
		mContext = context;
	}

	

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void startDrag(ChannelItem item, View view) {
		mDragConverItem = item;
		wm = (WindowManager) mContext.getSystemService("window");
		// addGrabageView assigns wmParams for the bar, so the fresh wmParams below must come after
		// it; updateViewPosition relies on wmParams belonging to the drag image.
		addGrabageView();
		isdrag = true;
		mClickView = view;
		mDragview = new ImageView(mContext);
		mDragview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Draws the view into an ARGB bitmap to make a static copy; if that fails the drag image
		// stays empty but the drag still proceeds.
		try {
			/*深度复制view*/
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			mDragview.setImageBitmap(bitmap);
		}catch(Exception e)
		{
		}
		mDragview.setFocusable(true);
		mDragview.setFocusableInTouchMode(true);

		wmParams = new WindowManager.LayoutParams();
		// Not focusable or touchable, so touches keep reaching this list rather than the floating
		// image.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts at the left edge of the tile's parent row; with the finger at x 150 and the
		// parent's left at 100, offsetx is 50, and a later move to x 200 places the image at 150.
		wmParams.x = ((LinearLayout) mClickView.getParent()).getLeft();
		wmParams.y = y;
		offsetx = x - wmParams.x;

		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wm.addView(mDragview, wmParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		x = (int) ev.getX();
		y = (int) ev.getY();

		// While dragging, every event returns true, so the list neither scrolls nor delivers item
		// clicks.
		if (isdrag) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				updateSelectStatus(y);
				break;
			case MotionEvent.ACTION_UP:
				// afterDrag runs before readyForDelete is reset below, so it sees the final drop
				// position.
				isdrag = false;
				afterDrag();
				updateViewPosition();
				wm.removeView(mDragview);
				wm.removeView(mGrabageView);
				mDragview = null;
				mGrabageView = null;
				readyForDelete = false;
				isdrag = false;
				break;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void afterDrag() {
		if (readyForDelete) {
			// When the listener declines by returning false, the original tile is made visible
			// again; when it accepts, the tile is left as it is.
			if (!mOnDragDeleteListener.onDragDelete(mDragConverItem)) {
				mClickView.setVisibility(View.VISIBLE);
			}
		} else {
			mClickView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes only windows that are still attached, so it works when no drag is active; it does
	 * not clear mDragview or mGrabageView.
	 */
	public void cancelDrag() {
		if (mClickView != null) {
			mClickView.setVisibility(View.VISIBLE);
		}
		if (mDragview != null && mDragview.getParent() != null) {
			wm.removeView(mDragview);
		}
		if (mGrabageView != null && mGrabageView.getParent() != null) {
			wm.removeView(mGrabageView);
		}
		isdrag = false;
	}

	private void updateSelectStatus(int y) {
		int height = getResources().getDisplayMetrics().heightPixels;
		// Delete mode begins when a tile-height box starting at y reaches the bar; with a 1920px
		// screen, a 150px bar and a 300px tile, that is y >= 1470.
		if ((y + mClickView.getHeight()) >= (height - getResources()
				.getDimensionPixelSize(DimenId.garbageBarHeight))) {
			readyForDelete = true;
			mGarbageIcon.setImageResource(DrawableIds.garbageIconSelected);
			mGrabageView.setBackgroundResource(DrawableIds.garbageBgSelected);

		} else {
			readyForDelete = false;
			mGarbageIcon.setImageResource(DrawableIds.garbageIconNormal);
			mGrabageView.setBackgroundResource(DrawableIds.garbageBgNormal);
		}
	}

	private void updateViewPosition() {
		wmParams.x = x - offsetx;
		wmParams.y = y;
		wm.updateViewLayout(mDragview, wmParams);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches inside the intercept view are not intercepted, so that view handles them itself,
		// but only while it is a direct child of this list.
		if (mInterceptView != null)
			if (mInterceptView.getParent() == this) {
				Rect rc = new Rect();
				mInterceptView.getHitRect(rc);
				if (rc.contains((int) ev.getX(), (int) ev.getY())) {
					return false;
				}
			}
		return super.onInterceptTouchEvent(ev);
	}

	public void setIntereptView(View v) {
		mInterceptView = v;
	}

	public void setOnDragDeleteListener(onDragDeleteListener listener) {
		mOnDragDeleteListener = listener;
	}

	private void addGrabageView() {
		mGrabageView = LayoutInflater.from(mContext).inflate(
				LayoutIds.garbageBar, null);
		mGarbageIcon = (ImageView) mGrabageView
				.findViewById(ViewIds.garbageIcon);
		wmParams = new WindowManager.LayoutParams();
		wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		// The bar spans the full width at the bottom of the screen, with the bar-height dimension
		// as its height.
		wmParams.gravity = Gravity.BOTTOM;
		wmParams.x = 0;
		wmParams.y = 0;

		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = getResources().getDimensionPixelSize(
				DimenId.garbageBarHeight);
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(mGrabageView, wmParams);
		showGarbageView();
	}

	private void showGarbageView() {
		// Slides in from 800px below its final position over the platform's medium animation time.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				800.0f,
				0.0f);
		animation.setFillAfter(false);
		animation.setDuration(getResources().getInteger(
				android.R.integer.config_mediumAnimTime));
		mGrabageView.setVisibility(View.VISIBLE);
		mGrabageView.startAnimation(animation);
	}

	public interface onDragDeleteListener {
			boolean onDragDelete(ChannelItem dragData);
		}
}
