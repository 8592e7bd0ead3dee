/*
 * Adapts the owning BucketListFragment's album list to list rows, reading that fragment's buckets,
 * inflater and imageLoader directly instead of holding data of its own. Each row shows the album
 * name, a formatted photo count, the album directory and a cover thumbnail requested through the
 * fragment's image loader.
 */
package com.renvozo.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.album.media.Album;

import java.io.File;

class BucketAdapter extends BaseAdapter {

    final BucketListFragment fragment;

    BucketAdapter(BucketListFragment bucketlistfragment) {
        super();
        fragment = bucketlistfragment;
    }

    @Override
    public int getCount() {
        // Zero while buckets is null, which is what a load that returned null leaves behind.
        return fragment.buckets != null ? fragment.buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // Rows are recycled: a view and holder are built only when there is no old view to reuse,
        // and otherwise the holder stored in the tag is refilled.
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.album_bucket_layout, null);
            ViewHolder holder = new ViewHolder(fragment);
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            holder.thumb.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.pathView = (TextView) view.findViewById(R.id.path);
            view.setTag(holder);
        }
        ViewHolder viewholder = (ViewHolder) view.getTag();
        viewholder.nameView.setText(((Album) fragment.buckets.get(position)).getName());
        // The count is formatted into the localized photo_with_count string.
        viewholder.countView.setText(String.format(fragment.getString(R.string.photo_with_count),
                Integer.valueOf(((Album) fragment.buckets.get(position)).getCount())));
        // Fills dirPath lazily from the cover file's parent. The stamp stored here is the parent
        // directory's modified time, which reload() later compares with the directory's.
        if (((Album) fragment.buckets.get(position)).getDirPath() == null) {
            File file = new File(((Album) fragment.buckets.get(position)).getCoverPath());
            ((Album) fragment.buckets.get(position)).setDirPath(file.getParent());
            ((Album) fragment.buckets.get(position)).setLastModified(file.getParentFile().lastModified());
        }
        viewholder.pathView.setText(((Album) fragment.buckets.get(position)).getDirPath());
        // The cover is requested on every bind, including rebinds of recycled rows, with the
        // fragment's loader handling the placeholder and the cache.
        fragment.imageLoader.loadImage(((Album) fragment.buckets.get(position)).getCoverPath(), viewholder.thumb, null);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
