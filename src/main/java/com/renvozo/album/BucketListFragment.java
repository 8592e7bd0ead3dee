/*
 * Loads the device's photo albums off the main thread and shows them in a list. A message 1 to
 * BucketListHandler clears the list, shows a progress dialog and runs BucketListLoader on a new
 * thread. That thread queries MediaStoreQuery.listAlbums and posts the result back, where it
 * replaces buckets under lock and sends a message that refreshes the adapter and closes the
 * dialog. Tapping a row passes its id, name and directory to the host activity. On resume after a
 * pause, reload() compares each album directory's modified time with the stored one and starts a
 * new load if any of them differs.
 */
package com.renvozo.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvozo.facefactory.R;
import com.renvozo.util.bitmapfun.drawable.ImageFetcher;
import com.renvozo.album.media.Album;
import com.renvozo.album.media.MediaStoreQuery;
import com.renvozo.util.app.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BucketListFragment extends AlbumBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Album list shared by the adapter, the handler and the loader thread; the loader result
     * replaces it whole and the handler clears it, both under lock.
     */
    List buckets;
    BucketAdapter adapter;
    ProgressDialog progressDialog;
    ImageFetcher imageLoader;
    /**
     * Guards buckets between the main thread and the loader thread.
     */
    final Object lock = new Object();
    private BucketSelectListener listener;
    private Handler handler = new BucketListHandler(this);
    /**
     * Run on a fresh thread each time the handler gets message 1.
     */
    Runnable loader = new BucketListLoader(this);

    final void loadBuckets() {
        synchronized (lock) {
            // Queries only while the list is empty, which the handler ensures by clearing it
            // before starting the thread.
            if (buckets.isEmpty()) {
                // The slow query runs while holding lock, so a handler message 1 arriving
                // meanwhile blocks on lock until the query returns.
                final List result = MediaStoreQuery.listAlbums(BaseApplication.getInstance());
                // The result is applied on the handler's thread, where the adapter may be touched.
                // A null result sends 0, which only closes the dialog, and a list sends 2.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            buckets = result;
                            adapter.notifyDataSetChanged();
                            if (buckets == null) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                            lock.notifyAll();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void reload() {
        // Let's check if the directories have been updated
        try {
            if (buckets != null && buckets.size() > 0) {
                int size = buckets.size();
                boolean loading = false;
                for (int i = 0; i < size; i++) {
                    // The same fallback the adapter uses, needed for albums that were never bound
                    // to a row.
                    if (((Album) buckets.get(i)).getDirPath() == null) {
                        ((Album) buckets.get(i)).setDirPath(new File(((Album) buckets.get(i)).getCoverPath())
                                .getParent());
                    }
                    File dir = new File(((Album) buckets.get(i)).getDirPath());
                    // Example: a stored stamp of 1000 and a directory now reporting 1500 make
                    // modified true and a reload follows. The stamp is updated either way, so the
                    // next check compares against 1500.
                    boolean modified = ((Album) buckets.get(i)).getLastModified() != dir.lastModified();
                    loading |= modified;
                    ((Album) buckets.get(i)).setLastModified(dir.lastModified());
                }
                // Only reload the list if the modified stamp has changed
                if (loading) {
                    startLoading();
                }
            }
        } catch (Exception e) {
            // Any exception during the check is printed and no reload starts.
            e.printStackTrace();
        }
    }

    public void startLoading() {
        // Only posts message 1; the clearing and the thread start happen in the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement BucketSelectListener, and onCreate needs it already set to
            // fetch the shared cache.
            listener = (BucketSelectListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement OnBukcetItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buckets = new ArrayList();
        adapter = new BucketAdapter(this);
        // Thumbnails are requested at the grid thumb width read by the base class.
        imageLoader = new ImageFetcher(BaseApplication.getInstance(), itemWidth);
        imageLoader.setLoadingImage(R.drawable.bg_empty);
        imageLoader.setImageCache(getActivity().getSupportFragmentManager(), listener.getThumbCache());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍后!");
        // The first load starts as soon as the fragment is created, before its view exists; the
        // adapter is already built, so the handler's notifications have a target.
        handler.sendEmptyMessage(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.album_bucket_list_layout, container, false);
        ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        imageLoader.closeCache();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes buckets directly, since the list view adds no header rows.
        listener.openBucket(((Album) buckets.get(position)).getBucketId(), ((Album) buckets.get(position)).getName(),
                ((Album) buckets.get(position)).getDirPath());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the loader to drop pending work and writes the cache out while the fragment is in
        // the background.
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setExitTasksEarly(false);
        // Rebinding the rows requests again any covers whose work was dropped during the pause.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 2 is AbsListView.SCROLL_STATE_FLING. Image work pauses during a fling and
        // resumes on any other state.
        if (scrollState == 2) {
            imageLoader.setPauseWork(true);
        } else {
            imageLoader.setPauseWork(false);
        }
    }
}
