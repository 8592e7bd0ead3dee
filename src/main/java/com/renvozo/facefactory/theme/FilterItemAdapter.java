/*
 * List adapter over FaceMaskFragment.filters. At bind time each row resolves its icon by drawable
 * name through the owner's resources. It also shows the new badge for new filters and sets the
 * check icon through owner.updateItemIcon by comparing the row position with selectedIndex.
 */
package com.renvozo.facefactory.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvozo.facefactory.R;

class FilterItemAdapter extends BaseAdapter {

    final FaceMaskFragment owner;

    FilterItemAdapter(FaceMaskFragment fragment) {
        owner = fragment;
    }

    /**
     * No bounds check is made, and the list is cast to FilterItem.
     */
    public FilterItem getFilterAt(int position) {
        return (FilterItem) owner.filters.get(position);
    }

    @Override
    public int getCount() {
        return owner.filters == null ? 0 : owner.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilterAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(owner.getActivity(),
                    R.layout.adapter_filter_item, null);
            viewHolder = new FilterViewHolder(this);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.filter_listitem_icon);
            viewHolder.newBadge = (ImageView) convertView
                    .findViewById(R.id.new_filter_badge);
            viewHolder.stateIcon = (ImageView) convertView
                    .findViewById(R.id.filter_listitem_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }
        FilterItem filter = getFilterAt(position);
        // getIdentifier returns 0 when no drawable has that name.
        int iconId = owner.resources.getIdentifier(filter.iconName, "drawable",
                owner.getActivity().getPackageName());
        viewHolder.icon.setImageResource(iconId);

        if (filter.isNewFilter) {
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newBadge.setVisibility(View.INVISIBLE);
        }

        // The selected state is worked out again on every bind, so recycled rows never keep a
        // stale check icon.
        owner.updateItemIcon(viewHolder, position == owner.selectedIndex);
        return convertView;
    }
}
