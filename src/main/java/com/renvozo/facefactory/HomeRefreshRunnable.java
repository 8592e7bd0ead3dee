/*
 * Runnable that asks the home activity to create its shortcut if needed.
 */
package com.renvozo.facefactory;

class HomeRefreshRunnable implements Runnable {
  final HomeActivity activity;

  HomeRefreshRunnable(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.createShortcutIfNeeded();
  }
}
