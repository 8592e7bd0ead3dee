/*
 * Callback the pager invokes when the user keeps pulling past the last page.
 */
package com.renvozo.facefactory.theme;

public interface PageEndListener {
    void onReachEnd();
}
