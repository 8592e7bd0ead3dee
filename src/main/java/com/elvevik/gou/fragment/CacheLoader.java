package com.elvevik.gou.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Base64;

import com.elvevik.gou.provider.ProviderUris;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one list per tag in the provider's cache table (data_tag, data: the serialized list in
 * Base64). An async loader reads it on a background thread and delivers on the main thread.
 */
public class CacheLoader {
	private final Context context;
	private final boolean async;
	private String tag;
	private CacheDataListener listener;

	public CacheLoader(Context context, boolean async) {
		this.context = context.getApplicationContext();
		this.async = async;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setListener(CacheDataListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (!async) {
			deliver(read());
			return;
		}
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				return read();
			}

			@Override
			protected void onPostExecute(List data) {
				deliver(data);
			}
		}.execute();
	}

	private void deliver(List data) {
		if (listener != null) {
			listener.onDataReceived(data);
		}
	}

	private List read() {
		List data = null;
		Cursor cursor = context.getContentResolver().query(ProviderUris.CACHE, new String[] { "data" },
				"data_tag=?", new String[] { String.valueOf(tag) }, null);
		if (cursor == null) {
			return data;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] bytes = Base64.decode(cursor.getString(0), Base64.DEFAULT);
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
				data = (List) in.readObject();
				in.close();
			}
		} catch (Exception e) {
			data = new ArrayList();
		} finally {
			cursor.close();
		}
		return data;
	}

	/** Replaces the list stored under the tag. */
	public void save(List data) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new ArrayList(data));
			out.close();
			ContentValues values = new ContentValues();
			values.put("data_tag", tag);
			values.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			context.getContentResolver().delete(ProviderUris.CACHE, "data_tag=?", new String[] { String.valueOf(tag) });
			context.getContentResolver().insert(ProviderUris.CACHE, values);
		} catch (Exception e) {
		}
	}

	/** Stops delivering: a load still running when its fragment goes away is dropped. */
	public void clear() {
		listener = null;
	}
}
