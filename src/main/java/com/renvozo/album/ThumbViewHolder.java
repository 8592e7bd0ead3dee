/*
 * Caches a grid cell's check and thumbnail views so getView avoids repeated lookups.
 */
package com.renvozo.album;

import android.widget.ImageView;

class ThumbViewHolder
{
    final ImageGridFragment owner;
    ImageView check;
    ImageView thumb;

    ThumbViewHolder(ImageGridFragment owner)
    {
        this.owner = owner;
    }
}
