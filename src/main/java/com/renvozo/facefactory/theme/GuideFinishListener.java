/*
 * Single-callback contract signalling that the guide has finished; it takes no arguments and
 * returns nothing.
 */
package com.renvozo.facefactory.theme;

public interface GuideFinishListener {

	void onGuideFinished();

}
