/*
 * Downloads the materials JSON config from a test or production URL, stores it through
 * MaterialThemeDao, and picks a recommended material whose cover image is kept in the disk image
 * cache. Network work happens only when NetTools.checkNetConnection returns 1 or -5, the statuses
 * the code treats as online. getRecommend refreshes the config only when
 * MaterialThemeDao.isUpdateDueLongInterval says so. It then returns the recommended material with
 * its local path set to the cached cover, downloading the cover first when it is missing. The
 * remaining static methods start a loading task, a download service or a fetch thread.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.library.net.HttpFactory;
import com.renvozo.library.net.HttpUtil;
import com.renvozo.library.net.core.ResultMessage;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.facefactory.gif.DiskCachedBitmapLoader;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.net.NetClient;

import java.io.File;

public class MaterialsManager {
	static boolean recommendLoading = false;

	/**
	 * Returns true only when the network status is online, the GET returned a body and
	 * saveThemesFromJson accepted it. Any other outcome returns false. fromTest picks the test
	 * URL.
	 */
	public static boolean updateThemesData(Activity activity, boolean fromTest) {
		String url = fromTest ? "http://test.expression.example/json/materials_android_test.json"
				: "http://expression.example/json/materials_android.json";
		// 1,当前状态
		int netstatus = NetTools.checkNetConnection(activity);
		// 2,有网络，更新数据
		boolean gotoCache = false;
		if (netstatus == 1 || netstatus == -5) {
			String json = NetClient.getInstance().get(url, null, null);
			if (json != null) {
				gotoCache = MaterialThemeDao.saveThemesFromJson(json);
			}
		}
		boolean updateFlag = false;
		updateFlag = gotoCache;
		return updateFlag;
	}

	/**
	 * The activity is passed both as the task's context and as its final constructor argument, and
	 * the task runs with a new MaterialsCancelListener.
	 */
	public static void showWaitDialog(Activity context, MaterialLoadedListener listener, Material material) {
		MaterialLoadingTask loadTask = new MaterialLoadingTask(context, true, "请稍后...", material, listener,
				context);
		loadTask.execute(new MaterialsCancelListener());
	}

	/**
	 * Returns null whenever the data may be incomplete: offline during a due refresh, an empty
	 * response, a failed save, a thumbnail already in the materials folder, no cached cover and no
	 * network, or a failed download.
	 */
	public static Material getRecommend(Context context, boolean test) {
		final int netstatus = NetTools.checkNetConnection(context);// 检查网络状态，需要分为有网和无网处理内容
		// 配置表数据需要更新
		if (MaterialThemeDao.isUpdateDueLongInterval()) {
			if (netstatus != 1 && netstatus != -5) {
				DebugLog.log("gwtest", "getRecommend no network");
				return null;// 无网络，数据不全面
			}
			String url = null;
			if (test) {
				url = "http://test.expression.example/json/materials_android_test.json";
			} else {
				url = "http://expression.example/json/materials_android.json";
			}
			boolean updateFlag = false;
			String json = NetClient.getInstance().get(url, null, null);
			if (json == null) {
				return null;// 没有从服务器获取到数据，数据不全面，不更新
			}
			updateFlag = MaterialThemeDao.saveThemesFromJson(json);
			DebugLog.log("gwtest", "getRecommend updateThemesData status:" + updateFlag);
			if (!updateFlag) {
				return null;// 跟新数据失败，数据不全面
			}
		}
		// 查找推荐素材
		Material material = MaterialThemeDao.queryRecommendTheme();
		//配置表有推荐图标数据
		if (material != null) {//配置表有推荐图标数据
			//检测素材文件夹中是否已有推荐素材，已有则返回null
			String saveDir64 = AppConfig.materialDir;
			boolean haspath16 = false;
			haspath16 = MediaFileUtils.ensureDirectory(saveDir64);
			DebugLog.log("gwtest", "getRecommend hasPath:" + haspath16);
			// The thumbnail check runs only when the materials folder exists or can be made and
			// the material has the sixteen flag. An existing thumbnail ends the search with null.
			if (haspath16 && material.hasFlagSixteen()) {
				String filename16 = MediaFileUtils.getFileNameFromUrl(material.getThumbnailUrl());
				if (!TextUtils.isEmpty(filename16)) {
					File recommendthumb64 = new File(saveDir64, filename16);
					boolean exists = recommendthumb64.exists();
					if (exists) {
						return null;
					} else {
						//不存在，重置状态
						MaterialThemeDao.updateStatus(material, -1);
					}
				}
			}
			//检测缓存文件夹
			File dir = DiskCachedBitmapLoader.getDiskCacheDir(BaseApplication.getInstance(), "ImageCache");
			// The cover lives in the "ImageCache" disk cache folder, which ensureDirectory creates
			// when it is missing.
			boolean hasPath = false;
			if (dir != null) {
				hasPath = MediaFileUtils.ensureDirectory(dir.getAbsolutePath());
				if (hasPath) {
					//检测缓存文件是否存在
					String filename = MediaFileUtils.getFileNameFromUrl(material.getCoverUrl());
					if (!TextUtils.isEmpty(filename)) {
						File saveFile = new File(dir, filename);
						DebugLog.log("gwtest", "saveFile.exists():" + saveFile.exists());
						// A cover already in the cache is returned at once, with no network call.
						if (saveFile.exists()) {
							material.setLocalPath(saveFile.getAbsolutePath());
							return material;
						} else {//缓存文件不存在,检测网络
							// This reuses the network status read at the start of the method
							// rather than checking again.
							if (netstatus != 1 && netstatus != -5) {
								DebugLog.log("gwtest", "getRecommend no network");
								return null;// 无网络，数据不全面
							}
							//sdk下载
							ResultMessage resultMessage = HttpFactory.getHttpGetUtil().syncDownloadFile(context, material.getCoverUrl(), saveFile.getAbsolutePath(), null);
							DebugLog.log("gwtest", "resultMessage.getResult():" + resultMessage.getResult());
							// A result code of 0 is taken as success, and the file's existence is
							// still checked before the material is returned.
							if (resultMessage.getResult() == 0) {//下载成功
								DebugLog.log("gwtest", "saveFile.exists():" + saveFile.exists());
								if (saveFile.exists()) {
									material.setLocalPath(saveFile.getAbsolutePath());
									return material;
								}
							}
						}
					}
				}
			}
		}
		// Also reached when there is no recommended material, the cover URL yields an empty file
		// name, or the cache folder is unavailable.
		return null;
	}

	//下载文件到缓存文件夹
	public static ResultMessage downloadFile(String coverImgaeUrl, final HttpUtil.HttpHandlerCallBack callBack) {

		// Null is returned when the URL or the derived file name is empty, or when the cache
		// directory cannot be made. Like getRecommend, a missing directory is created.
		ResultMessage resultMessage = null;
		// 判断图片地址
		if (!TextUtils.isEmpty(coverImgaeUrl)) {
			String filename = MediaFileUtils.getFileNameFromUrl(coverImgaeUrl);
			if (!TextUtils.isEmpty(filename)) {
				//找缓存文件目录
				File dir = DiskCachedBitmapLoader.getDiskCacheDir(BaseApplication.getInstance(), "ImageCache");
				// isDirectory is checked first, so mkdirs only runs when the folder is missing.
				if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
					File saveFile = new File(dir, filename);
					DebugLog.log("gwtest", "saveFile:" + saveFile.getAbsolutePath());
					//sdk下载
					resultMessage = HttpFactory.getHttpGetUtil().syncDownloadFile(BaseApplication.getInstance(), coverImgaeUrl, saveFile.getAbsolutePath(), callBack);
				}
			}
		}
		// The callback is handed straight to syncDownloadFile, and its result message is returned
		// unchanged.
		return resultMessage;
	}

	/**
	 * Starts MaterialDownloadService with "isCheckTasks" set to true, but only when the network
	 * status is 1 or -5. Otherwise it does nothing.
	 */
	public static void checkDownloadTasks(Context context) {
		final int netstatus = NetTools.checkNetConnection(context);// 检查网络状态，需要分为有网和无网处理内容
		if (netstatus == 1 || netstatus == -5) {

			Intent intent = new Intent(context, MaterialDownloadService.class);
			intent.putExtra("isCheckTasks", true);
			context.startService(intent);
		}
	}

	/**
	 * Each call starts a new MaterialsFetchThread.
	 */
	public static void refreshMaterials(boolean test) {
		new MaterialsFetchThread(test).start();
	}
}
