/*
 * Shows a horizontal list of face-mask choices parsed from R.xml.face_masks and tracks one
 * zero-based selectedIndex. That index maps to asset paths "face/face_mask_N.png" and
 * "face/face_show_N.png", where N is the index plus 1. The order matters: onCreate loads the
 * filters and clamps the stored index, then onCreateView binds the list and pushes the first
 * selection to the host. The selection is written to AppSettings on pause and reread on resume. A
 * host activity that implements FaceMaskListener gets onFilterChanged with the index and show
 * path. FilterItemAdapter reads filters, resources and selectedIndex directly and calls
 * updateItemIcon for each row.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.widget.HorizontalAdapterView;
import com.renvozo.facefactory.widget.HorizontalItemClickListener;
import com.renvozo.facefactory.widget.HorizontalListView;
import com.renvozo.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FaceMaskFragment extends Fragment implements
        HorizontalItemClickListener {

    private static final String TAG = FaceMaskFragment.class.getSimpleName();

    private FilterItemAdapter adapter;

    /**
     * Index 0 is the selected check icon and index 1 the unselected one.
     */
    private int stateIcons[] = new int[] { R.drawable.ex_icon, R.drawable.ex_icon_nor };

    /**
     * Raw list of FilterItem objects, read directly by FilterItemAdapter. It stays null until
     * loadFilters runs, so the adapter reports 0 rows before that.
     */
    ArrayList filters;

    private FaceMaskListener listener;

    /**
     * Zero-based and package-private so the adapter can compare each row position against it while
     * binding.
     */
    int selectedIndex;

    private HorizontalListView listView;

    /**
     * Guards onItemClick against running again while a selection change is in progress.
     */
    private boolean updating;

    /**
     * Captured in onCreate and used by the adapter to look up drawable ids by name.
     */
    Resources resources;

    public FaceMaskFragment() {
        updating = false;
        stateIcons = new int[] { R.drawable.ex_icon, R.drawable.ex_icon_nor };
        filters = null;
        adapter = new FilterItemAdapter(this);
        listener = null;
    }

    /**
     * Reuses the existing list and reads each <filter> element. The first three attributes are
     * taken by position as id, icon name and sort order (default 0), and attributes from index 3
     * on are matched by name. A parse error is printed and stops the loop, keeping the filters
     * read so far. The parser is closed in every case.
     */
    private void loadFilters(int id) {
        XmlResourceParser parser;
        if (filters == null) {
            filters = new ArrayList(20);
        } else {
            filters.clear();
        }
        parser = getResources().getXml(id);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("filter")) {
                        FilterItem filter = new FilterItem(this);
                        filter.filterId = parser.getAttributeValue(0);
                        filter.iconName = parser.getAttributeValue(1);
                        filter.sortOrder = parser.getAttributeIntValue(2, 0);
                        int total = parser.getAttributeCount();
                        for (int i = 3; i != total; i++) {
                            if (parser.getAttributeName(i).equals(
                                    "statisticsId")) {
                                filter.statisticsId = parser.getAttributeValue(i);
                            } else if (parser.getAttributeName(i).equals(
                                    "isNewFilter")) {
                                filter.isNewFilter = parser
                                        .getAttributeBooleanValue(i, false);
                            }
                        }
                        filters.add(filter);
                    }
                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                } else if (parser.getEventType() == XmlPullParser.TEXT) {
                }
                // The parser must be advanced on every pass, or the loop would never reach
                // END_DOCUMENT.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * A null holder means the row is not on screen. Its icon is then set by the adapter's getView
     * when the row is bound.
     */
    final void updateItemIcon(FilterViewHolder mHolder, boolean selected) {
        if (mHolder == null)
            return;
        if (selected) {
            mHolder.stateIcon.setImageResource(stateIcons[0]);
        } else {
            mHolder.stateIcon.setImageResource(stateIcons[1]);
        }
    }

    /**
     * Positions outside 0..count-1 are ignored. This only swaps the check icons and does not
     * notify the listener, so callers do that themselves.
     */
    private void selectFilter(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        } else {
            FilterViewHolder holder = findViewHolder(selectedIndex);
            if (holder != null)
                updateItemIcon(holder, false);
            selectedIndex = position;
            holder = findViewHolder(selectedIndex);
            if (holder != null)
                updateItemIcon(holder, true);
        }
    }

    /**
     * The lookup reads the selectedIndex field, not the position argument. Every caller passes
     * selectedIndex, having set it first when it wants the new row. Example: with the first
     * visible position 4 and selectedIndex 6, child 2 is used. Off-screen rows give null.
     */
    private FilterViewHolder findViewHolder(int position) {
        int firstItem = listView.getFirstVisiblePosition();
        int lastItem = listView.getLastVisiblePosition();
        if (selectedIndex < firstItem || selectedIndex > lastItem)
            return null;
        View v = listView.getChildAt(selectedIndex - firstItem);
        if (v != null)
            return (FilterViewHolder) v.getTag();
        else
            return null;
    }

    /**
     * Saving is disabled so the list does not restore its own state over selectedIndex. The
     * listener then receives the first selection.
     */
    private void initList() {
        listView.setAdapter(adapter);
        listView.setSaveEnabled(false);
        listView.setSelection(selectedIndex);
        selectFilter(selectedIndex);
        notifyListener();
    }

    private void bindListener() {
        listView.setOnItemClickListener(this);
    }

    /**
     * A stored index outside the list, such as 7 with 5 filters, falls back to 0.
     */
    private void clampSelection() {
        if (selectedIndex >= 0 && selectedIndex < filters.size())
            return;
        selectedIndex = 0;
    }

    private void notifyListener() {
        if (listener != null)
            listener.onFilterChanged(selectedIndex, getShowPath());
    }
    
    /**
     * Index 0 gives "face/face_mask_1.png".
     */
    public String getMaskPath()
    {
        return (new StringBuilder()).append("face/face_mask_").append(selectedIndex+1).append(".png").toString();
    }

    /**
     * Taps on the current row or during an update are ignored. The old row is found before
     * selectedIndex changes, and the new row's holder comes from the tapped view's tag.
     */
    @Override
    public void onItemClick(HorizontalAdapterView parent, View view, int position, long id) {
        if (updating)
            return;
        if (selectedIndex == position)
            return;
        updating = true;
        FilterViewHolder oldViewHolder = findViewHolder(selectedIndex);
        updateItemIcon(oldViewHolder, false);
        selectedIndex = position;
        FilterViewHolder newViewHolder = (FilterViewHolder) view.getTag();
        updateItemIcon(newViewHolder, true);
        notifyListener();
        updating = false;
    }

    public void reportClick() {
        // The event id is "222080" followed by the one-based index, so index 2 gives "2220803".
        String s = "222080" + (selectedIndex+1);
        Logger.debug(TAG, (new StringBuilder()).append("doClickEvent:").append(s).toString());
        StatisticsReporter.recordEvent(s);
    }

    public String getShowPath()
    {
        return (new StringBuilder()).append("face/face_show_").append(selectedIndex+1).append(".png").toString();
    }

    /**
     * If the activity does not implement FaceMaskListener, the listener stays null and selection
     * changes are not reported.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof FaceMaskListener)
            listener = (FaceMaskListener)activity;
    }

    /**
     * loadFilters must run before clampSelection, because the clamp checks the index against
     * filters.size().
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        loadFilters(R.xml.face_masks);
        selectedIndex = AppSettings.getInstance().getFacetypeIndex();
        clampSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, null);
        listView = (HorizontalListView)view.findViewById(R.id.filter_listview);
        bindListener();
        initList();
        return view;
    }

    /**
     * Detaches the adapter from the list before emptying the shared filters list.
     */
    public void onDestroy() {
        super.onDestroy();
        if(listView != null)
            listView.setAdapter(null);
        if(filters != null)
            filters.clear();
    }

    public void onPause() {
        super.onPause();
        // Saved here so that another screen, or the next onCreate, sees the current choice.
        AppSettings.getInstance().setFacetypeIndex(selectedIndex);
    }

    /**
     * If the stored index was changed while this fragment was paused, the rows are reselected and
     * the host is told.
     */
    public void onResume() {
        super.onResume();
        int storedIndex = AppSettings.getInstance().getFacetypeIndex();
        if(storedIndex != selectedIndex) {
            selectFilter(storedIndex);
            notifyListener();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("filter_index", selectedIndex);
    }
}
