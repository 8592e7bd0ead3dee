/*
 * Contract for the host Activity: it loads the preview image, says whether the request carries a
 * transaction to answer, supplies that transaction, and is told when the dialog is dismissed.
 */
package com.renvozo.facefactory.share;

import com.renvozo.facefactory.theme.ThemeItemViews;

public interface ShareDialogListener {

    void showThemeImage(ThemeItemViews themeItemViews, String strAppendix);

    boolean isAlipayRequest();

    String getAlipayTransaction();

    void onDismissed();

}
