/*
 * Caches the screen's densityDpi and its ratio to 160 dpi once per process. Until initDensity
 * runs, the scale is 0 and dpToPx returns 0.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
	private static float density = 0;
	private static float densityScale = 0;
	private static boolean initialized = false;

	public static float getDensity() {
		return density;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at 480 dpi the scale is 3.0,
		// so 10.2 dp gives 30.6 + 0.5, which truncates to 31.
		return (int) (dp * densityScale + 0.5f);
	}

	public static synchronized void initDensity(Context context) {
		if (!initialized) {
			DisplayMetrics dm = new DisplayMetrics();
			density = context.getApplicationContext().getResources()
					.getDisplayMetrics().densityDpi;
			densityScale = getDensity() / 160;
			initialized = true;
		}
	}

	@Override
	public String toString() {
		return " dmDensityDpi:" + density;
	}
}
