/*
 * Callbacks UnlockDialog makes on its host activity: select a theme, react to dismissal, open the
 * camera.
 */
package com.renvozo.facefactory.share;

public interface UnlockDialogListener {
    public void selectTheme(int position);

    public void onUnlockDismissed();
    
    public void openCamera();
}
