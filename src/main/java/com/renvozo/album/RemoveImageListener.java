/*
 * Positive button of the aspect ratio confirmation. It dismisses the dialog, then picks the image
 * at the stored grid position through the host and refreshes the grid so its check mark shows.
 */
package com.renvozo.album;

import android.content.DialogInterface;

import com.renvozo.album.media.MediaItem;

class RemoveImageListener implements DialogInterface.OnClickListener {

    final ImageGridFragment fragment;
    final int position;

    RemoveImageListener(ImageGridFragment imagegridfragment, int i) {
        super();
        fragment = imagegridfragment;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        fragment.listener.toggleItem((MediaItem) fragment.images.get(position));
        fragment.adapter.notifyDataSetChanged();
    }
}
