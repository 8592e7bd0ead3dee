/*
 * Receives the consent outcome: true when the user accepts now or accepted earlier, false when a
 * dialog is cancelled.
 */
package com.renvozo.facefactory.support;

public interface ProtocolResultCallback {
    void onResult(boolean hasAccepted);
}
