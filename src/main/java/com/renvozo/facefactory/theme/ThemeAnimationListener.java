/*
 * Calls the owning ThemeListFragment's showIfCurrent with the view it was created for when the
 * indicator animation ends. Start and repeat events are ignored. ThemeScrollListener makes the
 * same call for an animation that never started.
 */
package com.renvozo.facefactory.theme;

import android.view.View;
import android.view.animation.Animation;

import com.renvozo.util.log.Logger;

class ThemeAnimationListener implements Animation.AnimationListener {

    final ThemeListFragment owner;
    final View view;

    ThemeAnimationListener(final ThemeListFragment owner, final View view) {
        this.owner = owner;
        this.view = view;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.debug("ThemeListFragment", " onAnimationEnd : ");
        owner.showIfCurrent(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
