/*
 * Wraps an InputConnection for the list: fullscreen reports and key events go to the owner's
 * defaultInputConnection rather than the wrapped target, and the editor's Done action hides the
 * soft keyboard.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

class ListInputConnection extends InputConnectionWrapper {
    final AbsHorizontalListView owner;

    ListInputConnection(AbsHorizontalListView outerClass, InputConnection target, boolean mutable) {
        super(target, mutable);
        owner = outerClass;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return owner.defaultInputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        // Done is reported handled even when no InputMethodManager is available; every other
        // action returns false without reaching the wrapped target or defaultInputConnection.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(owner.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return owner.defaultInputConnection.sendKeyEvent(event);
    }
}
