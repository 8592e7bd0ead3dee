/*
 * Thread body that runs the owning fragment's loadBuckets, started by BucketListHandler for each
 * load.
 */
package com.renvozo.album;

class BucketListLoader implements Runnable {

    final BucketListFragment fragment;

    BucketListLoader(BucketListFragment bucketlistfragment) {
        super();
        fragment = bucketlistfragment;
    }

    @Override
    public void run() {
        fragment.loadBuckets();
    }
}
