/*
 * Holds one grid cell's thumbnail and check-mark views, so getView avoids repeated lookups.
 */
package com.renvozo.facefactory;

import android.widget.ImageView;

class HistoryViewHolder {
  ImageView thumbnail;
  ImageView checkMark;
  final HistoryHeadActivity activity;

  HistoryViewHolder(HistoryHeadActivity activity) {
    this.activity = activity;
  }
}
