/*
 * Shows one type of material, chosen by the materialType argument, in a list backed by
 * MaterialAdapter, and reloads rows from MaterialThemeDao on every resume. When local data is
 * missing or stale, it asks the hosting activity through ReloadListener to schedule a remote
 * reload, and onDataRefresh brings the result back in. Taps arrive through FragmentItemListener
 * and open either the details popup or the delete confirmation, each only for materials that pass
 * the signature check. A recommendId opens that theme's details popup once, after a successful
 * local load.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AlertDialogFragment;
import com.renvozo.facefactory.support.DensityUtil;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.ui.list.FetcherType;
import com.renvozo.util.ui.list.ImageListFragment;

import java.util.LinkedList;

public class MaterialListFragment extends ImageListFragment {

    /**
     * Created in onViewCreated; calls that arrive earlier skip the adapter because it is null.
     */
    private MaterialAdapter adapter;
    /**
     * Defaults to 1 unless the arguments or saved state give a non-negative value. Type 1 enables
     * the recommendation popup and the stale-data reload; type 2 shows a no-face image when empty.
     */
    private int materialType = 1;
    /**
     * A positive value means a popup is pending. It is set to 0 once handled and saved with the
     * instance state, so recreation doesn't show it again.
     */
    private int recommendId;
    /**
     * Null when the activity doesn't implement ReloadListener, in which case reload requests are
     * dropped.
     */
    private ReloadListener callback;
    MaterialItemListener itemListener = new FragmentItemListener(this);

    /**
     * Omits recommendId when it isn't positive, and onCreate then reads it as 0.
     */
    public static MaterialListFragment newInstance(
            int materialType, int recommendId) {
        MaterialListFragment frag = new MaterialListFragment();
        Bundle args = new Bundle();
        args.putInt("materialType", materialType);
        if (recommendId > 0) {
            args.putSerializable("recommendId", recommendId);
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * Refuses a missing or falsified material; the check also resets a falsified material's stored
     * status. Then it removes any earlier delete dialog and shows a new one that carries the
     * material as its data.
     */
    void showDeleteDialog(final Material m) {
        if (m == null || m.isFalsified()) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag("MaterialDeleteDialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }

        // commit throws if the activity's state is already saved, unlike the
        // commitAllowingStateLoss used in showPosterDialog.
        ft.commit();
        AlertDialogFragment alert = AlertDialogFragment.newInstance(
                getString(R.string.settting_delete_message),
                getString(R.string.delete),
                getString(R.string.cancel),
                2131296617
        );
        alert.setData(m);
        alert.show(getActivity().getSupportFragmentManager(), "MaterialDeleteDialog");
    }

    /**
     * Uses the same guard and single-instance removal as showDeleteDialog, then opens
     * MaterialDetailsPopup for the material's id under the tag that loadMaterials later looks up.
     */
    final void showPosterDialog(Material m) {
        if (m == null || m.isFalsified()) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();

        Fragment dialog = fm.findFragmentByTag("MaterialPosterDialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }

        ft.commitAllowingStateLoss();

        MaterialDetailsPopup.newInstance(m.getMaterialId())
                .show(getActivity().getSupportFragmentManager(), "MaterialPosterDialog");
    }

    @Override
    protected FetcherType getFetcherType() {
        return FetcherType.NET_FETCHER;
    }

    /**
     * Entry point for download updates; ignored until the view, and so the adapter, exists.
     */
    public void updateMaterial(Material m) {
        if (this.adapter != null) {
            this.adapter.updateMaterial(m);
        }
    }

    /**
     * Loads local rows first, then decides whether to ask for a remote reload, then refreshes an
     * open details popup. isLoadRemoteImmediately is true from onResume and false from
     * onDataRefresh, so a finished refresh never schedules another reload.
     */
    public void loadMaterials(boolean isLoadRemoteImmediately) {
        // Dialogs and views below need getActivity(), so nothing runs while detached or finishing.
        if ((getActivity() == null) || (getActivity().isFinishing())) {
            return;
        }

        LinkedList<MaterialList> items = MaterialThemeDao.getMaterialList(this.materialType);
        if (items != null) {
            DebugLog.debug("gwtest", "local data is exist and right");
            if (adapter != null) {
                adapter.setItems(items);
            }
            // recommendId is cleared even when the theme isn't found, so later resumes don't retry
            // the popup.
            if ((this.materialType == 1)
                    && (this.recommendId > 0)) {
                Material m = MaterialThemeDao.getThemeById(this.recommendId);
                if (m != null) {
                    showPosterDialog(m);
                    MaterialThemeDao.saveRecommendId(m.getPosition());
                }
                this.recommendId = 0;
            }
        } else {
            if (adapter != null) {
                // Clears old rows so the list's empty view can show.
                adapter.setItems(null);
            }

            // Type 2 never requests a reload here; it adds a fixed empty image to the list's
            // parent, only once.
            if (this.materialType == 2) {
                if (getListView().getEmptyView() == null) {
                    ImageView emptyView = new ImageView(getActivity());
                    emptyView.setScaleType(ImageView.ScaleType.CENTER);
                    emptyView.setImageResource(R.drawable.btn_settting_noface);
                    ((ViewGroup) getListView().getParent()).addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
                    getListView().setEmptyView(emptyView);
                }
            } else if (isLoadRemoteImmediately) {
                if (callback != null) {
                    callback.scheduleReload(500, true);
                }
                return;
            }

        }

        // Only a resume-driven load of type 1 gets here. It asks for a slower reload after 1000 ms
        // when the DAO reports that the cached list is due for an update.
        if ((isLoadRemoteImmediately) && (this.materialType == 1)
                && MaterialThemeDao.isUpdateDue()) {
            DebugLog.debug("gwtest", "local data time over,need refenerce");
            if (callback != null) {
                callback.scheduleReload(1000, false);
            }
        }

        if (getActivity() != null) {
            // Updates a details popup that is already open so it shows the reloaded data.
            MaterialDetailsPopup detailsPopup = (MaterialDetailsPopup) getActivity().getSupportFragmentManager().findFragmentByTag("MaterialPosterDialog");
            if (detailsPopup != null) {
                detailsPopup.updateData();
            }
        }
    }

    /**
     * On success, reloads local rows without requesting another remote load; on failure, shows an
     * error image as the empty view, added only once.
     */
    public void onDataRefresh(boolean isSuccess) {
        if (isSuccess) {
            loadMaterials(false);
        } else if (getListView().getEmptyView() == null) {
            ImageView emptyView = new ImageView(getActivity());
            emptyView.setScaleType(ImageView.ScaleType.CENTER);
            emptyView.setImageResource(R.drawable.btn_settting_anr);
            ((ViewGroup) getListView().getParent()).addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
            getListView().setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean retainCacheOnDestroy() {
        return false;
    }

    public int getMaterialType() {
        return this.materialType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if ((activity instanceof ReloadListener)) {
            this.callback = ((ReloadListener) activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments; a missing or negative type falls back to 1.
        if (savedInstanceState != null) {
            this.materialType = savedInstanceState.getInt("materialType", -1);
            this.recommendId = savedInstanceState.getInt("recommendId", 0);
        } else {
            this.materialType = getArguments().getInt("materialType", -1);
            this.recommendId = getArguments().getInt("recommendId", 0);
        }
        if (this.materialType < 0) {
            this.materialType = 1;
        }
        DebugLog.debug("gwtest", "materialType:" + this.materialType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the fragment was away and may
        // trigger a remote reload.
        loadMaterials(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("materialType", this.materialType);
        outState.putInt("recommendId", this.recommendId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingImage(R.drawable.bg_homepage_refresh);
        this.adapter = new MaterialAdapter(getActivity());
        this.adapter.setListener(this.itemListener);
        setListAdapter(this.adapter);
        getListView().setSelected(false);

        // Type 1 lists have no divider; other types get a 1 dp grey divider.
        if (this.materialType == 1) {
            getListView().setDividerHeight(0);
        } else {
            getListView().setDivider(new ColorDrawable(0xffe5e5e5));
            getListView().setDividerHeight(DensityUtil.dpToPx(1.0F));
        }
        getListView().setSelector(android.R.color.transparent);
        getListView().setBackgroundColor(0xfff8f8f8);
    }
}
