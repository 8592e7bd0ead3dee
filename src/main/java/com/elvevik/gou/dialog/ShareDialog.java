package com.elvevik.gou.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * List of share options; a tap closes the dialog and hands the option's id to the listener.
 */
public class ShareDialog {
	private static final String[] LABELS = { "新浪微博", "QQ", "微信好友", "微信朋友圈", "保存图片" };

	private final AlertDialog dialog;

	public ShareDialog(Context context, ShareMenuListener listener) {
		this(context, new int[0], listener);
	}

	/** The options whose ids are in hiddenIds are left out. */
	public ShareDialog(Context context, int[] hiddenIds, final ShareMenuListener listener) {
		final List<Integer> ids = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();
		for (int id = 1; id <= LABELS.length; id++) {
			boolean hidden = false;
			for (int h : hiddenIds) {
				hidden |= h == id;
			}
			if (!hidden) {
				ids.add(id);
				labels.add(LABELS[id - 1]);
			}
		}
		dialog = new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onMenuItemSelected(ids.get(which));
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
