/*
 * The three outcomes of a share reach the caller through these methods; only onError carries a
 * message.
 */
package com.renvozo.facefactory.dialog;

/**
 * 分享回调接口
 */
public interface ShareCallback {

    void onComplete();

    void onCancel();

    void onError(String errorMsg);
}
