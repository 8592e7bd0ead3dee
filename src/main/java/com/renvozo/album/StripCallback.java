/*
 * Events the strip sends its host: a thumbnail was removed, or done was tapped.
 */
package com.renvozo.album;

public interface StripCallback
{
    void onThumbRemoved();

    void onConfirmClicked();
}
