/*
 * Grid adapter over the owning FilterPageFragment's items, a list of image paths. Each cell's
 * image is loaded through the host's FilterOperateListener.loadImage, and a new ImageLoadCallback
 * reports the outcome for that position. The check mark is shown only while the owner is in mode
 * 2, so a notifyDataSetChanged after a mode switch redraws every cell.
 */
package com.renvozo.facefactory.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvozo.facefactory.R;

class FilterGridAdapter extends BaseAdapter {
    private Context context;

    final FilterPageFragment owner;

    public FilterGridAdapter(FilterPageFragment fragment, Context context) {
        super();
        owner = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null items list, as after refreshPage gets null from the host, yields an empty grid.
        return owner.items == null ? 0 : owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.items == null ? null : owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        // Inflated cells keep their GridViewHolder in the view tag, so recycled cells skip the
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(owner.getActivity(),
                    R.layout.adapter_filter_griditem, null);
            viewHolder = new GridViewHolder(owner);

            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.filter_icon);
            viewHolder.checkMark = (ImageView) convertView
                    .findViewById(R.id.filter_deletemark);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        if (owner.mode == 2) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.INVISIBLE);
        }
        // Items are cast to String, so the host must supply path strings.
        String path = (String) owner.items.get(position);
        owner.operateListener.loadImage(path, viewHolder.imageView,
                new ImageLoadCallback(this, position));
        return convertView;
    }
}
