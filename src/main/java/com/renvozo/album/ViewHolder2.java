package com.renvozo.album;

import android.widget.ImageView;

/**
 * Holds the check and thumbnail views of one grid cell. It is stored as the cell's view tag.
 */
class ViewHolder2
{
    final ImageGridFragment owner;
    ImageView check;
    ImageView thumb;

    ViewHolder2(ImageGridFragment owner)
    {
        this.owner = owner;
    }
}
