/*
 * Starts a CancelThread only when the reported state equals 1; every other state is ignored.
 */
package com.renvozo.facefactory.dialog;

final class CancelListener implements StateListener {

    @Override
    public void onStateChanged(int newState) {
        final int CANCEL_STATE = 1;
        if (newState == CANCEL_STATE) {
            new CancelThread(this).start();
        }
    }
}
