/*
 * Holds the views of one grid cell or system row; grid cells fill every field except deleteButton,
 * while system rows fill only coverImage, nameText and deleteButton.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.widget.MtRoundnessProgress;

class ItemViewHolder {

  final MaterialAdapter owner;

  View itemView;
  ImageView coverImage;
  ImageView statusIcon;
  TextView nameText;
  Button deleteButton;
  MtRoundnessProgress progressView;

  ItemViewHolder(MaterialAdapter adapter) {
    this.owner = adapter;
  }
}
