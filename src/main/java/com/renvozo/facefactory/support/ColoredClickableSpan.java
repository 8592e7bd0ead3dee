/*
 * Base class for clickable text spans that draw link text in the given color, with no underline
 * and no background highlight; subclasses supply onClick.
 */
package com.renvozo.facefactory.support;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

abstract class ColoredClickableSpan extends ClickableSpan {
    private int linkColor;
    public ColoredClickableSpan(int linkColor) {
        this.linkColor = linkColor;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor (linkColor);
        textPaint.drawableState = null;
        textPaint.setUnderlineText (false);
        textPaint.bgColor = 0;
    }
}
