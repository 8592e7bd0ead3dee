/*
 * Holds three cell holders for one row; grid rows fill all three, system rows only the first.
 */
package com.renvozo.facefactory.MaterialsCenter;

class RowViewHolder {

  final MaterialAdapter owner;

  public ItemViewHolder[] cells;

  RowViewHolder(MaterialAdapter adapter) {

    this.owner = adapter;
    cells = new ItemViewHolder[3];
  }
}
