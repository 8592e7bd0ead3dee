package com.elvevik.gou.umeng.common.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** A download folder: on the sd card when it is mounted (onSdCard[0] = true), else in the app's files. */
public class StorageUtils {
	public static File getDirectory(String path, Context context, boolean[] onSdCard) throws IOException {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "sampleshop" + path);
			onSdCard[0] = true;
		} else {
			dir = new File(context.getFilesDir(), path);
			onSdCard[0] = false;
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}
}
