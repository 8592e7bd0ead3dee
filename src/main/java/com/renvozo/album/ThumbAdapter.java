/*
 * Adapts the owning grid fragment's image list to square, centre-cropped thumbnail cells. Each
 * cell shows a check when its URI is in PickedImages. setItemHeight stores a height, rebuilds the
 * shared layout params, resizes the owner's image loader to match and redraws. getView applies
 * those params to new or recycled cells through a ThumbViewHolder kept in the view tag.
 */
package com.renvozo.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.facefactory.R;
import com.renvozo.album.media.MediaItem;

class ThumbAdapter extends BaseAdapter
{
    final ImageGridFragment owner;
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Current cell height; 0 until setItemHeight is called.
     */
    private int itemHeight = 0;

    /**
     * Column count kept for callers through setColumns and getColumns.
     */
    private int columns = 0;

    public ThumbAdapter(ImageGridFragment owner)
    {
        super();
        this.owner = owner;
    }

    public int getColumns()
    {
        return columns;
    }

    /**
     * Returns early on an unchanged height, so repeated calls with the same value cause no redraw.
     * Otherwise the loader requests height×height images, e.g. 240 gives 240×240.
     */
    public void setItemHeight(int height)
    {
        if (height == itemHeight)
        {
            return;
        }
        itemHeight = height;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

        owner.imageLoader.setImageSize(height, height);
        notifyDataSetChanged();
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    @Override
    public int getCount()
    {
        // A null image list counts as empty.
        return owner.images != null ? owner.images.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return owner.images.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    /**
     * Reuses convertView and its holder when one is given. A recycled cell may carry params from
     * an older height, and the check below replaces them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ThumbViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = owner.inflater.inflate(R.layout.photos_item_photo, null);
            viewHolder = new ThumbViewHolder(owner);

            viewHolder.check = (ImageView) convertView.findViewById(R.id.photo_check);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.photo_image);
            viewHolder.thumb.setLayoutParams(layoutParams);
            viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ThumbViewHolder) convertView.getTag();
        }

        if (viewHolder.thumb.getLayoutParams().height != itemHeight)
        {
            viewHolder.thumb.setLayoutParams(layoutParams);
        }

        // The bounds check skips loading when the list is shorter than the requested position, and
        // the cell is returned unchanged.
        if (position < owner.images.size())
        {
            owner.imageLoader.loadImage(((MediaItem) owner.images.get(position)).getPath(), viewHolder.thumb, null);
            // The check mark is set visible or gone on every call, so a recycled cell never keeps
            // a stale mark.
            if (PickedImages.getInstance().contains(((MediaItem) owner.images.get(position)).getUri()))
            {
                viewHolder.check.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
}
