/*
 * Places a new GuidePagerFragment in the home bottom layout and stores it as welcomeAd, unless the
 * activity is finishing. commitAllowingStateLoss lets the commit proceed after state is saved. Any
 * exception is printed and logged, not propagated.
 */
package com.renvozo.facefactory;

import android.support.v4.app.FragmentTransaction;

import com.renvozo.facefactory.theme.GuidePagerFragment;
import com.renvozo.util.log.Logger;

class HomeFragmentRunnable implements Runnable {
  final HomeActivity activity;

  HomeFragmentRunnable(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (this.activity.isFinishing()) return;
    try {
      FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
      this.activity.welcomeAd = GuidePagerFragment.newInstance(false);
      transaction.replace(R.id.home_bottom_layout, this.activity.welcomeAd).commitAllowingStateLoss();
    } catch (java.lang.Exception e) {
      e.printStackTrace();
      Logger.error(HomeActivity.TAG, e.getMessage());
    }
  }
}
