package com.renvozo.facefactory.theme;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * A dialog key listener that consumes key code 84, Android's KEYCODE_SEARCH. It returns false for
 * every other key, so those are handled normally.
 */
class SearchKeyBlocker implements DialogInterface.OnKeyListener{
    final ThemePreviewDialogFragment owner;

    SearchKeyBlocker(ThemePreviewDialogFragment dialog)
    {
        owner = dialog;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == 84;
    }
}
