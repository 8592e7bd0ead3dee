/*
 * Shows one page of a grid of image paths supplied by the host FilterOperateListener. The page
 * index and the "pageLine" count come from the newInstance arguments. In mode 1 a tap opens a
 * GifPreviewDialog, or a toast when that image failed to load. In mode 2 a tap replaces the page's
 * items through refreshPage. FilterGridAdapter, GridLayoutListener, GridItemClickListener and
 * ImageLoadCallback all reach into this fragment's package-private fields. Taps are throttled by
 * ThrottledFragment.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.share.GifPreviewDialog;
import com.renvozo.util.log.Logger;
import com.renvozo.widget.ToastHelper;

import java.util.ArrayList;

public class FilterPageFragment extends ThrottledFragment {

    final static String TAG = FilterPageFragment.class.getSimpleName();

    /**
     * 1 is normal mode and 2 is edit mode.
     */
    int mode;

    /**
     * Holds the "pageLine" argument. GridLayoutListener uses it for the spacing, and
     * showDeleteDialog passes it times 3 to the preview.
     */
    int columns;

    GridView gridView;

    /**
     * Boxed Integer positions whose image failed to load. ImageLoadCallback adds them on failure
     * and removes them on success.
     */
    ArrayList damagedPositions;

    /**
     * The image paths shown on this page, shared with the adapter.
     */
    ArrayList items;

    /**
     * Set after the first global layout, so the spacing is worked out only once.
     */
    boolean layoutDone;

    private FilterGridAdapter adapter;

    private GifPreviewDialog infoDialog;

    FilterOperateListener operateListener;

    private int pageIndex;

    private SparseArray viewCache;

    private String wxTransaction;

    private String awTransaction;

    public FilterPageFragment()
    {
        mode = 1;
        layoutDone = false;
        adapter = null;
        infoDialog = null;
        operateListener = null;
        viewCache = new SparseArray();
        damagedPositions = new ArrayList();
        wxTransaction = null;
        awTransaction = null;
    }

    /**
     * onCreate reads these arguments unconditionally, so the fragment must be built through this
     * method.
     */
    public static FilterPageFragment newInstance(int index, int count, String wxTransaction, String awTransaction)
    {
        FilterPageFragment fragment = new FilterPageFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", index);
        args.putInt("pageLine", count);
        args.putString("wxTransaction", wxTransaction);
        args.putString("awTransaction", awTransaction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An index outside the current items is ignored. The old list from the host is cleared before
     * the new row items are fetched. A null result leaves items null, giving an empty grid, and
     * tells the host through onPageEmpty.
     */
    final void refreshPage(int index)
    {
        if(items == null || index < 0 || index >= items.size())
            return;
        if(items != null)
        {
            items.clear();
            items = null;
        }
        items = operateListener.getPageRowItems(pageIndex, index);
        if(items != null)
        {
            adapter.notifyDataSetChanged();
        } else
        {
            Logger.debug(TAG, (new StringBuilder()).append("this page is not need exist : ").append(pageIndex).toString());
            operateListener.onPageEmpty(pageIndex);
        }
    }

    /**
     * An image that failed to load only shows a toast. Otherwise any fragment tagged "dialog" is
     * removed in the same transaction that shows the new preview, so only one preview is attached.
     */
    final void showDeleteDialog(int position)
    {
        if(damagedPositions.contains(Integer.valueOf(position)))
        {
            ToastHelper.show("该图片已破损，建议删除");
        } else
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            Fragment savedFragment = manager.findFragmentByTag("dialog");
            FragmentTransaction transaction = manager.beginTransaction();
            if(savedFragment != null)
                transaction.remove(savedFragment);
            ArrayList paths = operateListener.getGifPaths();
            // The preview opens at the tapped path's index in the list from getGifPaths. A path
            // missing from that list gives -1.
            infoDialog = GifPreviewDialog.newInstance(paths, paths.indexOf(items.get(position)), columns * 3, wxTransaction, awTransaction);
            infoDialog.show(transaction, "dialog");
        }
    }

    final void onNormalMode()
    {
    }

    private void onEditMode()
    {
    }

    /**
     * Called from onCreateView once gridView is found, so adapter stays null before the view
     * exists. The mode methods check for that.
     */
    private void setupGrid()
    {
        adapter = new FilterGridAdapter(this, getActivity());
        gridView.setAdapter(adapter);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }

    /**
     * Only a switch from mode 1 redraws the cells, so calling it twice does nothing.
     */
    public void enterEditMode()
    {
        if(mode == 1)
        {
            mode = 2;
            if(adapter != null)
                adapter.notifyDataSetChanged();
            onEditMode();
        }
    }

    public void exitEditMode()
    {
        if(mode == 2)
        {
            mode = 1;
            if(adapter != null)
                adapter.notifyDataSetChanged();
            onNormalMode();
        }
    }

    /**
     * If the host returns null, the current items are kept and nothing is redrawn.
     */
    public void refreshAdapter()
    {
        Logger.debug(TAG, (new StringBuilder()).append("notifyUpdateAdapter mPage:").append(pageIndex).toString());
        if(operateListener != null)
        {
            ArrayList pageItems = operateListener.getPageItems(pageIndex);
            if(pageItems != null)
                items = pageItems;
            if(pageItems != null && adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Throws when the host activity does not implement FilterOperateListener, so later code can
     * use operateListener without a null check.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof FilterOperateListener) {
            operateListener = (FilterOperateListener)activity;
        } else {
            throw new RuntimeException("the activity must implements GifOperateListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("pageIndex");
        columns = getArguments().getInt("pageLine");
        wxTransaction = getArguments().getString("wxTransaction");
        awTransaction = getArguments().getString("awTransaction");
        // onAttach runs before onCreate, so operateListener is already set here. The mode comes
        // from getMode, so a new page opens in the host's current mode.
        items = operateListener.getPageItems(pageIndex);
        mode = operateListener.getMode();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filtergrid, null);
        gridView = (GridView)view.findViewById(R.id.filter_gridview);
        setupGrid();
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the hook that matches the mode set in onCreate.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mode == 2)
            onEditMode();
        else
            onNormalMode();
    }
}
