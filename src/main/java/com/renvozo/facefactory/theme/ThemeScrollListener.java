/*
 * Reacts to scroll-state changes of the horizontal theme list, and ignores scroll positions. When
 * the state becomes 2 and the indicator view holds an animation that has not started, the current
 * view is shown directly through showIfCurrent. The indicator's animation is then cleared.
 */
package com.renvozo.facefactory.theme;

import android.view.animation.Animation;

import com.renvozo.facefactory.widget.AbsHorizontalListView;
import com.renvozo.facefactory.widget.OnScrollListener;
import com.renvozo.util.log.Logger;

class ThemeScrollListener implements OnScrollListener {
   final ThemeListFragment owner;

  ThemeScrollListener(final ThemeListFragment owner) {
      this.owner = owner;

  }
  
  @Override
  public void onScrollStateChanged(AbsHorizontalListView view, int scrollState) {
      Logger.debug("ThemeListFragment", "onScrollSateChanged:" + scrollState);
      if (scrollState == 2) {
          if (owner.indicatorView != null) {
              Animation animation = owner.indicatorView.getAnimation();
              // Only a set but unstarted animation triggers the direct call. In every case with an
              // indicator view, its animation is cleared below.
              if (animation != null && !animation.hasStarted()) {
                  owner.showIfCurrent(owner.currentView);
              }
              owner.indicatorView.clearAnimation();
          }
      }
  }
  
  @Override
  public void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  
}
