/*
 * Screen that hosts the materials list fragment in two tabs. Tab 1 is the owned list; tab 2 is
 * opened from the title's right button. Back from tab 2 returns to tab 1, and from tab 1 finishes.
 * A material broadcast receiver is registered only while resumed, and a connectivity receiver for
 * the whole lifetime. scheduleReload collapses reload requests into one delayed runnable.
 * Confirmed delete dialogs start a DeleteMaterialTask. On destroy it clears the image cache,
 * cancels loading and refreshes materials.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AlertDialogFragment;
import com.renvozo.facefactory.app.AlertDialogListener;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.gif.AsyncImageLoader;
import com.renvozo.util.log.DebugLog;
import com.renvozo.widget.ToastHelper;

public class MaterialsThemeActivity extends AppBaseFragmentActivity
    implements View.OnClickListener, MaterialSelectedListener, ReloadListener, AlertDialogListener {
  /**
   * Taken from the launching intent; the first switchTab hands it to the fragment and resets it to
   * 0.
   */
  private int recommendId;
  private TextView titleView;
  /**
   * Fragment currently in con_fragment; its getMaterialType() value tells goBack which tab is
   * open.
   */
  MaterialListFragment contentFragment;

  /**
   * Registered in onResume and unregistered in onPause; the object is reused across those calls.
   */
  private MaterialsUpdateReceiver messageReceiver = null;
  /**
   * Registered in onCreate for connectivity changes and unregistered in onDestroy.
   */
  private DelayedRefreshReceiver networkReceiver = null;

  Handler handler = new ThemeHandler(this);
  /**
   * Holds the scanNetwork value from the latest scheduleReload call.
   */
  boolean postDelayedFlag = true;
  Runnable delayedRunnable = new StartLoadingRunnable(this);

  Runnable updateRunnable = new CheckDownloadingRunnable(this);

  Dialog progressDialog;
  /**
   * Cancelled in onDestroy if it has not been cancelled already.
   */
  MaterialsLoadTask loadTask;

  private void initViews() {
    this.titleView = ((TextView) findViewById(R.id.title_msg));

    findViewById(R.id.title_left_btn).setOnClickListener(this);
    findViewById(R.id.title_right_txt).setOnClickListener(this);

    switchTab(1);
  }

  private void switchTab(int tabId) {
    // The progress bar shows only on tab 1.
    if (tabId == 1)
      findViewById(R.id.progress_bar_process).setVisibility(View.VISIBLE);
    else {
      findViewById(R.id.progress_bar_process).setVisibility(View.INVISIBLE);
    }

    // Re-read from the fragment manager, so the fragment actually shown is the one removed.
    this.contentFragment = ((MaterialListFragment) getSupportFragmentManager().findFragmentById(
        R.id.con_fragment));

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    if (this.contentFragment != null) {
      // Animations are set only when the current fragment's getMaterialType() value differs from
      // tabId. Tab 1 slides in from the left; other tabs slide in from the right.
      if (this.contentFragment.getMaterialType() != tabId) {
        if (tabId == 1)
          transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
        else {
          transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
      }
      // Removing inside the same transaction as the replace lets one commit swap the tabs.
      transaction.remove(this.contentFragment);
    }

    // The recommended id only applies to the first fragment shown.
    this.contentFragment = MaterialListFragment.newInstance(tabId, this.recommendId);
    this.recommendId = 0;

    // commit schedules the swap; it is applied later on the main thread.
    transaction.replace(R.id.con_fragment, this.contentFragment).commit();
  }

  private void goBack() {
    // From tab 2, returns to tab 1 and restores the title and right button; from any other tab,
    // finishes the activity.
    if ((this.contentFragment != null) && (this.contentFragment.getMaterialType() == 2)) {
      switchTab(1);
      this.titleView.setText(R.string.home_materials_btn);
      findViewById(R.id.title_right_txt).setVisibility(View.VISIBLE);
    } else {
      finish();
    }
  }

  @Override
  public void scheduleReload(long delay, boolean scanNetwork) {
    this.postDelayedFlag = scanNetwork;
    this.handler.removeCallbacks(this.delayedRunnable);
    this.handler.postDelayed(this.delayedRunnable, delay);
  }

  @Override
  public void onMaterialChosen(Material material) {
    ToastHelper.show(getString(R.string.material_selected_tip));
  }

  @Override
  public void onOkClicked(AlertDialogFragment dialog) {
    DebugLog.print("gwtest", "onPositiveClick");
    // The dialog's data is the material to delete, passed to DeleteMaterialTask as a one-element
    // array.
    Material material = (Material) dialog.getData();
    new DeleteMaterialTask(this).execute(new Material[]{material});

    dialog.dismiss();
  }

  @Override
  public void onCancelClicked(AlertDialogFragment dialog) {
    dialog.dismiss();
  }

  @Override
  public boolean requiresStorage() {
    return true;
  }

  @Override
  public void onExtraClicked(AlertDialogFragment dialog) {
  }

  @Override
  public boolean shouldCloseOnSystemDialog() {
    return false;
  }

  @Override
  public void onHomeKeyPressed() {
  }

  @Override
  public void onBackPressed() {
    goBack();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_btn:
        goBack();
        break;
      case R.id.title_right_txt:
        this.titleView.setText(R.string.materials_shop_title);

        findViewById(R.id.title_right_txt).setVisibility(View.GONE);
        // Tab 2 hides the right button; goBack shows it again when going back.
        switchTab(2);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.materials_center_layout);

    this.recommendId = getIntent().getIntExtra("recommendId", 0);

    initViews();

    // Connectivity changes reach networkReceiver for as long as the activity lives.
    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    if (this.networkReceiver == null)
      this.networkReceiver = new DelayedRefreshReceiver(this);
    registerReceiver(this.networkReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    DebugLog.print("gwtest", "MaterialThemeActivity onDestroy");
    AsyncImageLoader.clearCache(getSupportFragmentManager());

    if ((this.loadTask != null) && (!this.loadTask.isCancelled())) {
      this.loadTask.cancel(true);
    }

    // Runs on every destroy, with the test-mode flag read from resources.
    MaterialsManager.refreshMaterials(AppConfig.isTestMode(getResources()));

    if (this.networkReceiver != null) {
      unregisterReceiver(this.networkReceiver);
    }

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with onResume so material broadcasts are handled only while the screen is in front.
    if (this.messageReceiver != null) unregisterReceiver(this.messageReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    IntentFilter filter = new IntentFilter("com.renvozo.facefactory.MaterialsCenter.MessageFilter");

    if (this.messageReceiver == null)
      this.messageReceiver = new MaterialsUpdateReceiver(this);
    registerReceiver(this.messageReceiver, filter);
  }
}
