/*
 * DeepLinkRouter.route calls this with material_activity for links it does not open itself.
 */
package com.renvozo.facefactory.ad;

public interface OnLinkActionListener {

	public void onLinkAction(String subUrl);
}
