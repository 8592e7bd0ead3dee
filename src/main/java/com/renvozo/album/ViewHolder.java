/*
 * Holds one bucket row's thumbnail, name, count and path views, so BucketAdapter looks them up
 * only once per inflated row.
 */
package com.renvozo.album;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final BucketListFragment fragment;
    ImageView thumb;
    TextView nameView;
    TextView countView;
    TextView pathView;

    ViewHolder(BucketListFragment bucketlistfragment) {
        super();
        fragment = bucketlistfragment;
    }
}
