package com.renvozo.facefactory.widget;

/**
 * Told by ArrowIndicatorViewGroup when its arrow may be animated.
 */
public interface CanDoAnimationListener {
	void onCanDoAnimation();
}
