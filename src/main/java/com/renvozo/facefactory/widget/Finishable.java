/*
 * Declares one no-argument method, finish2, for implementing classes to provide.
 */
package com.renvozo.facefactory.widget;

public interface Finishable {
    public void finish2();
}
