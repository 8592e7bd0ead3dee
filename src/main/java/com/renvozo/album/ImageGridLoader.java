package com.renvozo.album;

/**
 * Runs loadImages() off the main thread; started by handler message 1.
 */
class ImageGridLoader implements Runnable {

    final ImageGridFragment fragment;

    ImageGridLoader(ImageGridFragment bucketlistfragment) {
        super();
        fragment = bucketlistfragment;
    }

    @Override
    public void run() {
        fragment.loadImages();
    }
}
