/*
 * Opens the GIF dialog for a tapped item in a GifGridFragment. It acts only when the owner says
 * the tap is not a double click and the view's GIF is playing.
 */
package com.renvozo.facefactory.theme;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

  final GifGridFragment owner;

  ItemClickListener(final GifGridFragment owner) {
      this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {
      if (!owner.isDoubleClick() && owner.isGifPlaying(view)) {
          // The click time is recorded before the dialog opens so the next isDoubleClick check can
          // measure from this tap.
          owner.markClickTime();
          final int index = owner.indexOfView(view);
          // -1 means the view is not one of the owner's items.
          if (index != -1) {
              owner.playGifDialog(index);
          }
      }
  }

}
