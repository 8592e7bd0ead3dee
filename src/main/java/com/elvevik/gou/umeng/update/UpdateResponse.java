package com.elvevik.gou.umeng.update;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;

/** Answer of the update server: {hasUpdate, version, updateLog, path, new_md5, size, delta, origin, patch_md5}. */
public class UpdateResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
	public String new_md5;
	public String target_size;
	public boolean delta;
	public String origin;
	public String patch_md5;

	public UpdateResponse(JSONObject json) {
		hasUpdate = json.optBoolean("hasUpdate");
		version = json.optString("version");
		updateLog = json.optString("updateLog");
		path = json.optString("path");
		new_md5 = json.optString("new_md5");
		target_size = json.optString("size");
		delta = json.optBoolean("delta");
		origin = json.optString("origin");
		patch_md5 = json.optString("patch_md5");
	}

	public String getUpdateMessage(Context context, boolean downloaded) {
		StringBuilder sb = new StringBuilder();
		sb.append("最新版本：").append(version).append('\n');
		if (!downloaded && target_size.length() > 0) {
			sb.append("新版本大小：").append(target_size).append('\n');
		}
		if (downloaded) {
			sb.append("最新版本已下载，是否安装？").append('\n');
		}
		sb.append('\n').append("更新内容").append('\n').append(updateLog);
		return sb.toString();
	}
}
