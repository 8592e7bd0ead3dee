/*
 * Shows the images of one album in a grid and turns taps into picks. Loading mirrors the bucket
 * list: message 1 to ImageGridHandler clears images and starts ImageGridLoader, which queries
 * MediaStoreQuery.listImages for bucketId on its own thread and posts the result back under lock.
 * Before a tap reaches the host's toggleItem, the code checks the nine-image limit, that the file
 * exists and decodes to a size, and, for a host launched with source 1, that the aspect ratio is
 * in range, asking for confirmation otherwise. The directory modified time taken at each load lets
 * reload() skip the reload when nothing changed.
 */
package com.renvozo.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.util.bitmapfun.drawable.ImageFetcher;
import com.renvozo.album.media.MediaItem;
import com.renvozo.album.media.MediaStoreQuery;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.util.app.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends AlbumBaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	List images;
	ThumbAdapter adapter;
	ProgressDialog progressDialog;
	ImageFetcher imageLoader;
	final Object lock = new Object();
	/**
	 * The host activity, also read by RemoveImageListener to pick an image after confirmation.
	 */
	SelectionHost listener;
	private String bucketId;
	private String bucketPath;
	/**
	 * Directory modified time seen at the last load; it stays -1 until a load records it.
	 */
	private long lastModified = -1;
	private Handler handler = new ImageGridHandler(this);
	Runnable loader = new ImageGridLoader(this);
	/**
	 * Copy of the host's source taken at attach; a value of 1 turns on the aspect ratio check.
	 */
	private int sourceType;

	/**
	 * The bucket travels in the arguments so the framework can recreate the fragment with it, and
	 * onCreate reads it back from there.
	 */
	public static ImageGridFragment newInstance(String bucketId,
			String bucketPath) {
		ImageGridFragment fragment = new ImageGridFragment();
		Bundle args = new Bundle();
		args.putString("BUCKET_ID", bucketId);
		args.putString("BUCKET_PATH", bucketPath);
		fragment.setArguments(args);
		return fragment;
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("确定", new ConfirmDismissListener(this))
				.show();
	}

	/**
	 * The positive button picks the image at index anyway through RemoveImageListener; the
	 * negative button only closes the dialog.
	 */
	private void showConfirmMessage(String message, int index) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("确定", new RemoveImageListener(this, index))
				.setNegativeButton("取消", new CancelDismissListener(this)).show();
	}

	final void loadImages() {
		synchronized (lock) {
			if (images.isEmpty()) {
				final List result = MediaStoreQuery.listImages(BaseApplication.getInstance(), bucketId);
				// The directory stamp is taken together with the query, so reload() compares
				// against the state this list came from.
				if (bucketPath != null) {
					lastModified = new File(bucketPath).lastModified();
				}
				// Same delivery as the bucket list: the list is swapped on the handler's thread,
				// and a null result only closes the dialog.
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							images = result;
							adapter.notifyDataSetChanged();
							if (images == null) {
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
		// Example: a stored stamp of 2000 and a directory now at 2500 set the stamp to 2500 and
		// reload the grid; an unchanged stamp keeps the current list.
		if (bucketPath != null) {
			File dir = new File(bucketPath);
			long newModifiedDate = dir.lastModified();
			if (lastModified != newModifiedDate) {
				lastModified = newModifiedDate;
				startLoading();
			}
		}
	}

	public void startLoading() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Switching albums replaces the id and path and reloads at once.
	 */
	public void setBucket(String bucketId, String bucketPath) {
		this.bucketId = bucketId;
		this.bucketPath = bucketPath;
		startLoading();
	}

	/**
	 * Rebinds the cells so check marks follow picks that were changed outside the grid.
	 */
	public void refreshGrid() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must both implement SelectionHost and be an AlbumActivity; any other host
			// fails here with ClassCastException.
			listener = (SelectionHost) activity;
			sourceType = ((AlbumActivity) activity).source;
		} catch (final ClassCastException e) {
			throw new ClassCastException(
					"onAttach Activity must implement OnImageItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		bucketId = args.getString("BUCKET_ID");
		bucketPath = args.getString("BUCKET_PATH");
		images = new ArrayList();
		adapter = new ThumbAdapter(this);
		imageLoader = new ImageFetcher(BaseApplication.getInstance(), itemWidth);
		imageLoader.setLoadingImage(R.drawable.bg_empty);
		// getDiskCache returns the same 'thumbs' parameters that the bucket list uses.
		imageLoader.setImageCache(getActivity().getSupportFragmentManager(),
				listener.getDiskCache());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍后!");
		handler.sendEmptyMessage(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.album_thumb_grid, container, false);
		GridView gridView = (GridView) v.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		// Column sizing is deferred until the grid has a width.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ColumnCountListener(this, gridView));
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
		// A cell whose check mark is hidden is not yet picked, so this tap would add a pick; that
		// is refused once nine are held, while taps on picked cells pass through to unpick.
		if (!((ThumbViewHolder) view.getTag()).check.isShown()) {
			if (!PickedImages.getInstance().hasRoom()) {
				Toast.makeText(getActivity(), "已经选择9张图片", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		Uri uri = ((MediaItem) images.get(position)).getUri();
		String path = MediaStoreQuery.getPathFromUri(getActivity(), uri);
		if (MediaFileUtils.fileExists(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding only the bounds reads the size without loading pixels; a zero or -1
			// dimension means the file could not be decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.mCancel || options.outWidth == 0
					|| options.outHeight == 0 || options.outWidth == -1
					|| options.outHeight == -1) {
				showMessage("当前图片已破损，请重新选择图片");
				return;
			}
			if (sourceType == 1) {
				// Example: 4000x1000 gives 4.0, above 3.5, and 500x2000 gives 0.25, below 2/7
				// (about 0.286), so both ask first; 3000x1000 gives 3.0 and passes.
				double scale = options.outWidth / (double) options.outHeight;
				if (scale > 3.5 || scale < (double) 2 / 7) {
					showConfirmMessage("当前图片长宽比例过大，不适用于高级美颜编辑，确定进入编辑吗？", position);
					return;
				}
			}
			listener.toggleItem((MediaItem) images.get(position));
			// Refreshes so the tapped cell's check mark reflects the host's new selection; in
			// single-select mode the host has already finished by this point.
			adapter.notifyDataSetChanged();
		} else {
			showMessage("您所选取的图片不存在,请重新选择图片");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state 2 is a fling, during which image work pauses.
		if (scrollState == 2) {
			imageLoader.setPauseWork(true);
		} else {
			imageLoader.setPauseWork(false);
		}
	}
}
