/*
 * Thread body that runs the owning grid fragment's loadImages, started by ImageGridHandler for
 * each load.
 */
package com.renvozo.album;

class ImageGridLoader implements Runnable {

    final ImageGridFragment fragment;

    ImageGridLoader(ImageGridFragment imagegridfragment) {
        super();
        fragment = imagegridfragment;
    }

    @Override
    public void run() {
        fragment.loadImages();
    }
}
