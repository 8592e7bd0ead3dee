/*
 * Dialog fragment that shows one material's poster and an action button, keyed by a materialId
 * taken from its arguments or saved state. Each resume re-reads the material from
 * MaterialThemeDao. It then shows the cached poster from the ImageCache disk directory, or starts
 * a DownloadTask for it, and styles the button from the material's version, flags, price and
 * progress. Pressing the button starts MaterialDownloadService, asks it to cancel, runs a price
 * check before the choice is reported, or triggers an app update check. refreshMaterial,
 * updateData and onActionClicked dismiss the dialog for a non-positive id or a missing or
 * falsified material, and dismissal cancels any poster download.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.push.UpdateManager;
import com.renvozo.facefactory.support.DensityUtil;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.ResourceIndexHelper;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.facefactory.gif.DiskCachedBitmapLoader;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.net.NetworkUtils;
import com.renvozo.widget.MtRoundnessProgress;
import com.renvozo.widget.ToastHelper;

import java.io.File;

public class MaterialDetailsPopup extends DialogFragment implements View.OnClickListener {


    /**
     * Package-visible so DownloadTask can set progress and hide the ring. It is null until
     * initViews runs from onCreateDialog.
     */
    MtRoundnessProgress progressView;
    ImageView posterView;
    /**
     * Set in onAttach only when the activity implements MaterialSelectedListener, and null
     * otherwise. PurchaseCallback calls it with the chosen material.
     */
    MaterialSelectedListener listener;
    private int materialId;
    private FrameLayout actionButton;
    private TextView actionText;
    private TextView hintText;
    /**
     * Time in ms of the last click seen by isClickTooFast, recorded even for rejected clicks.
     */
    private long lastClickTime;
    /**
     * Id of the running poster download. DownloadTask resets it to -1 at the start,
     * DownloadProgressCallback sets it on connect, and CancelDownloadThread resets it to -1.
     * cancelDownload only issues an HTTP cancel while it is above 0.
     */
    int downloadId;
    /**
     * The latest poster task, kept so cancelDownload can stop it before a new download starts or
     * when the dialog is dismissed.
     */
    private DownloadTask downloadTask;

    /**
     * Stores the id in the arguments so onCreate can read it back when there is no saved state.
     */
    public static MaterialDetailsPopup newInstance(int materialId) {
        MaterialDetailsPopup popup = new MaterialDetailsPopup();
        Bundle bundle = new Bundle();
        bundle.putInt("materialId", materialId);
        popup.setArguments(bundle);
        return popup;
    }


    /**
     * Must run before refreshMaterial or updateActionView, which use these views without creating
     * them; onCreateDialog calls it.
     */
    private void initViews(View view) {
        this.posterView = (ImageView) view.findViewById(R.id.poster_image_details);
        this.progressView = (MtRoundnessProgress) view.findViewById(R.id.mt_download_progress);
        this.progressView.setColors(-2185159, -7648, -66582, -5409017);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        this.actionButton = (FrameLayout) view.findViewById(R.id.buy_button);
        this.actionButton.setOnClickListener(this);

        this.actionText = (TextView) view.findViewById(R.id.buy_text);
        this.hintText = (TextView) view.findViewById(R.id.buy_hint_text);

    }


    /**
     * canDownload is true on resume and false after DownloadTask succeeds. If the poster still
     * cannot be read after a download, it is not fetched again in a loop.
     */
    void refreshMaterial(boolean canDownload) {
        if (materialId <= 0) {
            dismiss();
            return;
        }

        Material material = MaterialThemeDao.getThemeById(materialId);
        if (material == null || material.isFalsified()) {
            dismiss();
            return;
        }

        // The button is styled whether or not the poster was found or a download started.
        boolean imageOK = showCachedPoster(material);
        if (!imageOK && canDownload) {
            downloadPoster(material);
        }

        updateActionView(material);
    }


    /**
     * Returns true only when the cached file decodes into a bitmap that is shown. It hides the
     * progress ring first whenever the activity and poster view exist. A detached fragment, an
     * empty md5 value or file name, a missing cache directory or file, or a failed decode all
     * return false.
     */
    private boolean showCachedPoster(Material material) {
        if (getActivity() != null) {
            if (posterView != null) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // The cache file name comes from the material's getFileMd5 value via
                // getFileNameFromUrl. downloadPoster passes the same value to DownloadTask.
                String posterMd5 = material.getFileMd5();
                if (!TextUtils.isEmpty(posterMd5)) {
                    String fileName = MediaFileUtils.getFileNameFromUrl(posterMd5);
                    if (!TextUtils.isEmpty(fileName)) {
                        BaseApplication baseApplication = (BaseApplication) BaseApplication.getInstance();
                        File directory = DiskCachedBitmapLoader.getDiskCacheDir(baseApplication, "ImageCache");
                        if (directory != null && directory.isDirectory()) {
                            File file = new File(directory, fileName);
                            DebugLog.debug("gwtest", "saveFile:" + file.getAbsolutePath());
                            if (file.exists()) {
                                // The target width is the screen width capped at
                                // toResourceIndex(300), and the height is that width times 4/3,
                                // multiplied before dividing. For example, a width of 300 gives a
                                // height of 400.
                                int portraitDefWidth = Math.min(DeviceUtils.getScreenWidth(), ResourceIndexHelper.toResourceIndex(300));
                                int portraitDefHeight = portraitDefWidth * 4 / 3;
                                if (portraitDefWidth > 0 && portraitDefHeight > 0) {
                                    Bitmap bitmap = ShareUtil.extractThumbnail(file.getAbsolutePath(), portraitDefHeight, portraitDefWidth,
                                            false, ResourceIndexHelper.toResourceIndex(10), false);
                                    if (bitmap != null) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            posterView.setBackgroundResource(0);
                                            posterView.setImageBitmap(bitmap);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            DebugLog.debug("gwtest", "getActivity()==null");
        }
        return false;
    }

    /**
     * Clears the poster, then downloads only when NetTools reports status 1 or -5; any other
     * status shows the no-network icon instead.
     */
    private void downloadPoster(Material material) {
        if (posterView != null) {
            posterView.setImageResource(0);
            int netStatus = NetTools.checkNetConnection(getActivity());
            if (netStatus == 1 || netStatus == -5) {
                // Cancels any earlier DownloadTask before a new one starts, because both would
                // write to downloadId and the progress ring.
                cancelDownload();
                DebugLog.debug("gwtest", "downloadPosterImage");
                if (progressView != null) {
                    progressView.setProgress(0);
                    progressView.setVisibility(View.VISIBLE);
                }
                downloadTask = new DownloadTask(this);
                downloadTask.execute(material.getFileMd5());
            } else {
                posterView.setImageResource(R.drawable.icon_no_network);
            }
        }
    }


    /**
     * Returns true when less than 600 ms have passed since the previous click. The time is updated
     * on every call, so a run of quick taps keeps being rejected. For example, with taps at 0, 500
     * and 1000 ms, the second and third are both rejected.
     */
    private synchronized boolean isClickTooFast() {
        boolean clickTooFast = true;
        if (System.currentTimeMillis() - lastClickTime < 600L) {
            clickTooFast = true;
        } else {
            clickTooFast = false;
        }
        lastClickTime = System.currentTimeMillis();
        return clickTooFast;
    }

    /**
     * Called before each new poster download and from onDismiss. The HTTP cancel runs on a
     * CancelDownloadThread only when an id above 0 was recorded. The task is also cancelled, and
     * DownloadTask checks isCancelled before touching the views.
     */
    private void cancelDownload() {
        DebugLog.debug("gwtest", "cancel Download Id:" + downloadId);
        if (downloadId > 0) {
            CancelDownloadThread downThread = new CancelDownloadThread(this);
            downThread.start();
        }
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Paid path: hands a PurchaseCallback to MaterialsManager.showWaitDialog. The callback
     * compares the price of the material it receives with this one before reporting the choice to
     * the listener.
     */
    private void confirmDownload(Material material) {
        PurchaseCallback callback = new PurchaseCallback(this, material);
        MaterialsManager.showWaitDialog(getActivity(), callback, material);
    }


    /**
     * Checks run in order: network status, material lookup, then app version. With a current
     * version, hasFlagThirtyTwo makes the press send a cancel intent to MaterialDownloadService.
     * Otherwise a free material, flag 8, flag 4 or progress above 0 starts the service directly,
     * and only the remaining priced materials go through confirmDownload.
     */
    private void onActionClicked() {
        int netStatus = NetTools.checkNetConnection(getActivity());
        if (netStatus == 1 || netStatus == -5) {
            if (materialId <= 0) {
                dismiss();
                return;
            }
            Material material = MaterialThemeDao.getThemeById(materialId);
            if (material == null || material.isFalsified()) {
                dismiss();
                return;
            }

            // An app older than the material's required version only triggers UpdateManager's
            // update check and dismisses.
            int versionCode = AppConfig.getInstance().getVersionCode();
            if (versionCode >= material.getVersion()) {
                if (!material.hasFlagThirtyTwo()) {
                    if (material.getRealPrice() <= 0.0 || material.hasFlagEight()
                            || material.hasFlagFour() || material.getProgress() > 0) {
                        Intent intent = new Intent(getActivity(), MaterialDownloadService.class);
                        intent.putExtra("materialId", material.getMaterialId());
                        getActivity().startService(intent);
                        dismiss();
                        return;
                    }
                    confirmDownload(material);
                    return;
                }

                // The isCancel extra alongside the id tells the service to cancel this material's
                // download; the dialog then shows a toast and closes.
                Intent intent = new Intent(getActivity(), MaterialDownloadService.class);
                intent.putExtra("isCancel", true);
                intent.putExtra("materialId", material.getMaterialId());
                getActivity().startService(intent);
                ToastHelper.show(getResources().getString(R.string.task_is_canceled));
                dismiss();
            } else {
                UpdateManager.getInstance(getActivity()).
                        checkUpdate(AppConfig.isTestMode(getResources()));
                dismiss();
            }
        } else {
            NetworkUtils.showNetError(getActivity());
        }
    }


    /**
     * Picks one of six looks for the button: exclusive (disabled), cancel, the buy hint label, a
     * paid or free unlock, a plain download label, or an update prompt when the app version is
     * lower than the material's. Each branch sets the color, size, padding and background again,
     * because the same views are restyled on every refresh.
     */
    private void updateActionView(Material material) {
        // The same version test as onActionClicked, so the label matches what a press will do.
        if (AppConfig.getInstance().getVersionCode() >= material.getVersion()) {
            hintText.setVisibility(View.GONE);
            if (material.hasFlagSixteen()) {
                actionText.setTextColor(-7874277);
                actionText.setTextSize(20);
                actionText.setText(R.string.has_exclusive);
                actionText.setPadding(DensityUtil.dpToPx(35), 0, 0, 0);
                actionButton.setBackgroundResource(R.drawable.exclusive_button);
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
                // Progress above 0 takes precedence over price, matching onActionClicked, which
                // starts the service directly for such materials.
                if (material.getProgress() > 0) {
                    if (material.hasFlagThirtyTwo()) {
                        actionText.setTextColor(0xffff4444);
                        actionText.setText(R.string.cancel);
                        actionText.setPadding(DensityUtil.dpToPx(35), 0, 0, 0);
                        actionButton.setBackgroundResource(R.drawable.cancel_download_button);
                    } else {
                        actionText.setTextColor(-1);
                        actionText.setText(R.string.buy_hint);
                        actionText.setPadding(0, 0, 0, 0);
                        actionButton.setBackgroundResource(R.drawable.buy_button_back);
                    }
                    actionText.setTextSize(20);

                } else {
                    actionText.setPadding(0, 0, 0, 0);
                    // A material counts as priced when flag 4 is set, or when it has a positive
                    // real price without flag 8. For example, price 1.5 with no flags shows
                    // unlock_theme formatted with 1.5, while the same price with flag 8 falls
                    // through to the plain download label.
                    if ((!material.hasFlagEight() && material.getRealPrice() > 0.0)
                            || material.hasFlagFour()) {
                        actionButton.setBackgroundResource(R.drawable.pay_button);
                        actionText.setTextColor(-3901440);
                        actionText.setTextSize(20);
                        double realPrice;
                        if (material.hasFlagFour()) {
                            // Flag 4 shows unlock_free formatted with 0.0, whatever the stored
                            // price is.
                            actionText.setText(String.format(getString(R.string.unlock_free), 0.0));
                        } else {
                            realPrice = material.getRealPrice();
                            if (realPrice < 0.0) {
                                dismiss();
                                return;
                            } else {
                                actionText.setText(String.format(getString(R.string.unlock_theme),
                                        realPrice));
                            }
                        }
                    } else {
                        actionButton.setBackgroundResource(R.drawable.buy_button_back);
                        actionText.setTextColor(-1);
                        actionText.setTextSize(20);
                        actionText.setText(R.string.detail_download_hint);
                    }
                }
            }

        } else {
            // Re-enables the button and resets the padding, because an earlier refresh may have
            // left the disabled exclusive look.
            actionButton.setBackgroundResource(R.drawable.buy_button_back);
            actionButton.setEnabled(true);
            actionText.setPadding(0, 0, 0, 0);
            actionText.setTextColor(-1);
            actionText.setTextSize(13.5f);
            actionText.setText(R.string.recommend_update);
            hintText.setTextColor(-1);
            hintText.setTextSize(18.f);
            hintText.setText(R.string.update_now_hint);
            hintText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Lighter refresh for outside callers. It makes the same id and material checks as
     * refreshMaterial but only restyles the button, leaving the poster and any download alone.
     */
    public void updateData() {
        DebugLog.debug("gwtest", "Material Details Popup updateData");
        if (materialId <= 0) {
            dismiss();
            return;
        }
        Material material = MaterialThemeDao.getThemeById(materialId);
        if (material == null || material.isFalsified()) {
            dismiss();
            return;
        }
        updateActionView(material);
    }

    @Override
    public void onAttach(Activity activityArg) {
        super.onAttach(activityArg);
        if (activityArg instanceof MaterialSelectedListener) {
            this.listener = (MaterialSelectedListener) activityArg;
        }
    }

    /**
     * Every click, on either button, goes through isClickTooFast, so a close tap right after an
     * action tap is ignored too.
     */
    @Override
    public void onClick(View view) {
        if (!this.isClickTooFast()) {
            switch (view.getId()) {
                case R.id.close_button:
                    this.dismiss();
                    break;
                case R.id.buy_button:
                    this.onActionClicked();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A saved bundle is used whenever one exists, even without the key, in which case materialId
     * stays 0 and the first refresh dismisses. The arguments are read only on first creation.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.materialId = bundle.getInt("materialId", 0);
        } else {
            this.materialId = this.getArguments().getInt("materialId", 0);
        }
    }

    /**
     * Views are built here, so initViews has run before onResume calls refreshMaterial. The
     * content is sized by toResourceIndex(320) by toResourceIndex(420), and outside touches do not
     * close the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        DebugLog.debug("gwtest", "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), 2131296618);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.material_details_popup, null);
        this.initViews(view);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ResourceIndexHelper.
                toResourceIndex(320), ResourceIndexHelper.toResourceIndex(420)));
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Stops the poster download so it no longer updates the views of a closed dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DebugLog.debug("gwtest", "MaterialDetailsPopup onDismiss");
        this.cancelDownload();
    }

    /**
     * Every resume re-reads the material, and it may start a poster download.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMaterial(true);
    }

    /**
     * Only a positive id is saved, which pairs with the id checks that dismiss the popup on
     * restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (materialId > 0) {
            outState.putInt("materialId", materialId);
        }
    }
}
