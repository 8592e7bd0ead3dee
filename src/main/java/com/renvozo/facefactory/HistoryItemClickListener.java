/*
 * Routes grid taps. Taps on the invisible padding cells beyond historyPaths are ignored. In mode 2
 * a tap toggles that position's selection; otherwise it opens the history item.
 */
package com.renvozo.facefactory;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
  final HistoryHeadActivity activity;

  HistoryItemClickListener(HistoryHeadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (position < this.activity.historyPaths.size()) {
      if (this.activity.mode == 2)
        this.activity.toggleSelection(position);
      else
        this.activity.openHistoryItem(position);
    }
  }
}
