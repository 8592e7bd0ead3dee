/*
 * Shows one suit's detail. On view creation it reads the SuitDetail argument, requests the full
 * SuitItem by the suit's id, and shows the loading view while it waits. On success it puts a
 * SuitImgFragement in the content container and fills up to five thumbnail slots from the item's
 * groups. Tapping a thumbnail swaps the content for a SuiteItemListFragment of that group; tapping
 * it again, or pressing Back, brings the image fragment back. The noSelection flag and the
 * selected state of the thumbnail views are shared state that toggleSelection, showSuitImages and
 * onKeyEvent keep in step.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.SuitDetail;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SuitDetailRequest;
import com.elvevik.gou.request.SuitItem;
import com.elvevik.gou.request.SuiteData;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DensityUtil;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美西按组货加载详细内容fragment
 */
public class MXSuitDetailFragment extends BaseFragment implements RefreshListener {
    /**
     * 专辑数据
     */
    private SuitDetail suit;

    /**
     * Last SuitItem received, kept so showSuitImages can rebuild the image fragment after a group
     * list was shown; it is null until the first successful response.
     */
    private SuitItem suitDetail;

    /**
     * Five fixed thumbnail slots bound in onViewCreated; groups beyond the fifth get no slot.
     */
    private ViewGroup[] thumbViews = new ViewGroup[5];

    private LoadingInfoView loadingView;
    private ViewGroup contentView;

    /**
     * True while the content shows the suit images and false while a group's item list is shown;
     * onKeyEvent uses it to decide whether to consume Back.
     */
    private boolean noSelection = true;

    /**
     * The selection is read before it is flipped. A selected slot means its list is on screen, so
     * a second tap returns to the images; otherwise the group's list replaces the content. After
     * the flip, a newly selected slot clears every other slot, so at most one slot is selected.
     */
    private void toggleSelection(View v, SuiteData data) {
        if (v.isSelected()) {
            showSuitImages();
            noSelection = true;
        } else {
            showItemList(data);
            noSelection = false;
        }

        v.setSelected(!v.isSelected());

        if (v.isSelected()) {
            for (int i = 0; i < thumbViews.length; i++) {
                if (v.getId() != thumbViews[i].getId()) {
                    thumbViews[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Called with the request's response. The image fragment is committed first, so the images
     * still show when groups is null or empty; in that case no thumbnails are set up.
     */
    private void showSuitDetail(SuitItem detail) {
        suitDetail = detail;

        Fragment fragment = new SuitImgFragement();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detail);
        fragment.setArguments(bundle);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(ViewIds.content, fragment);
        ft.commitAllowingStateLoss();

        List<SuiteData> list = detail.groups;
        if (null == list || list.size() <= 0)
            return;
        // Example: with 7 groups only slots 0 to 4 are filled; with 2 groups only slots 0 and 1
        // are made visible and wired.
        for (int i = 0; i < Math.min(thumbViews.length, list.size()); i++) {
            ViewGroup thumbView = thumbViews[i];
            ImageView imageView = (ImageView) thumbView.findViewById(ViewIds.thumb_image);

            thumbView.setVisibility(View.VISIBLE);

            ImageLoader.displayImage("babysnap", list.get(i).imageUrl, imageView);

            // Side length is (screen width - 48dp in pixels) / 5 with integer division, so five
            // squares fit across the screen. Example: 1080px wide at 3x density gives (1080 - 144)
            // / 5 = 187px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = params.width = (AppUtils.getScreenWidth(AppUtils.getAppContext())
                    - DensityUtil.dip2px(AppUtils.getAppContext(), 48.0F)) / 5;
            thumbView.setLayoutParams(params);

            // Captured as final so each slot's click listener keeps its own group.
            final SuiteData data = list.get(i);

            thumbView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleSelection(v, data);
                }
            });
        }
    }

    private void showItemList(SuiteData data) {
        Fragment fragment = new SuiteItemListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(AnimRes.suit_enter, AnimRes.suit_exit);
        ft.replace(ViewIds.content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the loading state, then starts the request with a message obtained under code 100. It
     * needs suit to be non-null, which onViewCreated checks before the first call.
     */
    private void loadDetail() {
        showLoading();

        // 通过网络获取专辑详情
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getsuitdetail");
        params.put("suitid", suit.id);

        Message msg = handler.obtainMessage(100);
        SuitDetailRequest task = new SuitDetailRequest(getActivity(), params, msg);
        task.execute();
    }

    /**
     * Does nothing until a detail has been loaded; otherwise it rebuilds the image fragment from
     * the stored SuitItem, using the same animations as the list.
     */
    private void showSuitImages() {
        if (null != suitDetail) {
            Fragment fragment = new SuitImgFragement();

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", suitDetail);
            fragment.setArguments(bundle);

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(AnimRes.suit_enter, AnimRes.suit_exit);
            ft.replace(ViewIds.content, fragment);
            ft.commitAllowingStateLoss();

            noSelection = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_suit_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no suit argument the method returns before binding views, so no request is made and
        // the view fields stay null.
        suit = (SuitDetail) getArguments().getSerializable("data");

        if (null == suit)
            return;

        thumbViews[0] = (ViewGroup) view.findViewById(ViewIds.thumb_1);
        thumbViews[1] = (ViewGroup) view.findViewById(ViewIds.thumb_2);
        thumbViews[2] = (ViewGroup) view.findViewById(ViewIds.thumb_3);
        thumbViews[3] = (ViewGroup) view.findViewById(ViewIds.thumb_4);
        thumbViews[4] = (ViewGroup) view.findViewById(ViewIds.thumb_5);

        loadingView = (LoadingInfoView) view.findViewById(ViewIds.suit_detail_loading);
        contentView = (ViewGroup) view.findViewById(ViewIds.content);
        // Retry from the loading view calls onRefresh, which reloads the same suit.
        loadingView.setRefreshListener(this);

        loadDetail();
    }

    @Override
    public void onRefresh() {
        loadDetail();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    /**
     * Back is consumed only while a group list is shown: it restores the images and clears the
     * selection of every slot. Any other key, or Back with nothing selected, goes to the base
     * class.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!noSelection) {
                showSuitImages();
                for (ViewGroup thumbView : thumbViews) {
                    thumbView.setSelected(false);
                }
                return true;
            }
        }

        return super.onKeyEvent(keyCode, event);
    }

    @Override
    protected void onRequestError(int requestCode, RequestError error) {
        super.onRequestError(requestCode, error);
    }

    /**
     * A failure keeps the content hidden and shows the error state on the loading view, from which
     * onRefresh can retry.
     */
    @Override
    protected void onRequestError(int requestCode, RequestError error, Object context) {
        super.onRequestError(requestCode, error, context);
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showError(true);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object response) {
        super.onRequestSuccess(requestCode, response);
        // 绘制详情页内容
        showSuitDetail((SuitItem) response);
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

}
