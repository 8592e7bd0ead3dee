/*
 * Grid adapter over the activity's historyPaths. Each real position shows a thumbnail loaded by
 * the activity's imageFetcher, plus a check mark set only in mode 2 for selected positions. Four
 * padding positions follow the list and are rendered as invisible views. A view holder is created
 * once per inflated view and kept as its tag, so recycled views skip the view lookups.
 */
package com.renvozo.facefactory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class HistoryAdapter extends BaseAdapter {
  final HistoryHeadActivity activity;
  private Context context;

  public HistoryAdapter(HistoryHeadActivity activity, Context mContext) {
    this.activity = activity;
    this.context = mContext;
  }

  // Four extra invisible cells pad the end of the grid.
  @Override
  public int getCount() {
    // A null list gives 0 cells, not 4 padding cells.
    return this.activity.historyPaths == null ? 0 : this.activity.historyPaths.size() + 4;
  }

  @Override
  public Object getItem(int position) {
    return this.activity.historyPaths == null ? null : this.activity.historyPaths.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = null;
    HistoryViewHolder viewHolder = null;
    if (convertView == null) {
      v = View.inflate(this.activity, R.layout.gallery_item, null);
      viewHolder = new HistoryViewHolder(this.activity);

      viewHolder.thumbnail = ((ImageView) v.findViewById(2131493165));
      viewHolder.checkMark = ((ImageView) v.findViewById(2131493213));

      v.setTag(viewHolder);
    } else {
      v = convertView;
      viewHolder = (HistoryViewHolder) convertView.getTag();
    }

    // Example: with 3 paths getCount is 7, positions 0–2 show images and positions 3–6 are hidden.
    if (position < this.activity.historyPaths.size()) {
      v.setVisibility(View.VISIBLE);

      // Both branches call updateCheckMark, so a recycled view never keeps the previous item's
      // mark.
      if ((this.activity.mode == 2) && (this.activity.selectedPositions.contains(position)))
        this.activity.updateCheckMark(viewHolder, true);
      else
        this.activity.updateCheckMark(viewHolder, false);

      this.activity.imageFetcher.loadImage((String) this.activity.historyPaths.get(position),
          viewHolder.thumbnail, null);
    } else {
      // INVISIBLE rather than GONE keeps the padding cell's space in the grid.
      v.setVisibility(View.INVISIBLE);
    }
    return v;
  }
}
