/*
 * Callback the host activity implements; the last guide page's next button calls it to end the
 * guide.
 */
package com.renvozo.facefactory.theme;

public interface GuideActionListener {

	public void onGuideFinished();

}
