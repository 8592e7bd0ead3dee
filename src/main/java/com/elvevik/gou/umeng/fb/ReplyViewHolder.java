/*
 * Caches one reply row's date and content TextViews so recycled rows skip lookups.
 */
package com.elvevik.gou.umeng.fb;

import android.widget.TextView;

class ReplyViewHolder
{
  final ReplyAdapter adapter;
  TextView contentView = null;
  TextView dateView = null;

  ReplyViewHolder(ReplyAdapter adapter)
  {
    this.adapter = adapter;
  }
}
