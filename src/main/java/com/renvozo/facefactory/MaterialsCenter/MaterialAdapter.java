/*
 * Renders the materials grid. Each MaterialList row has a view type: a three-cell grid layout
 * (types 0 and 1), a single system row with a delete button (type 2), or a static empty or error
 * row (types 3 and 4). getView inflates and wires holders once per recycled view, then binds the
 * row's materials. Taps reach the listener through PosterClickListener and DeleteClickListener,
 * which read tags set here and share the 600 ms isRapidClick guard. Download progress arrives
 * through updateMaterial, which patches the matching Material in place and schedules a refresh
 * through AdapterRefreshRunnable no more than about every 500 ms.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.util.log.DebugLog;
import com.renvozo.widget.MtRoundnessProgress;

import java.util.LinkedList;

public class MaterialAdapter extends BaseAdapter {
  /**
   * Rows shown by the list; null means no rows. updateMaterial locks on this list while it scans
   * it.
   */
  LinkedList<MaterialList> items = null;
  private Context context;
  MaterialItemListener listener;
  /**
   * Bound to the looper of the thread that builds the adapter, so posted refreshes run on that
   * thread.
   */
  Handler handler = new Handler();
  Runnable refreshRunnable = new AdapterRefreshRunnable(this);
  /**
   * Set by AdapterRefreshRunnable after each refresh; updateMaterial measures its 500 ms spacing
   * from it.
   */
  long lastRefreshTime;
  private long lastClickTime;
  private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
  private View.OnClickListener posterClickListener = new PosterClickListener(this);

  public MaterialAdapter(Context context) {
    this.context = context;
  }

  /**
   * Returns true when the previous click was under 600 ms ago. The time is recorded on every call,
   * even a rejected one, so in a steady stream of taps 500 ms apart every tap after the first is
   * rejected.
   */
  final synchronized boolean isRapidClick() {
    long elsp = System.currentTimeMillis() - this.lastClickTime;
    boolean ret = elsp < 600;
    this.lastClickTime = System.currentTimeMillis();
    return ret;
  }

  /**
   * Copies progress, flags and signature onto the first shown Material with the same id, then
   * schedules a redraw. Ids not on screen are ignored, and later duplicates of an id stay
   * unchanged because the loop returns at the first match.
   */
  public void updateMaterial(Material material) {
    if (items == null) {
      return;
    }
    synchronized (items) {
      for (MaterialList list : items) {
        if (list.materials == null) {
          continue;
        }
        for (Material found : list.materials) {
          if (material.getMaterialId() == found.getMaterialId()) {
            found.setProgress(material.getProgress());
            found.setFlags(material.getFlags());
            found.setSignature(material.getSignature());

            // If the last refresh was 200 ms ago, the runnable is moved to run in 300 ms; if it
            // was 500 ms or more ago, it is posted at once. Removing the pending runnable first
            // keeps at most one in the queue.
            long delay = 500 - (System.currentTimeMillis() - lastRefreshTime);

            handler.removeCallbacks(refreshRunnable);
            if (delay <= 0) {
              handler.post(refreshRunnable);
            } else {
              handler.postDelayed(refreshRunnable, delay);
            }
            return;
          }
        }
      }
    }
  }

  public void setListener(MaterialItemListener l) {
    listener = l;
  }

  /**
   * Takes the list as given and redraws; passing null empties the grid.
   */
  public void setItems(LinkedList<MaterialList> newItems) {
    items = newItems;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Every viewType a MaterialList carries, 0 through 4, must be below this count for row recycling
   * to work.
   */
  @Override
  public int getViewTypeCount() {
    return 5;
  }

  @Override
  public int getItemViewType(int position) {
    MaterialList m = items.get(position);
    return m.viewType;
  }

  /**
   * A recycled convertView comes from a row of the same view type, so its tagged holder matches
   * the layout; types 3 and 4 carry a null tag and bind nothing.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MaterialList m = items.get(position);

    View v = convertView;
    RowViewHolder h = null;
    ItemViewHolder m_h = null;

    int type = getItemViewType(position);
    if (v == null) {
      DebugLog.debug("gwtest", "convertView == null");

      // view types 3 and 4 are static rows without a holder
      switch (type) {
        // Type 0 inflates the three-column layout and falls through into type 1's holder setup;
        // the type check below stops the two-column layout from replacing it.
        case 0:
          v = View.inflate(context, R.layout.poster_item_grid_col3, null);
        case 1:
          if (type == 1) {
            v = View.inflate(context, R.layout.poster_item_grid_col2, null);
          }
          // Both grid types wire three cells, item_0 to item_2, so each grid layout is expected to
          // contain all three ids.
          h = new RowViewHolder(this);
          View item0 = v.findViewById(R.id.item_0);

          m_h = new ItemViewHolder(this);
          m_h.itemView = item0;
          m_h.coverImage = (ImageView) item0.findViewById(R.id.poster_image);
          m_h.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
          m_h.coverImage.setOnClickListener(posterClickListener);
          m_h.statusIcon = (ImageView) item0.findViewById(R.id.poster_status);
          m_h.nameText = (TextView) item0.findViewById(R.id.poster_name);
          m_h.nameText.setSelected(true);
          // Type 1 rows get the amber name colour and type 0 rows get grey.
          if (type == 1) {
            m_h.nameText.setTextColor(0xffac7019);
          } else {
            m_h.nameText.setTextColor(0xff727272);
          }
          m_h.progressView = (MtRoundnessProgress) item0.findViewById(R.id.progress);
          h.cells[0] = m_h;

          View item1 = v.findViewById(R.id.item_1);
          m_h = new ItemViewHolder(this);
          m_h.itemView = item1;
          m_h.coverImage = (ImageView) item1.findViewById(R.id.poster_image);
          m_h.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
          m_h.coverImage.setOnClickListener(posterClickListener);
          m_h.statusIcon = (ImageView) item1.findViewById(R.id.poster_status);
          m_h.nameText = (TextView) item1.findViewById(R.id.poster_name);
          m_h.nameText.setSelected(true);
          if (type == 1) {
            m_h.nameText.setTextColor(0xffac7019);
          } else {
            m_h.nameText.setTextColor(0xff727272);
          }
          m_h.progressView = (MtRoundnessProgress) item1.findViewById(R.id.progress);
          h.cells[1] = m_h;

          View item2 = v.findViewById(R.id.item_2);
          m_h = new ItemViewHolder(this);
          m_h.itemView = item2;
          m_h.coverImage = (ImageView) item2.findViewById(R.id.poster_image);
          m_h.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
          m_h.coverImage.setOnClickListener(posterClickListener);
          m_h.statusIcon = (ImageView) item2.findViewById(R.id.poster_status);
          m_h.nameText = (TextView) item2.findViewById(R.id.poster_name);
          m_h.nameText.setSelected(true);
          if (type == 1) {
            m_h.nameText.setTextColor(0xffac7019);
          } else {
            m_h.nameText.setTextColor(0xff727272);
          }
          m_h.progressView = (MtRoundnessProgress) item2.findViewById(R.id.progress);
          h.cells[2] = m_h;
          break;
        case 2:
          v = View.inflate(context, R.layout.poster_system_row, null);
          h = new RowViewHolder(this);

          m_h = new ItemViewHolder(this);
          m_h.coverImage = (ImageView) v.findViewById(R.id.poster_image);
          m_h.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
          m_h.nameText = (TextView) v.findViewById(R.id.poster_name);
          m_h.nameText.setSelected(true);
          // Only system rows get a delete button; the bind step tags it with the row position for
          // DeleteClickListener.
          m_h.deleteButton = (Button) v.findViewById(R.id.delete_button);
          m_h.deleteButton.setOnClickListener(deleteClickListener);
          h.cells[0] = m_h;
          break;
        case 3:
          v = View.inflate(context, R.layout.poster_empty_row, null);
          break;
        case 4:
          v = View.inflate(context, R.layout.poster_error_row, null);
          break;
      }
      v.setTag(h);
    } else {
      h = (RowViewHolder) v.getTag();
    }

    switch (type) {
      case 0:
      case 1:
        // Binds up to m.count cells. Cells past the end of m.materials are made INVISIBLE rather
        // than GONE, so they keep their space and a short last row stays aligned.
        for (int i = 0; i < m.count; i++) {
          if (i < m.materials.size()) {
            m_h = h.cells[i];
            m_h.itemView.setVisibility(View.VISIBLE);
            Material ma = m.materials.get(i);

            // Row and column that PosterClickListener reads to find the tapped material.
            m_h.coverImage.setTag(new Point(position, i));
            if (listener != null) {
              listener.loadImage(ma.getDownloadUrl(), m_h.coverImage);
            }
            m_h.nameText.setText(ma.getName());
            // A downloaded material shows only the downloaded icon and hides the ring, whatever
            // its progress.
            if (ma.hasFlagSixteen()) {
              m_h.statusIcon.setImageResource(R.drawable.poster_status_downloaded);
              m_h.progressView.setVisibility(View.INVISIBLE);
            } else {
              if (ma.hasFlagFour()) {
                m_h.statusIcon.setImageResource(R.drawable.poster_status_update);
              } else if (ma.hasFlagTwo()) {
                m_h.statusIcon.setImageResource(R.drawable.poster_status_new);
              } else {
                m_h.statusIcon.setImageResource(0);
              }
              // && binds tighter than ||, so the ring shows when bit 0x20 is set or progress is
              // between 1 and 100. For example, progress 0 without 0x20 hides the ring and resets
              // it to 0.
              if (ma.hasFlagThirtyTwo() || ma.getProgress() > 0 && ma.getProgress() <= 100) {
                m_h.progressView.setProgress(ma.getProgress());
                m_h.progressView.setVisibility(View.VISIBLE);
              } else {
                m_h.progressView.setVisibility(View.INVISIBLE);
                m_h.progressView.setProgress(0);
              }
            }
          } else {
            h.cells[i].itemView.setVisibility(View.INVISIBLE);
          }
        }
        break;
      case 2:
        m_h = h.cells[0];
        // A system row shows only the first material of its list.
        Material ma = m.materials.get(0);
        m_h.nameText.setText(ma.getName());

        if (listener != null) {
          listener.loadImage(ma.getDownloadUrl(), m_h.coverImage);
        }
        // Boxed row position that DeleteClickListener reads back.
        m_h.deleteButton.setTag(position);
        break;
      case 3:
        break;
      case 4:
        break;
    }

    return v;
  }
}
