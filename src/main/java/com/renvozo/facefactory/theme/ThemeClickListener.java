/*
 * Sends every click to the owning ThemeListFragment's openMaterialCenter, whichever view was
 * clicked.
 */
package com.renvozo.facefactory.theme;

import android.view.View;

class ThemeClickListener implements View.OnClickListener{
    final ThemeListFragment owner;

    ThemeClickListener(final ThemeListFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.openMaterialCenter();
    }
    
}
