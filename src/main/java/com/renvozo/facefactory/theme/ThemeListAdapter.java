/*
 * Adapts the owner's themes list to theme_item rows, caching each row's child views in a
 * ThemeViewHolder stored as the view's tag. When the owner has a locked item and is not unlocked,
 * the last row is drawn by showLockItem instead of as a theme. Every other row gets the theme's
 * name and is passed to the owner's updateItem.
 */
package com.renvozo.facefactory.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.facefactory.R;

class ThemeListAdapter extends BaseAdapter
{
  final ThemeListFragment owner;

  ThemeListAdapter(ThemeListFragment tlf)
  {
    this.owner = tlf;
  }

  public ThemeInfo getThemeItem(int position)
  {
    return (ThemeInfo)this.owner.themes.get(position);
  }

  public int getCount()
  {
    // A null themes list shows no rows.
    return this.owner.themes == null ? 0 : this.owner.themes.size();
  }

  public Object getItem(int position)
  {
    return getThemeItem(position);
  }

  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  public View getView(int position, View view, ViewGroup parent)
  {
    ThemeViewHolder holder = null;
    // The holder is built only when a row is inflated. Recycled rows bring theirs back through the
    // tag.
    if (view == null) {
      view = View.inflate(this.owner.getActivity(), R.layout.theme_item, null);
      holder = new ThemeViewHolder(this);
      holder.thumbnail = ((ImageView)view.findViewById(R.id.ivThemeThumb));
      holder.backgroundImage = ((ImageView)view.findViewById(R.id.ivThemeBackground));
      holder.nameText = ((TextView)view.findViewById(R.id.tvThemeLabel));
      view.setTag(holder);
    } else {
      holder = (ThemeViewHolder)view.getTag();
    }
    // With 6 themes, a locked item and no unlock, position 5 shows the lock tile, and positions 0
    // to 4 show themes.
    if ((this.owner.hasLockedItem) && (position == this.owner.themes.size() - 1) && (!this.owner.unlocked)) {
      this.owner.showLockItem(holder);
    }
    else {
      ThemeInfo theme = getThemeItem(position);
      holder.nameText.setText(theme.name);
      // Only the row whose position equals the owner's themeIndex is passed as selected.
      this.owner.updateItem(holder, this.owner.getListPosition(position), position == this.owner.themeIndex, false, false);
    }
    return view;
  }

}
