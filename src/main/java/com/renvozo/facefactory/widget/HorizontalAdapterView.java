/*
 * Abstract base for a horizontal, adapter-backed ViewGroup; subclasses supply the adapter, the
 * selected view and setSelection, while this class handles selection state, listener dispatch,
 * empty-view visibility, focusability and accessibility. Selection lives in two pairs:
 * selectedPosition/selectedItemId, which the getters report and setNextSelectedPositionInt writes,
 * and selectedPos/selectedRowId, which setSelectedPositionInt writes and checkAndNotifySelection
 * compares with the last notified values. rememberSyncState saves an anchor id and position;
 * restoreSelection later uses findSyncPosition to find that id again, or else falls back to the
 * clamped current selection.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;

public abstract class HorizontalAdapterView extends ViewGroup{
	/**
	 * Created on first need in dispatchOnItemSelected and reused for every deferred notification.
	 */
	private SelectionNotifier selectionNotifier;

	/**
	 * The focus flags the caller asked for, kept apart from the effective ones so
	 * refreshFocusState can reapply them when the adapter stops or starts being empty.
	 */
	private boolean focusableInTouchModeFlag;
	private boolean focusableFlag;
	public HorizontalAdapterView(Context context) {
		super(context);
	}
	public HorizontalAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HorizontalAdapterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reports the selectedPosition pair; a negative position yields onNothingSelected. A
	 * non-negative one needs a non-null adapter to look up the id.
	 */
	private void notifyOnItemSelected() {
		if (onItemSelectedListener != null) {
			int position = getSelectedItemPosition();
			if (position >= 0) {
				final View v = getSelectedView();
				onItemSelectedListener.onItemSelected(HorizontalAdapterView.this, v,
						position, getAdapter().getItemId(position));
			} else {
				onItemSelectedListener.onNothingSelected(HorizontalAdapterView.this);
			}
		}
	}
	
	private View emptyView;
	//in case of empty
	private void updateEmptyState(boolean empty) {
		if(shouldSuppressEmpty())
			empty=false;
		
		if (empty) {
			
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			}
			else{
				// If not, make sure we are visible
				setVisibility(View.VISIBLE);
			}
			// A pending layout is run at once with the current bounds.
			if (needsLayout) {
				onLayout(false, getLeft(), getTop(), getRight(), getBottom());
			}
		} else {
			if (emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
		}

	}
	boolean suppressNotify; 
	/**
	 * The reported selection, written by setNextSelectedPositionInt.
	 */
	int selectedPosition = INVALID_POSITION;
	long selectedItemId = INVALID_ROW_ID;
	/**
	 * The selection compared against lastSelectedPosition/lastSelectedItemId to decide whether
	 * listeners hear about a change.
	 */
	int selectedPos = INVALID_POSITION;
	long selectedRowId = INVALID_ROW_ID;
	int firstVisiblePosition = 0;
	int itemCount;
	int oldItemCount;
	boolean needsLayout;
	/**
	 * The anchor saved by rememberSyncState: which item id to seek, where to start looking, and
	 * whether it came from the selection or from the first visible item.
	 */
	long anchorItemId=INVALID_ROW_ID;
	int anchorPosition;
	private static final int SYNC_SELECTED_POSITION = 0;
	private static final int SYNC_FIRST_POSITION = 1;
	/**
	 * Time budget, in milliseconds, for the id search in findSyncPosition.
	 */
	private static final long SYNC_MAX_DURATION_MILLIS = 100L;
	int anchorMode;
	boolean syncPending=false;
	/**
	 * Width recorded in onLayout and copied into syncWidth when sync state is remembered.
	 */
	private int layoutWidth;
	long syncWidth;
	int selectedChildLeft;
	/**
	 * Here the position is returned unchanged, so any in-range position is accepted;
	 * restoreSelection treats a negative return as a refusal and then retries searching the other
	 * way.
	 */
	int adjustPosition(int position,boolean select)
	{
		return position;
	};

	
	/**
	 * Seeks anchorItemId by fanning out from the clamped anchor position, checking seed, seed−1,
	 * seed+1, seed−2, seed+2 and so on. Once one end is reached it continues on the other side
	 * only. With 5 items and seed 2 it checks 2, 1, 3, 0, 4. It gives up with INVALID_POSITION
	 * after 100 ms, with no adapter or items, or when no id matches. The count comes from
	 * itemCount, not from the adapter.
	 */
	int findSyncPosition(){
        int count = itemCount;
        if (count == 0) {
            return INVALID_POSITION;
        }

       
        long idToMatch = anchorItemId;
        int seed = anchorPosition;
        if (idToMatch == INVALID_ROW_ID) {
            return INVALID_POSITION;
        }
        // Clamping keeps the start inside the list; for example, anchor 9 with 5 items starts at
        // 4.
        seed = Math.min(count - 1, Math.max(0, seed));
        final long endTime = SystemClock.uptimeMillis() + SYNC_MAX_DURATION_MILLIS;
        long rowId;

       	int first=seed;
       	int last=seed;
       	boolean next = false;

        Adapter adapter = getAdapter();
        if (adapter == null) {
            return INVALID_POSITION;
        }

        while (SystemClock.uptimeMillis() <= endTime) {
            rowId = adapter.getItemId(seed);
            if (rowId == idToMatch) {
                // Found it!
                return seed;
            }

            
            boolean hitLast = last == count - 1;
            boolean hitFirst = first == 0;
            // Both ends checked means every item was compared without a match.
            if (hitLast && hitFirst) {
                break;
            }
            if (hitFirst || next && !hitLast) {
                // Either we hit the first one, or we are scanning forwards
            	last++;
            	seed = last;
                next = false;
            } else if (hitLast || !next && !hitFirst) {
                // Either we hit the last one, or we are scanning backwards
            	first--;
            	seed = first;
                next = true;
            } 
        }

        return INVALID_POSITION;
	};
	@ViewDebug.CapturedViewProperty
	public int getCount() {
		return itemCount;
	} 
	boolean shouldSuppressEmpty() {
		return false;
	}
	 @Override
	 protected void onLayout(boolean changed, int left, int top, int right,
	 		int bottom) {
	 	// This base only records the width for rememberSyncState; an override that skips this call
	 	// leaves layoutWidth, and so syncWidth, stale.
	 	layoutWidth = getWidth();
	  }
	 /**
	  * Every public add/remove overload throws, so children can only be attached through
	  * ViewGroup's protected methods such as addViewInLayout.
	  */
	 @Override
		public void addView(View child) {
			throw new UnsupportedOperationException("addView(View) is not supported in HorizontalAdapterView");
		}
		@Override
		public void addView(View child, int index) {
			throw new UnsupportedOperationException("addView(View, int) is not supported in HorizontalAdapterView");
		}
		@Override
		public void addView(View child, int index, LayoutParams params) {
			throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in HorizontalAdapterView");
		}
		@Override
		public void addView(View child, LayoutParams params) {
			throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in HorizontalAdapterView");
		}
		@Override
		public void removeAllViews() {
			throw new UnsupportedOperationException("removeAllViews() is not supported in HorizontalAdapterView");
		}

		@Override
		public void removeView(View child) {
			throw new UnsupportedOperationException("removeView(View) is not supported in HorizontalAdapterView");
		}

		@Override
		public void removeViewAt(int index) {
			throw new UnsupportedOperationException("removeViewAt(int) is not supported in HorizontalAdapterView");
		}
        
		public abstract void setAdapter(Adapter adapter); 
		/**
		 * First, if a sync is pending, the anchored id is sought and accepted only when
		 * adjustPosition leaves it unchanged; that path sets the selection without notifying.
		 * Otherwise the current selection is clamped to 0..itemCount−1 (7 with 5 items becomes 4),
		 * adjusted forwards then backwards, selected, and notified. With no items or no acceptable
		 * position, both selection pairs and the pending sync are cleared before notifying.
		 */
		void restoreSelection() {
			int itemCount=this.itemCount;
			boolean haveRememberedCustomPosition =false;
			if(itemCount>0) {
				
				if(syncPending) {
					
							syncPending=false;
							int position=findSyncPosition();
							if(position>=0) {
								int newPos=adjustPosition(position,true);
								if(newPos==position) {
									setNextSelectedPositionInt(position);
									haveRememberedCustomPosition=true;
								} 
								
							} 
				} 
				if(!haveRememberedCustomPosition)
				{
					int position=getSelectedItemPosition();
	                if (position >= itemCount) {
	                	position = itemCount - 1;
	                }
	                if (position < 0) {
	                	position = 0;
	                }
	                int newPos = adjustPosition(position, true);
	                if (newPos < 0) {
	                    newPos = adjustPosition(position, false);
	                }
	                if (newPos >= 0) {
	                	 setNextSelectedPositionInt(newPos);
	                	 checkAndNotifySelection();
	                	 haveRememberedCustomPosition=true;
	                }  
				}
			}
			if(!haveRememberedCustomPosition) 
			{
				selectedPosition = INVALID_POSITION;
				selectedItemId = INVALID_ROW_ID;
				selectedPos = INVALID_POSITION;
	            selectedRowId = INVALID_ROW_ID;
	            syncPending = false;
	             
				
				checkAndNotifySelection();
			}
			
		}

		
		/**
		 * Does nothing without children. With a selection, it anchors on the selected item's id
		 * and position; otherwise it anchors on the first visible item and needs a non-null
		 * adapter. selectedChildLeft keeps its old value when the anchor child is not on screen,
		 * because getChildAt returns null for an out-of-range index.
		 */
		void rememberSyncState() {
            if (this.getChildCount()>0) {
                syncPending = true;
                syncWidth=layoutWidth;
                
                if (selectedPos >= 0) {
                	
                    // Sync the selection state
                    View child = getChildAt(selectedPos - firstVisiblePosition);
                    
                    anchorItemId = selectedItemId;
                    anchorPosition = selectedPosition;
                    if (child != null) {
                        selectedChildLeft = child.getLeft();
                    }
                    anchorMode = SYNC_SELECTED_POSITION;
                } else {
                    View child = getChildAt(0);
                    Adapter adapter = getAdapter();
                    if (firstVisiblePosition >= 0 && firstVisiblePosition < adapter.getCount()) {
                        anchorItemId =  adapter.getItemId(firstVisiblePosition);
                    } else {
                        anchorItemId =  -1;
                    }
                    anchorPosition = firstVisiblePosition;
                    if (child != null) {
                        selectedChildLeft = child.getLeft();
                    }
                    anchorMode = SYNC_FIRST_POSITION;
                }
            }
        }
		
		
		/**
		 * While notifications are suppressed or pending, the call is deferred by posting the
		 * notifier to the handler's looper rather than being made inline. The accessibility event
		 * is sent only for a real selection on a shown view outside touch mode.
		 */
		void dispatchOnItemSelected(){
			if (onItemSelectedListener != null) {
            if (!suppressNotify&& !notifyPending) {
            	notifyOnItemSelected();
            } else {
                // Defer the notification while it is suppressed or pending
                if (selectionNotifier == null) {
                    selectionNotifier = new SelectionNotifier(this);
                }
                selectionNotifier.post(selectionNotifier);
            }
			}
        
            if (selectedPos != INVALID_POSITION && isShown() && !isInTouchMode()) {
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
		}
		int lastSelectedPosition = INVALID_POSITION;
		long lastSelectedItemId = INVALID_ROW_ID;	
		boolean notifyPending = false;
		/**
		 * Fires only when the selectedPos/selectedRowId pair differs from the last one dispatched,
		 * so selecting the same item twice notifies once.
		 */
		void checkAndNotifySelection(){
			if(selectedPos!=lastSelectedPosition||selectedRowId!=lastSelectedItemId) {
				dispatchOnItemSelected();
				lastSelectedPosition=selectedPos;
				lastSelectedItemId=selectedRowId;
			}
		}
		/**
		 * A Handler that posts itself as its own Runnable, so each run calls back into
		 * notifyOnItemSelected on the view it holds.
		 */
		private class SelectionNotifier extends Handler implements Runnable {
			HorizontalAdapterView view;
			SelectionNotifier(HorizontalAdapterView view){
				this.view=view;
			}
			public void run() {
				view.notifyOnItemSelected();
			}		
		}
		
		public abstract Adapter getAdapter();
		public abstract View getSelectedView();
		OnItemSelectedListener onItemSelectedListener;
		public final OnItemSelectedListener getOnItemSelectedListener() {
			return onItemSelectedListener;
		}
		/**
		 * Returns null when there is no adapter, the adapter is empty, or nothing is selected.
		 */
		public Object getSelectedItem() {
			Adapter adapter = getAdapter();
			int selection = getSelectedItemPosition();
			if (adapter != null && adapter.getCount() > 0 && selection >= 0) {
				return adapter.getItem(selection);
			} else {
				return null;
			}
		}
		@ViewDebug.CapturedViewProperty
		public int getSelectedItemPosition() {
			return selectedPosition;
		}
		public abstract void setSelection(int position);
		@ViewDebug.CapturedViewProperty
		public long getSelectedItemId() {
			return selectedItemId;
		}
		
		/**
		 * A negative position or a missing adapter gives INVALID_ROW_ID; positions past the end
		 * are passed to the adapter unchecked.
		 */
		public long getItemIdAtPosition(int position) {
			Adapter adapter = getAdapter();
			return adapter == null || position < 0 ? INVALID_ROW_ID : adapter.getItemId(position);
		}
		public void setOnItemSelectedListener(OnItemSelectedListener listener) {
			onItemSelectedListener = listener;
		}
		void setSelectedPositionInt(int position) {
			selectedPos=position;
			selectedRowId=getItemIdAtPosition(position);
			
		}
		/**
		 * While a sync is pending in selection mode, the anchor follows the new selection, so a
		 * later restoreSelection seeks this item.
		 */
		void setNextSelectedPositionInt(int position) {
			selectedPosition=position;
			selectedItemId=getItemIdAtPosition(position);
			if(syncPending&&anchorMode==SYNC_SELECTED_POSITION&&position>=0) {
				anchorPosition=position;
				anchorItemId=selectedItemId;
			}
		}
		HorizontalItemClickListener onItemClickListener;
		OnItemLongClickListener onItemLongClickListener;
		public final HorizontalItemClickListener getOnItemClickListener() {
			return onItemClickListener;
		}
		public final OnItemLongClickListener getOnItemLongClickListener() {
			return onItemLongClickListener;
		}
		public void setOnItemClickListener(HorizontalItemClickListener listener) {
			onItemClickListener = listener;
		}
		public void setOnItemLongClickListener(OnItemLongClickListener listener) {
			// Item long-clicks need the view itself to be long-clickable, so setting a listener
			// switches that on.
			if (!isLongClickable()) {
				setLongClickable(true);
			}
			onItemLongClickListener = listener;
		}
		@Override
		public void setOnClickListener(OnClickListener l) {
			// Always throws; item clicks go through setOnItemClickListener and performItemClick
			// instead.
			throw new RuntimeException("Don't call setOnClickListener for an HorizontalAdapterView. "
					+ "You probably want setOnItemClickListener instead");
		}
		public boolean performItemClick(View view, int position, long id) {
			boolean handled = false;
			// The click sound plays only when a listener exists; the return value says whether one
			// ran.
			if (onItemClickListener != null) {
				playSoundEffect(SoundEffectConstants.CLICK);
				onItemClickListener.onItemClick(this, view, position, id);
				handled = true;
			}
			return handled;
		}
		
		/**
		 * Climbs parents until it reaches the direct child of this view. If a parent is not a
		 * View, the cast throws and INVALID_POSITION is returned. The child's index is offset by
		 * firstVisiblePosition, so index 2 with first visible 10 gives 12.
		 */
		public int getPositionForView(View view) {
			View listItem = view;
			try {
				View v;
				while (!(v = (View) listItem.getParent()).equals(this)) {
					listItem = v;
				}
			} catch (ClassCastException e) {
				return INVALID_POSITION;
			}
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (getChildAt(i).equals(listItem)) {
					return firstVisiblePosition + i;
				}
			}
			return INVALID_POSITION;
		}
		
		

		public int getFirstVisiblePosition() {
			return firstVisiblePosition;
		}
		
	public int getLastVisiblePosition() {
		// With no children this is firstVisiblePosition − 1.
		return firstVisiblePosition + getChildCount() - 1;
	}
		public View getEmptyView() {
			return emptyView;
		}

		
		public void setEmptyView(View emptyView) {
			this.emptyView = emptyView;
	        final Adapter adapter = getAdapter();
	        final boolean empty = ((adapter == null) || adapter.isEmpty());
	        // The new empty view takes effect at once, based on the current adapter.
	        updateEmptyState(empty);
		}
		
		@Override
		public void setFocusable(boolean focusable) {
			final Adapter adapter = getAdapter();
	        final boolean empty = adapter == null || adapter.getCount() == 0;
			// Mirrors platform semantics: clearing focusable also clears focusable-in-touch-mode.
			// Either way, the view only becomes focusable while the adapter has items.
			focusableFlag = focusable;
			if(!focusable)
				focusableInTouchModeFlag=false;
			super.setFocusable(focusable&&(!empty||shouldSuppressEmpty()));
		}
		@Override
		public void setFocusableInTouchMode(boolean focusable) {

			final Adapter adapter = getAdapter();
	        final boolean empty = adapter == null || adapter.getCount() == 0;
			focusableInTouchModeFlag = focusable;
			// Focusable in touch mode implies focusable, so that flag is raised too.
			if(focusable)
				focusableFlag=true;
			super.setFocusableInTouchMode(focusable&&(!empty||shouldSuppressEmpty()));
		}
		
		/**
		 * Reapplies the remembered flags against the current emptiness; for example, a view asked
		 * to be focusable while empty becomes focusable here once items arrive. Empty-view
		 * visibility is updated only if an empty view is set.
		 */
		void refreshFocusState()
		{
			final Adapter adapter = getAdapter();
	        final boolean isEmpty = adapter == null || adapter.getCount() == 0;
	        final boolean canFocus = !isEmpty||shouldSuppressEmpty();
	        super.setFocusableInTouchMode(canFocus&&focusableInTouchModeFlag);
			super.setFocusable(canFocus&&focusableFlag);
			 if (emptyView != null) {
				final boolean empty = (adapter == null || adapter.isEmpty());
				updateEmptyState(empty);
			 }
		}
		@Override
		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event){
			// Focus events are reported as selection events. The selected view gets the first
			// chance to fill the event; if it does not handle it, count and index are added here.
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
				event.setEventType(AccessibilityEvent.TYPE_VIEW_SELECTED);
			}
			boolean handled=false;
			View selectedView = getSelectedView();
			if(selectedView!=null) {
				handled=selectedView.dispatchPopulateAccessibilityEvent(event);
			} 
			
			if(!handled)
			{
				if(selectedView!=null) {
					event.setEnabled(selectedView.isEnabled());
				}
				event.setItemCount(this.getCount());
				event.setCurrentItemIndex(this.getSelectedItemPosition());
			}
			return handled;
		}
		@Override
	    protected boolean canAnimate() {
	        // No layout animation runs while there are no items.
	        return super.canAnimate() && itemCount > 0;
	    }
		@Override
		protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
	        // Only this view's own state is frozen and thawed; children's state is skipped.
	        dispatchThawSelfOnly(container);		
		}
		@Override
		protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
	        dispatchFreezeSelfOnly(container);		
		}
		 public static final int INVALID_POSITION = -1;
		 public static final long INVALID_ROW_ID = Long.MIN_VALUE;   
}
