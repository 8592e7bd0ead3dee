/*
 * Holds a shared Random seeded from System.nanoTime and a helper that computes the scale for
 * fitting one size into another.
 */
package com.renvozo.util.text;

import java.util.Random;

public class MathUtils {
    public static Random random = new Random(System.nanoTime());

    public static float computeFitRatio(float src_w, float src_h, float dst_w, float dst_h, boolean fitWidth) {
        if (fitWidth) {
            // The cross-multiplication compares src_h/dst_h with src_w/dst_w without dividing, so
            // fitWidth true returns the larger ratio and false the smaller: 200x100 into 100x100
            // gives 2 and 1. Sizes must be positive.
            if (dst_w * src_h > dst_h * src_w) {
                return src_h / dst_h;
            } else {
                return src_w / dst_w;
            }
        } else {
            if (dst_w * src_h > dst_h * src_w) {
                return src_w / dst_w;
            } else {
                return src_h / dst_h;
            }
        }
    }
}
