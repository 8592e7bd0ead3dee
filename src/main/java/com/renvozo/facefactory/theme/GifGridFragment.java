/*
 * One page of up to four GIF cells. The page index and GIF names travel through fragment arguments
 * and the saved-state bundle. Each numbered cell view in the inflated layout is collected with a
 * ThemeItemViews tag, and the host activity, which must implement ThemeDataSource, is asked to
 * show each name in its cell. Batch methods walk the collected cells to advance or redraw their
 * GIF views. A shared click timestamp lets callers filter taps that arrive within 600 ms of the
 * last marked one.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.camera.capture.ResourceUtil;
import com.renvozo.facefactory.gif.GifMtView;
import com.renvozo.facefactory.share.ShareDialogFragment;
import com.renvozo.util.log.Logger;

import java.util.ArrayList;

public class GifGridFragment extends Fragment {

    /**
     * 当前页序号，例如第一页时，pageIndex = 0
     */
    private int pageIndex = 0;

    /**
     * Cell parent views in layout order; the i-th entry is shown with gifNames[i] as long as every
     * numbered cell is found.
     */
    private ArrayList gifViews = new ArrayList();

    private String[] gifNames;

    /**
     * The host activity, set in onAttach; startAllGifs dereferences it directly, so the fragment
     * must be attached first.
     */
    private ThemeDataSource actionListener;

    private View.OnClickListener itemClickListener = new ItemClickListener(this);


    /**
     * 获得本类的实例
     *
     * @param index 当前页序号
     * @return fragment 一页
     */
    public static GifGridFragment newInstance(int index, String[] array) {
        GifGridFragment frag = new GifGridFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_INDEX", index);
        args.putStringArray("GIF_ARRY", array);
        frag.setArguments(args);
        return frag;
    }

    void playGifDialog(int index) {
        if (actionListener != null) {
            actionListener.refresh();
        }
        // Opens the share dialog for the tapped cell's GIF name; index must lie within gifNames.
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(gifNames[index], true);
        dialog.show(getFragmentManager(), "gifDialog");
    }

    /**
     * initialize the GifView
     *
     * @param root
     */
    private void initGifViews(View root) {
        if (gifViews == null) {
            gifViews = new ArrayList();
        }
        if (gifViews.size() != 0) {
            gifViews.clear();
        }
        if (gifViews.size() == 0 && gifNames != null) {
            int resId = 0;
            View view;
            ThemeItemViews tag;
            for (int i = 0; i < gifNames.length; i++) {
            	// Views are looked up by name: cell i+1 uses rLayout_parent_N, gif_view_N and
            	// progress_N, so a page with 3 names reads only the first three cells.
            	resId = ResourceUtil.getViewId("rLayout_parent_" + (i + 1));
            	view = root.findViewById(resId);
                if (view != null) {
                    tag = new ThemeItemViews();
                    resId = ResourceUtil.getViewId("gif_view_" + (i + 1));
                    tag.gifView = (GifMtView) view.findViewById(resId);
                    resId = ResourceUtil.getViewId("progress_" + (i + 1));
                    tag.progressBar = (ProgressBar) view.findViewById(resId);
                    // The tag carries the cell's GIF and progress views, so the batch methods need
                    // no further lookups.
                    view.setTag(tag);
                    gifViews.add(view);
                    view.setOnClickListener(itemClickListener);
                }
            }
        }
    }
    
	private long lastClickTime;

	synchronized final boolean isDoubleClick() {
		// True when fewer than 600 ms have passed since markClickTime; before any mark,
		// lastClickTime is 0 and this is false.
		return System.currentTimeMillis() - lastClickTime < 600;
	}

	final boolean isGifPlaying(View v) {
		if (v.getTag() instanceof ThemeItemViews) {
			ThemeItemViews tag = (ThemeItemViews) v.getTag();
			if (tag != null) {
				// Reports the decode-over flag of the cell's GIF view; a view without a
				// ThemeItemViews tag gives false.
				return tag.gifView.isDecodeOver();
			} 
		}
		return false;
	}

	synchronized final void markClickTime() {
		lastClickTime = System.currentTimeMillis();
	}

    /**
     * hide some views
     *
     * @param root
     */
    private void hideExtraViews(View root) {
        if (gifNames != null) {
            // Hides unused cells by count: 1 name hides the bottom row and cell 2, 2 names hide
            // the bottom row, and 3 names hide cell 4; 4 or more keep all cells.
            switch (gifNames.length) {
                case 1:
                    root.findViewById(R.id.layout_bottom_row).setVisibility(View.GONE);
                    root.findViewById(R.id.rLayout_parent_2).setVisibility(View.GONE);
                    break;
                case 2:
                    root.findViewById(R.id.layout_bottom_row).setVisibility(View.GONE);
                    break;
                case 3:
                    root.findViewById(R.id.rLayout_parent_4).setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }
   
    /**
     * 返回该view的排序，从0开始，第一个是0，correspond with the order of views in the layout file
     *
     * @param view
     * @return
     */

    public int indexOfView(View view) {
        int index = -1;
        // The four cell parent ids map to 0..3; any other id gives -1.
        switch (view.getId()) {
            case R.id.rLayout_parent_1:
                index = 0;
                break;
            case R.id.rLayout_parent_2:
                index = 1;
                break;
            case R.id.rLayout_parent_3:
                index = 2;
                break;
            case R.id.rLayout_parent_4:
                index = 3;
        }
        return index;
    }

    public void startAllGifs() {
        if (gifViews != null && gifNames != null) {
            View v;
            ThemeItemViews tag;
            for (int i = 0; i < gifViews.size(); i++) {
                v = (View) gifViews.get(i);
                if (v != null) {
                    tag = (ThemeItemViews) v.getTag();
                    if (tag != null && tag.gifView != null) {
                        // Display is left to the host, which gets the cell's views and the name at
                        // the same position.
                        actionListener.showThemeImage(tag, gifNames[i]);
                    }
                }


            }
        }
    }

    public void setGifDuration(long time) {
        if (gifViews != null) {
            View v;
            ThemeItemViews tag;
            for (int i = 0; i < gifViews.size(); i++) {
                v = (View) gifViews.get(i);
                if (v != null) {
                    tag = (ThemeItemViews) v.getTag();
                    if (tag != null && tag.gifView != null) {
                        tag.gifView.advance(time);
                    }
                }

            }
        }
    }

    public void stopAllGifs() {
        if (gifViews != null) {
            View v;
            ThemeItemViews tag;
            for (int i = 0; i < gifViews.size(); i++) {
                v = (View) gifViews.get(i);
                if (v != null) {
                    tag = (ThemeItemViews) v.getTag();
                    if (tag != null && tag.gifView != null) {
                        tag.gifView.requestFrameDraw();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a RuntimeException when the activity lacks ThemeDataSource, since every
        // later display call goes through it.
        if (!(activity instanceof ThemeDataSource)) {
            throw new RuntimeException("the activity must implements ViewPageInterface");
        }
        actionListener = (ThemeDataSource) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state takes precedence over the arguments; onSaveInstanceState writes the same
        // two keys.
        if (savedInstanceState != null) {
            Logger.debug("ChooseFaceAdActvityGridViewFragment","savedInstanceState != null");
            pageIndex = savedInstanceState.getInt("PAGE_INDEX", 0);
            gifNames = savedInstanceState.getStringArray("GIF_ARRY");
        } else {
            pageIndex = getArguments().getInt("PAGE_INDEX");
            gifNames = getArguments().getStringArray("GIF_ARRY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, and cells are collected before startAllGifs so
        // it has views to fill.
        View root = inflater.inflate(R.layout.fragment_gifgrid, null);
        initGifViews(root);
        startAllGifs();
        // Unused cells are hidden only on the first page; later pages keep all four cells whatever
        // their name count.
        if (pageIndex == 0) {
            hideExtraViews(root);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys onCreate reads back, so a recreated page keeps its index and names.
        outState.putInt("PAGE_INDEX", pageIndex);
        outState.putStringArray("GIF_ARRY", gifNames);
    }
}
