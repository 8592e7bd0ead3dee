/*
 * Runs file downloads inside an Android service, with one DownloadThread per notification id kept
 * in the static threadMap. Static helpers put each request into an intent, and onStartCommand
 * decodes it: it either starts a new thread or passes a "notificationId:command" string to the
 * thread already running for that id. Each thread works out its save path and hands the URL to
 * HttpUtil with a callback. The callback posts messages to the thread's Handler, which updates a
 * custom progress notification, keeps a DownloadDb record, calls an optional listener built by
 * reflection, and forwards Messages to clients that registered over a Messenger binding. Pausing
 * cancels the HTTP session, and continuing starts a fresh thread that reuses the same Notification
 * object.
 */
package com.renvozo.library.net;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renvozo.library.net.util.ResUtil;
import com.renvozo.library.net.util.Util;
import com.renvozo.util.net.DownloadState;

import java.io.File;
import java.util.ArrayList;

/*
 * 下载service
 */

public class DownloadService extends Service{

	private static final boolean DEBUG = true;
	/**
	 * Extra keys written by startDownloadWithFileURL and read back in onStartCommand; both sides
	 * must use the same strings.
	 */
	public static String INTENT_EXTRA_URL = "url";
	public static String INTENT_EXTRA_NOTIFICATIONID = "notificationId";
	public static String INTENT_EXTRA_DOWNLOAD_PATH = "downloadPath";
	public static String INTENT_EXTRA_DOWNLOADING = "downloading";
	public static String INTENT_EXTRA_LOADFAILED = "downloadFailed";
	/**
	 * Read with bundle.getBoolean, so a request without this extra is treated as false.
	 */
	public static final String EXTRA_OVERWRITE = "extra_overwrite";
	/*命令*/
	private static final String DOWNLOAD_COMMAND_MSG = "com.renvozo.netlib.download.msg";
	/**
	 * The continue command toggles between paused and downloading; it does not only resume.
	 */
	private static final String COMMAND_CANCEL = "cancel";
	private static final String COMMAND_CONTINUE = "continue";
	
	/**
	 * When an intent carries a Messenger under this key, onStartCommand sends it an empty message
	 * with what 60001 before doing anything else.
	 */
	private static final String EXTRA_MESSAGER = "extra_messager";
	public static String TAG = "NetLib_DownloadService";
	/**
	 * Assigned in onCreate and shared by every DownloadThread for notify and cancel calls.
	 */
	NotificationManager mNM;
	
	/**
	 * Next notification id handed out by startDownloadWithFileURL. Because of the post-increment,
	 * the first call uses and returns 6000 and the next uses 6001. The field is static, so the
	 * counter lasts as long as the process.
	 */
	private static int staticNotificationId = 6000;
	/**
	 * Overwritten by onStartCommand for every new request. getDownloadFileName reads it as its
	 * fallback name, so that fallback is the initial value on the first request and the previous
	 * request's name after that.
	 */
	private String fileName = "示例应用下载文件.file";

	/*下载线程管理*/
	static SparseArray threadMap = new SparseArray();
	/*平均多少进度提示一次*/
	public static int onceProgressSize = 1; // 每1%提示一次
	/**
	 * Holds the intent most recently built by startDownloadWithFileURL; each call replaces it.
	 */
	static Intent downloadIntent;
	
	/**
	 * Overwritten on every request, but each DownloadThread copies it into its own mSavePath, so
	 * threads already running are not affected.
	 */
	String preferSavePath; // 优先采用调用时提供的文件路径

	/**自己的异步线程下载*/
	class DownloadThread extends Thread{
		private static final int DOWNLOAD_STATE_DOWNLOADING = 0;
		private static final int DOWNLOAD_STATE_PAUSED = 1;
		private Notification mNotification;
		private String mSavePath;
		/** 保存下载链接 */
		String mUrl;
		private String fileName = "示例应用下载文件.file";
		private int mNotificationId;
		/**
		 * True only when the constructor receives an existing Notification, which happens only in
		 * pauseOrContinueDownload. When true, run keeps the partial file and
		 * onMessageDownloadStart sends 30007 instead of inserting a DB record and sending 30001.
		 */
		private boolean isContinue; // 服务被停止后，标识是否能继续
		private boolean overwrite = false; // 覆盖下载，即当文件已存在时，先删除再重新下载
		private DownloadServiceListener downloadProcessListener;

		/**
		 * Both sizes are copied from ProgressData in onMessageDownloadProgress and are measured in
		 * bytes as reported by HttpUtil.
		 */
		long compeleteSize = 0; // 已下载大小
		long contentSize = 0; // 内容总大小
		int downloadSessionId = -1;
		/**
		 * Stays -1 until onConnected sets DOWNLOADING or a pause or failure sets PAUSED.
		 * updateNotificationView treats any value other than PAUSED as downloading.
		 */
		int downloadState = -1;
		/**
		 * Set by cancelDownload on the caller's thread and read in onConnected on the HTTP
		 * callback thread, so it is volatile to keep the write visible there.
		 */
		private volatile boolean isCanceled = false;
		private String downloadPath;
		

		/**
		 * Throws IllegalArgumentException for a null or empty url. When notification is null, a
		 * new progress notification is built and posted at once.
		 */
		public DownloadThread(int notificationId, Notification notification, String url, String savePath, String fileName, boolean overwrite, DownloadServiceListener downloadProcessListener) {
			if(TextUtils.isEmpty(url)){
				throw new IllegalArgumentException("url不能为空");
			}
			this.mUrl = url;
			this.mSavePath = savePath;
			this.fileName = fileName;
			this.overwrite = overwrite;
			this.downloadProcessListener = downloadProcessListener;
			
			// Must be assigned before setNotification runs below, because setNotification reads
			// this field rather than its parameter.
			this.mNotificationId = notificationId;
			isContinue = notification != null; // 是否能够继续 
			if(isContinue){
				this.mNotification = notification; // 直接使用
			}else{
				setNotification(notificationId);
			}
		}
		
		/** 创建状态栏通知 */
		private Notification createNotification(String notificationText, boolean isDownloading, int notificationId, int progress) {
			
			// Builds an old-style Notification whose custom RemoteViews layout and view ids are
			// looked up by resource name through ResUtil. progress is a percentage on a bar whose
			// maximum is 100.
			Context context = DownloadService.this.getApplicationContext();
			Notification notification = new Notification(															// 系统消息
					android.R.drawable.stat_sys_download, 
					DownloadService.this.getResources().getString(ResUtil.getString(DownloadService.this.getApplicationContext(), "meitu_netlib_service_started")), 
					System.currentTimeMillis());
			
			// 通过RemoteViews自定义通知布局
			RemoteViews notificationView = new RemoteViews(
					context.getPackageName(), ResUtil.getLayout(DownloadService.this.getApplicationContext(),"meitu_netlib_download_notification")); // 按布局文件名获取资源ID
			notificationView.setProgressBar(ResUtil.getId(DownloadService.this.getApplicationContext(), "progress_bar"), 100, progress, false);
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_progress"), progress + "%");		// 更新进度
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_title"), 	// 设置文件标题
					context.getResources().getString(ResUtil.getString(DownloadService.this.getApplicationContext(), "meitu_netlib_notification_prefix"))
					+ notificationText);
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_description"), ""); // 设置提示文字
			notificationView.setImageViewResource(ResUtil.getId(DownloadService.this.getApplicationContext(), "imgView_icon"), android.R.drawable.stat_sys_download);
			notification.contentView = notificationView;														// 指定notification显示RemoteView
			
			// 使用空的Intent，防止因为通知栏的问题导致界面数据错误。
			Intent openIntent = new Intent();
			// Request code 0 plus an empty Intent yields the same PendingIntent for every
			// download; FLAG_UPDATE_CURRENT only refreshes it.
			notification.contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if(isDownloading){
				// SDK_INT above 10 means API 11 (Android 3.0) or later; only there is the
				// notification made ongoing so the user cannot swipe it away.
				if(Build.VERSION.SDK_INT > 10){ // API 10 以上才设置
					notification.flags = Notification.FLAG_ONGOING_EVENT; // 常驻通知，用户不能清除
					
				}
				// createPendingIntent uses the command string's hashCode as the request code, so
				// "6000:continue" and "6000:cancel" become two distinct PendingIntents.
				PendingIntent pendingContinueIntent = createPendingIntent(DownloadService.this.getApplicationContext(), createPendingString(notificationId, COMMAND_CONTINUE));
                notificationView.setOnClickPendingIntent(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_continue"), pendingContinueIntent); // 本地控件点击事件
                notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_continue"), View.VISIBLE);
                
                PendingIntent pendingCancelIntent = createPendingIntent(DownloadService.this.getApplicationContext(), createPendingString(notificationId, COMMAND_CANCEL)); // 创建取消按钮
                notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_cancel"), View.VISIBLE);
                notificationView.setOnClickPendingIntent(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_cancel"), pendingCancelIntent);

                // Only the downloading branch posts the notification; the other branch returns it
                // unposted. The only caller shown, setNotification, passes true.
                notify(notification, notificationId);
			}else{
				// Assigns the flags instead of OR-ing them, so this replaces any earlier flags.
				notification.flags = Notification.FLAG_AUTO_CANCEL;                                                                                     
				notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_continue"), View.GONE);
				notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_cancel"), View.GONE);
			}
			// On API 10 and below the pause and cancel buttons end up hidden whichever branch ran.
			if(Build.VERSION.SDK_INT <= 10){ // 版本低于3.0，隐藏自定义的按钮,
	            hideNotificationControl(notificationView); // 确保在定义Notification内容后
			}
			return notification;
		}

		/** Android 3.0 以下隐藏通知栏中的控制按钮 */
		private void hideNotificationControl(RemoteViews notificationView) {
			if(Build.VERSION.SDK_INT <= 10){
	            notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_continue"), View.GONE);
	            notificationView.setViewVisibility(ResUtil.getId(DownloadService.this.getApplicationContext(),"btn_cancel"), View.GONE);
			}
		}
		
		/** 弹出Notification */
		private void notify(Notification notification, int notificationId) {
			// Resets the toggle button to the pause label with an orange background before
			// posting, since a newly created notification belongs to a running download.
			int continueButtonId = ResUtil.getId(DownloadService.this.getApplicationContext(), "btn_continue"); // 暂停
			notification.contentView.setTextViewText(continueButtonId, DownloadService.this.getResources().getString(ResUtil.getString(DownloadService.this.getApplicationContext(), "meitu_netlib_pause")));
			notification.contentView.setInt(continueButtonId, "setBackgroundResource", ResUtil.getDrawable(DownloadService.this.getApplicationContext(),"meitu_netlib_gradient_orange"));
			hideNotificationControl(notification.contentView);
			DownloadService.this.mNM.notify(notificationId, notification);
		}

		private PendingIntent mPendingIntent;
		private int lastProgress;
		/** 下载完成结束 */
		private void onDownloadFinish() {
			// downloadPath is assigned in run before any progress message can arrive. An empty
			// suffix leaves mimetype empty, and an unknown suffix can make MimeTypeMap return
			// null.
			String suffix = Util.getFileSuffix(downloadPath); // 获取扩展名
			String mimetype = "";
			if (!TextUtils.isEmpty(suffix)) {
				mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix); // 通过后缀取mimetype
			}
			
			File newfile = new File(downloadPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The view intent carries the file URI and MIME type, so tapping the finished
			// notification asks the system to open the downloaded file.
			intent.setDataAndType(Uri.fromFile(newfile), mimetype);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                                      
			mPendingIntent = PendingIntent.getActivity(DownloadService.this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);	
		    
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 单击后会消失
			mNotification.contentIntent = mPendingIntent;
			// setLatestEventInfo puts the standard layout in place of the custom progress view,
			// showing the file name under the completion title.
			mNotification.setLatestEventInfo(DownloadService.this, "下载完成", fileName, mPendingIntent);
			
			// The listener's return value decides whether the completion notification is removed
			// right after it is shown. With no listener it stays.
			boolean oncDownloadSucced = false;
			if(downloadProcessListener != null){
				oncDownloadSucced = downloadProcessListener.onDownloadSucceed(
						DownloadService.this.getApplicationContext(),
						new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId)
				);
			}
			
			Message msg = Message.obtain(null, 30004, 0, 0); // 下载完成
			msg.setData(new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId).toBundle()); 
			DownloadService.this.sendMessageToClients(msg);
			
			// Removes the ongoing progress notification first, then reposts under the same id with
			// the auto-cancel flag, sound and open-file intent.
			DownloadService.this.mNM.cancel(mNotificationId);
			DownloadService.this.mNM.notify(mNotificationId, mNotification);
			if(oncDownloadSucced)DownloadService.this.mNM.cancel(mNotificationId); 
		}

		/** 下载取消 */
		final void onMessageDownloadCanceled(Message msg) {
			// Reached through the message posted by cancelDownload. It removes the notification
			// and DB record, tells the listener, and sends 30005 to clients.
			DownloadService.this.mNM.cancel(mNotificationId);
			DownloadDb downloadDb = new DownloadDb(); // 删除数据库记录
			downloadDb.deleteRecord(DownloadService.this,mUrl);
			
			if(downloadProcessListener != null){
				downloadProcessListener.onDownloadCanceled(
						DownloadService.this.getApplicationContext(),
						new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId)
				);
			}
			// 发消息给客户端
			Message newMsg = Message.obtain(null, 30005, 0, 0); // 下载取消
			newMsg.setData(new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId).toBundle()); 
			DownloadService.this.sendMessageToClients(newMsg);
		}

		/** 下载失败 */
		final void onMessageDownloadFailed(Message msg) {
			Toast.makeText(DownloadService.this.getApplicationContext(), fileName+"下载失败!", Toast.LENGTH_SHORT).show();
			// Marking the download PAUSED turns the toggle button into a green "continue" button,
			// so a tap starts a new thread for the same id.
			downloadState = DOWNLOAD_STATE_PAUSED;
			updateNotificationView();
			
			if(downloadProcessListener != null){
				downloadProcessListener.onDownloadFailed(
						DownloadService.this.getApplicationContext(),
						new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId)
				);
			}
            // 发消息给客户端 
			Message newMsg = Message.obtain(null, 30002, 0, 0); // 下载出错
			newMsg.setData(new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId).toBundle());
			DownloadService.this.sendMessageToClients(newMsg);
            // On API 10 and below the buttons are hidden and cannot resume the download, so it is
            // cancelled right away.
            if(Build.VERSION.SDK_INT <= 10){
                // 低于3.0， 直接取消下载
            	cancelDownload(false);
            }

		}
		
		/** 保存路径不可用 */
		final void onMessageDownloadFailedPath(Message msg) {
			Toast.makeText(DownloadService.this.getApplicationContext(), "保存路径不可用", Toast.LENGTH_SHORT).show();
		}

		/** 下载进度，更新状态栏 */
		final void onMessageDownloadProgress(Message msg) {
			// ProgressData is built as (contentLength, hasLoadLength) by onSpeedListener and as
			// (100, 100) by onFinish.
			ProgressData data = (ProgressData) msg.obj; // 下载文件过程中传回数据
			compeleteSize = data.hasLoadLength;
			contentSize = data.contentLength;
			
			if(mNotification != null && mNotification.contentView != null){
				// For example, 2,500,000 of 10,000,000 bytes gives 25. A zero contentSize makes
				// the float division yield NaN or Infinity, which the cast turns into 0 or
				// Integer.MAX_VALUE.
				int currentProgress = (int)(compeleteSize/(float)contentSize*100);
				// With onceProgressSize 1 every whole percent passes the modulus test; with 5, 23
				// would be skipped and 25 accepted. lastProgress starts at 0, so 0% is never
				// reported and reported values only rise.
				if (currentProgress%onceProgressSize != 0||currentProgress <= lastProgress) { // 不是指定进度,或是比上次还小
					return;
				}
				lastProgress = currentProgress; // 记录一次值
				// 按onceProgressSize间隔发送进度提示，不至于更新太频繁。
				Message newMsg = Message.obtain(null, 30003, 0, currentProgress); // 下载进度
				newMsg.setData(new DownloadInfo(mUrl, downloadPath, fileName, currentProgress, mNotificationId).toBundle());
				DownloadService.this.sendMessageToClients(newMsg);
				
				// 进度达到100时提示下载完成，并为打开方式提供意图
				updateNotificationView(currentProgress);
				// Both a final onSpeedListener call and onFinish's 100 of 100 can reach this
				// point. After 100 is handled once, lastProgress is 100 and later messages return
				// at the check above, so onDownloadFinish runs once per thread.
				if(currentProgress >= 100){
					onDownloadFinish();
				}
			}
		}

		/** 开始下载 */
		final void onMessageDownloadStart(Message msg) {
			// A fresh download inserts its DB record using whatever downloadState holds when the
			// handler runs. A continued download sends only the 30007 message.
			if(!isContinue){
				// 首先写入数据库
				DownloadDb downloadDb = new DownloadDb();
				downloadDb.insertRecord(DownloadService.this, mUrl, downloadState);
				
				if(downloadProcessListener != null){
					downloadProcessListener.onDownloadStart(
							DownloadService.this.getApplicationContext(),
							new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId)
					);
				}
				Message newMsg = Message.obtain(null, 30001, 0, 0); // 下载开始
				newMsg.setData(new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId).toBundle()); 
				DownloadService.this.sendMessageToClients(newMsg);
			}else{
				// 发送重新下载请求
				Message newMsg = Message.obtain(null, 30007, 0, 0); // 重新下载
				newMsg.setData(new DownloadInfo(mUrl, downloadPath, fileName, 0, mNotificationId).toBundle());
				DownloadService.this.sendMessageToClients(newMsg);
			}
		}
		
		// 创建 Handler 对象
		public Handler mHandler = new Handler() {

			// The Handler is created by a field initializer while the constructor runs, so it is
			// bound to the constructing thread's Looper. Both construction sites are reached from
			// onStartCommand on the main thread, so all notification, DB, listener and client work
			// happens there rather than on the download thread.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_TOAST_DOWNLOAD_START:
					onMessageDownloadStart(msg);
					break;
				case MSG_WHAT_TOAST_DOWNLOAD_FAILED:
					onMessageDownloadFailed(msg);
					break;
				case MSG_WHAT_DOWNLOAD_PROGRESS:
					onMessageDownloadProgress(msg);
					break;
				case MSG_WHAT_TOAST_DOWNLOAD_FAILED_SAVEPATH:
					onMessageDownloadFailedPath(msg);
					break;
				case MSG_WHAT_TOAST_DOWNLOAD_CANCELED:
					onMessageDownloadCanceled(msg);
					break;
				default:
					break;
				}
			}

		};

		/** 创建自定义通知(在创建通知时，不去判断是否是下载继续任务，请在外面判断后传下载的通知进来 */
		private void setNotification(int notificationId){
			// Uses the field mNotificationId; the constructor has already set it to the same value
			// as the parameter.
			mNotification = createNotification(fileName, true, mNotificationId, 0); // 默认不可以取消
		}
		
		/**
		 * Refreshes only the toggle button from downloadState: PAUSED shows the continue text on
		 * green, and any other state shows pause on orange.
		 */
		private void updateNotificationView() {
			RemoteViews contentView = mNotification.contentView;
			// 根据下载状态切换背景和文字
			int continueButtonId = ResUtil.getId(DownloadService.this.getApplicationContext(), "btn_continue");
			String bg = downloadState == DOWNLOAD_STATE_PAUSED?"meitu_netlib_gradient_green":"meitu_netlib_gradient_orange";
			contentView.setInt(continueButtonId, "setBackgroundResource", ResUtil.getDrawable(DownloadService.this.getApplicationContext(),bg));
			
			String textRes = downloadState == DOWNLOAD_STATE_PAUSED?"meitu_netlib_continue":"meitu_netlib_pause";
			contentView.setTextViewText(continueButtonId, DownloadService.this.getResources().getString(ResUtil.getString(DownloadService.this.getApplicationContext(), textRes)));

			mNotification.contentIntent = PendingIntent.getActivity(DownloadService.this.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			DownloadService.this.mNM.notify(mNotificationId, mNotification);
		}
		
		/**
		 * Rewrites the whole custom view for the new percentage and reposts it under the same id,
		 * replacing the previous notification.
		 */
		private void updateNotificationView(int currentProgress) {
			RemoteViews notificationView = mNotification.contentView;
			notificationView.setProgressBar(ResUtil.getId(DownloadService.this.getApplicationContext(), "progress_bar"), 100, currentProgress, false);
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_progress"), currentProgress + "%");		// 更新进度
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_title"), 	// 设置文件标题
					DownloadService.this.getResources().getString(ResUtil.getString(DownloadService.this.getApplicationContext(), "meitu_netlib_notification_prefix"))+ fileName);
			notificationView.setTextViewText(ResUtil.getId(DownloadService.this.getApplicationContext(),"tv_description"), ""); // 设置提示文字
			notificationView.setImageViewResource(ResUtil.getId(DownloadService.this.getApplicationContext(), "imgView_icon"), android.R.drawable.stat_sys_download);
			
			// 使用空的Intent，防止因为通知栏的问题导致界面数据错误。
			Intent openIntent = new Intent();
			mNotification.contentIntent = PendingIntent.getActivity(DownloadService.this.getApplicationContext(), 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			DownloadService.this.mNM.notify(mNotificationId, mNotification);
		}

		/** 停止下载 (ui界面）
		 * @param isUserCancel 是否为用户主动停止下载*/
		public void cancelDownload(boolean isUserCancel) {
			// Removing the map entry first means a later command for this id falls into the
			// restart branch of onStartCommand. isCanceled covers the case where the session has
			// not connected yet, and the posted message does the cleanup on the handler thread.
			threadMap.remove(mNotificationId);
			isCanceled = true;
			HttpUtil.cancelDownload(downloadSessionId);
			mHandler.sendEmptyMessage(MSG_WHAT_TOAST_DOWNLOAD_CANCELED);
		}
		
		/** 创建意图 */
		public PendingIntent createPendingIntent(Context context, String messageValue){
			Intent intent = new Intent(context,DownloadService.class);
			intent.putExtra(DOWNLOAD_COMMAND_MSG,messageValue);
			// The request code comes from messageValue.hashCode(), so equal id and command strings
			// always map to the same PendingIntent.
			return PendingIntent.getService(context, messageValue.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT); // 每个messageValue对应相同的PendingIntent(如：同一notificationId行为一致)
		}
		
		/** 创建pending的字串 （notificationId:action)	 */
		public String createPendingString(int  notificationId, String action){
			// For example, id 6000 with "cancel" gives "6000:cancel", which onStartCommand splits
			// on ':'.
			StringBuilder sb = new StringBuilder(notificationId+"").append(":").append(action);
			return sb.toString();
		}

		/** 暂停或继续下载 */
		public void pauseOrContinueDownload() {
			// From PAUSED, a new thread is built with this thread's Notification, so isContinue is
			// true and the partial file is kept, and it replaces this entry in threadMap. From any
			// other state, only the HTTP session is cancelled and this thread stays in the map for
			// the next tap.
			if(downloadState == DOWNLOAD_STATE_PAUSED){
				Log.d("", "====== pause: " + mNotificationId);
				// 新建线程下载
				threadMap.remove(mNotificationId);
				DownloadThread downThread = new DownloadThread(mNotificationId,mNotification,mUrl, mSavePath, fileName,overwrite,downloadProcessListener);
				threadMap.put(mNotificationId, downThread);
				downThread.start();
				downloadState = DOWNLOAD_STATE_DOWNLOADING;
				
			}else{
				Log.d("", "====== cancel: "+ downloadSessionId);
				//取消当前下载
				HttpUtil.cancelDownload(downloadSessionId);
				downloadState = DOWNLOAD_STATE_PAUSED;

			}
			// The old and new threads share the same Notification object, so this refresh is what
			// the user sees for either one.
			updateNotificationView();
		}

		@Override
		public void run() {
			// Runs on the new thread, but it only prepares the path and directories, posts the
			// start message, and hands the request to an asynchronous HTTP call. Progress,
			// completion and errors then arrive through the callback below.
			super.run();
			// mSavePath is the path given when this thread was created, so it holds the path of
			// this thread's own request. A directory path gets the file name appended:
			// "/sdcard/dl" becomes "/sdcard/dl/" plus fileName, and "/sdcard/dl/" gets fileName
			// directly.
			downloadPath = TextUtils.isEmpty(mSavePath)?(mSavePath+fileName):mSavePath;
			// isDirectoryPath treats a path that does not exist as a directory when its last
			// segment has no dot.
			if(isDirectoryPath(downloadPath)){
				downloadPath+= (downloadPath.endsWith("/")?fileName : ("/"+fileName));
			}
			File f = new File(downloadPath);
			// 创建下载目录
			if(!f.getParentFile().exists()){ 
				f.getParentFile().mkdirs();
			}else{
				// 如果文件是（存在的、有效的、非继续下载的），删除本地旧文件
				if(f != null && f.exists() && !isContinue)f.delete();	
			}
			
			//发送开始下载消息
			mHandler.sendEmptyMessage(MSG_WHAT_TOAST_DOWNLOAD_START);
			// 加入http下载队列
			HttpUtil.HttpHandlerCallBack<Integer> callBack = new HttpUtil.HttpHandlerCallBack<Integer>() {
				@Override
				public void onConnected(int sessionId) {
					super.onConnected(sessionId);
					// downloadSessionId stays -1 until this call, so a cancel or pause before
					// connecting passes -1 to HttpUtil; the session is then cancelled here.
					downloadSessionId = sessionId;
					if(isCanceled || downloadState == DOWNLOAD_STATE_PAUSED){
						HttpUtil.cancelDownload(sessionId);
						return;
					}
					// A session that connects after a cancel or pause is dropped above, so only a
					// live download is marked DOWNLOADING here.
					downloadState = DOWNLOAD_STATE_DOWNLOADING; // 开始下载时记录sessionId和状态
				}

				@Override
				public void onFinish(int sessionId, Integer t, String errormsg) {
					super.onFinish(sessionId, t, errormsg);
					
					// Sends completion through the same progress path as onSpeedListener: 100 of
					// 100 computes 100%, which triggers onDownloadFinish unless 100 was already
					// reported. The DB record is then deleted from this callback.
					ProgressData data = new ProgressData(100, 100);
					data.state = DownloadState.SUCCESS; // 下载成功
				    // 发送下载完成消息
					Message msg = new Message();
					msg.what = MSG_WHAT_DOWNLOAD_PROGRESS; // 以100%进度通知完成
					msg.obj = data;
					mHandler.sendMessage(msg);
					
					DownloadDb downloadDb = new DownloadDb();
					downloadDb.deleteRecord(DownloadService.this, mUrl);
				}

				// A cancel produces no cleanup here; cleanup comes from the message that
				// cancelDownload posts.
				@Override
				public void onProcessCancel(int sessionId) {
					super.onProcessCancel(sessionId);
				}

				@Override
				public void onProcessError(int sessionId, int errorCode,
						Exception err) {
					super.onProcessError(sessionId, errorCode, err);
					// Every HTTP error goes through onMessageDownloadFailed, which pauses the
					// notification, tells the listener and sends 30002.
					mHandler.sendEmptyMessage(MSG_WHAT_TOAST_DOWNLOAD_FAILED);
				}

				@Override
				public void onProcessUpdate(int sessionId, int progress) {
					super.onProcessUpdate(sessionId, progress);
			
				}

				@Override
				public void onSpeedListener(int sessionId,
						long hasLoadlength, long contentLength) {
					super.onSpeedListener(sessionId, hasLoadlength, contentLength);
					// Note the argument order: the constructor takes contentLength first, while
					// this callback supplies hasLoadlength first. Progress is computed from these
					// byte counts rather than from onProcessUpdate's value.
					ProgressData data = new ProgressData(contentLength, hasLoadlength);
					Message msg = new Message();
					msg.what = MSG_WHAT_DOWNLOAD_PROGRESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}	
			};
			// The overwrite flag chooses which HttpUtil download method is used; the path and
			// callback are the same for both.
			if(overwrite){
				HttpFactory.getHttpGetUtil().asyncDownloadFileOverWrite(DownloadService.this, mUrl, downloadPath, callBack);
			}else{
				HttpFactory.getHttpGetUtil().asyncDownloadFile(DownloadService.this, mUrl, downloadPath, callBack);
			}
		}
		
	}
	/* onCreate -> onStartCommand -> onBind -> onUnBind -> onDestroy
	 * 注意：service只要开启，onCreate只调用一次，以后都调用onStartCommand方法*/
	/** 用来显示状态栏通知 */
	@Override
	public void onCreate() {
		// The service creates a new DownloadDb on each use; clearing it here drops any records
		// left by an earlier service instance, so isDownloading reflects only downloads started
		// since this onCreate.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		DownloadDb downloadDb = new DownloadDb(); // 删除数据库记录
		downloadDb.clear(this); // 启动服务先清除数据库的数据，暂用此方式清理状态栏
	}

	@Override
	public void onDestroy() {
		// Only logs; running threads, HTTP sessions and notifications are left untouched.
		if(DEBUG)
		Log.d(TAG, "onDestroy ");
	}

	/** 处理启动命令：下载控制命令或新的下载请求 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("", "====== onStartCommand");
		// super.onStartCommand returns START_STICKY on current platforms, so the system may
		// restart the service with a null intent, which this method skips.
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				Messenger messenger = (Messenger) bundle.get(EXTRA_MESSAGER);
				if(messenger != null){
					Message msg = Message.obtain(null, 60001, 0, 0);
					try {
						messenger.send(msg);
					} catch (RemoteException e) {
						// 客户端已不存在，忽略
					}
				}
				
				String downloadMsg = bundle.getString(DOWNLOAD_COMMAND_MSG); // 判断是否为下载的命令，用于停止、取消下载
				if(!TextUtils.isEmpty(downloadMsg)){
					// For example, "6000:cancel" splits into "6000" and "cancel". A value without
					// ':' or with a non-numeric id throws when it is parsed.
					String[] msgData = downloadMsg.split(":");
					int notificationId = Integer.parseInt(msgData[0]);
					String command = msgData[1].trim();
					// An id not found in threadMap, such as after cancelDownload removed it or
					// after a new process starts with an empty static map, falls into the restart
					// branch.
					if(!TextUtils.isEmpty(command) && threadMap.indexOfKey(notificationId)>=0){ // 控制下载
						if(COMMAND_CANCEL.equals(command)){
							((DownloadThread)threadMap.get(notificationId)).cancelDownload(true);
						}else if(COMMAND_CONTINUE.equals(command)){
							pauseOrContinueDownload(notificationId);
						}
					}else{ // 重启服务
						DownloadDb downloadDb = new DownloadDb(); // 删除数据库记录
						downloadDb.clear(this); // 启动服务先清除数据库的数据，暂用此方式清理状态栏
						Toast.makeText(getApplicationContext(), "下载服务需要重启", Toast.LENGTH_SHORT).show();
						// cancelAll removes every notification this app has posted, not only the
						// one for this id.
						mNM.cancelAll(); // 取消所有未完成的通知
					}
					
				}else{ // 开始下载
					String url = intent.getStringExtra(INTENT_EXTRA_URL);
					Log.d(TAG, "url="+url);
					// A request without a URL is treated as cleanup only. If the downloadFailed
					// extra is true, it cancels the notification with the given id; the default of
					// -1 skips that.
					if(url == null || url.equals("")){
						// 下载失败时取消对应的通知
						boolean isFinish = intent.getBooleanExtra(INTENT_EXTRA_LOADFAILED, false);
					
						if(isFinish){
							int notificationId = intent.getIntExtra(INTENT_EXTRA_NOTIFICATIONID, -1);
							Log.d(TAG, "notificationId="+notificationId);
							NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							if( notificationId != -1){
								nm.cancel(notificationId);
							}
						}
					}else{
						
						preferSavePath = intent.getStringExtra(INTENT_EXTRA_DOWNLOAD_PATH); // 提供文件新的存储路径
						// A save path that ends in a file name keeps that name; a directory path
						// takes a name guessed from the URL.
						fileName = getDownloadFileName(preferSavePath, url); // 路径中没有文件名时从url中获取
						// A request without a save path starts no thread and gives no feedback.
						if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(preferSavePath)){
							// Defaults to 0 when absent; startDownloadWithFileURL always supplies
							// the counter value.
							int notificationId = intent.getIntExtra(INTENT_EXTRA_NOTIFICATIONID, 0); // 每个下载对应的通知id
							String processListenerClassName = intent.getStringExtra("processListenerClassName");
							// Returns null when no class name was sent or reflection fails, and
							// DownloadThread checks for a null listener before each call.
							DownloadServiceListener process = createDownloadProcessListener(getApplicationContext(), processListenerClassName); 
							boolean isOverWrite = bundle.getBoolean(EXTRA_OVERWRITE);
							DownloadThread downThread = new DownloadThread(notificationId, null, url, preferSavePath,fileName,isOverWrite,process);
							// put replaces any thread already stored under this id without
							// cancelling it.
							threadMap.put(notificationId, downThread);
							downThread.start();
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/** 创建下载进度回调 */
	private static DownloadServiceListener createDownloadProcessListener(Context context,String className){
		DownloadServiceListener process = null;
		try {
			// A null className makes Class.forName throw. newInstance needs an accessible
			// no-argument constructor, and every exception is caught and turned into a null
			// listener.
			Class clazz = Class.forName(className);
			process = (DownloadServiceListener) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			process = null;
		}
		return process;
		
	}
	
	/** 判断是否为目录路径（路径不存在时，名称中没有扩展名即视为目录） **/
	final boolean isDirectoryPath(String path){
		File f = new File(path);
		if(!f.exists()){
			return f.getName().lastIndexOf('.') == -1;
		}
		return f.isDirectory();
	}

	/** 从url中获取下载保存的文件名
	 * @param filePath 文件路径，可能只是目录，也可能包含文件名*/
	private String getDownloadFileName(String filePath,String url) {
		String newFileName = "";
		// A path naming a file gives that file's name; an empty path or a directory gets a name
		// from the URL, checked against filePath by Util.getNoRepeatFileName.
		if(!TextUtils.isEmpty(filePath) && !isDirectoryPath(filePath)){ // 路径存在，直接使用该文件名称
			newFileName =  new File(filePath).getName();
		}else{
			// 尝试直接由Url获取文件名
			String defaultFileName = fileName; // 默认文件名
			// If guessFileName returns null, the current value of the fileName field is used
			// instead.
			newFileName = URLUtil.guessFileName(url, null, null);
			newFileName = (newFileName == null ? defaultFileName : newFileName); // 确保不为空
			newFileName = Util.getNoRepeatFileName(filePath, newFileName); // 获取一个不重复的文件名
		}
		return newFileName;
	}
	
	/** 跨进程通信  */
	static final int MSG_REGISTER_CLIENT = 1; // 服务端接收客户端消息码
	/**
	 * IncomingHandler reads the client codes 1 and 2 below, while the thread Handlers read the
	 * download codes below. Both sets only go to their own Handler, so the shared value 2 never
	 * meets a single switch.
	 */
	static final int MSG_UNREGISTER_CLIENT = 2;
	protected final int MSG_WHAT_TOAST_DOWNLOAD_START = 2;
	protected final int MSG_WHAT_TOAST_DOWNLOAD_FAILED = 3;
	protected final int MSG_WHAT_TOAST_DOWNLOAD_FAILED_SAVEPATH = 4;
	protected final int MSG_WHAT_DOWNLOAD_PROGRESS = 5;
	protected final int MSG_WHAT_TOAST_DOWNLOAD_CANCELED = 6;
	/**
	 * Holds raw Messenger objects. IncomingHandler is built during service construction on the
	 * main thread, and sendMessageToClients runs from the thread Handlers on the main thread, so
	 * the list is only touched from that thread.
	 */
	final ArrayList mClients = new ArrayList(); // 客户端持有了服务端的Messenger，所以服务端维护了客户端的Messenger列表, 用于回调
	/** 接收客户端消息的Messenger */
	final Messenger inMessenger = new Messenger(new IncomingHandler());
	
	/** 绑定 */
	@Override
	public IBinder onBind(Intent intent) {
		// To get callbacks, a client must send MSG_REGISTER_CLIENT with its own Messenger in
		// replyTo.
		return inMessenger.getBinder(); // 返回Messenger的Binder供客户端通信
	}
	
	// 跨进程通信提供
	final void sendMessageToClients(Message msg) {
		 // Message.obtain(msg) makes a copy for each client, because a single Message instance
		 // cannot be sent more than once.
		 for (int i=mClients.size()-1; i>=0; i--) {
		 	try {
                ((Messenger)mClients.get(i)).send(Message.obtain(msg));
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list;
                // we are going through the list from back to front
                // so this is safe to do inside the loop.
                mClients.remove(i);
            }
        }
	}

	/** 处理客户端的注册、注销消息 */
	class IncomingHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_REGISTER_CLIENT:
				// Registering the same Messenger twice adds it twice, so that client receives
				// every message twice. Messenger equality compares the underlying binder, and
				// remove takes out one entry per unregister.
				mClients.add(msg.replyTo); // 添加客户
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
				default:
					super.handleMessage(msg);
			}
		}
	}
	
	/** 取消下载 */
	public static void cancelDownload(Context context, int notificationId ) {
		// Builds the same "id:cancel" string as createPendingString and goes through
		// onStartCommand like the notification button does.
		StringBuilder sbCommand = new StringBuilder(notificationId+"").append(":").append("cancel");
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DOWNLOAD_COMMAND_MSG, sbCommand.toString());
		context.startService(intent);
	}
	/** 下载继续或暂停 (仅由用户主动点继续、暂停)  */
	private void pauseOrContinueDownload(int notificationId) {
		((DownloadThread)threadMap.get(notificationId)).pauseOrContinueDownload();
	}
	/** 下载继续或暂停 (仅由用户主动点继续、暂停)  */
	public static void pauseOrContinueDownload(Context context, int notificationId) {
		// Builds "id:continue", which toggles pause and continue for the thread stored under that
		// id.
		StringBuilder sbCommand = new StringBuilder(notificationId+"").append(":").append("continue");
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DOWNLOAD_COMMAND_MSG, sbCommand.toString());
		context.startService(intent);
	}
	/** 创建新的下载(由ui层界面调用)
	 * @param url 欲下载文件的Url
	 * @param savePath 文件的保存路径，可以是目录，也可以包含文件名
	 * @param overwrite 覆盖下载，即当文件已存在时，先删除再重新下载
	 * @param serviceListener 下载情况回调接口 (为空时，service不发送消息回来）
	 * @param progressListenerClass 下载回调类对象
	 * @return 本次下载的通知id
	 * */
	public static int startDownloadWithFileURL(Context context,String url,String savePath,boolean overwrite,ServiceListener serviceListener, Class progressListenerClass) {
		downloadIntent = new Intent(context, DownloadService.class);
		downloadIntent.putExtra(INTENT_EXTRA_URL, url); // 下载链接
		// The current counter value is both sent here and returned below, thanks to the
		// post-increment.
		downloadIntent.putExtra(INTENT_EXTRA_NOTIFICATIONID, staticNotificationId); // 唯一标识号
		downloadIntent.putExtra(INTENT_EXTRA_DOWNLOAD_PATH, savePath);
		downloadIntent.putExtra(EXTRA_OVERWRITE, overwrite);
		if(serviceListener != null){// 创建下载回调
			Messenger mess = serviceListener.getMessenger();
			downloadIntent.putExtra(EXTRA_MESSAGER, mess);
		}
		if(progressListenerClass != null){ // 创建下载回调
			// Only interfaces are rejected here. A class without a usable no-argument constructor
			// still passes, and later reflection failure leaves the download without a listener.
			if(progressListenerClass.isInterface())throw new IllegalArgumentException("OnDownloadProcessListener参数不能被实例化，请检查是否实现接口方法");
			downloadIntent.putExtra("processListenerClassName", progressListenerClass.getName());
		}
		context.startService(downloadIntent);
		return staticNotificationId++;
	}
	
	/** 判断下载服务是否在运行 */
	public static boolean isServiceRunning(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares against a hard-coded class name, so a renamed or moved class would never match.
		// A pid of 0 is treated as not running.
		for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) { // 返回一个正在运行的服务的list
			if ("com.renvozo.library.net.DownloadService".equals(serviceInfo.service
					.getClassName()) && serviceInfo.pid != 0) { // 判断下载服务是否在运行
				return true;
			}
		}
		return false;
	}
	
	/** 判断文件是否正在下载 */
	public static boolean isDownloading(Context context,String fileUrl){
		// The DB is consulted only while the service runs, and onCreate clears it whenever the
		// service starts.
		if(isServiceRunning(context)){ // 服务已创建
			DownloadDb db = new DownloadDb();
			return db.isDownload(context, fileUrl);
		}else{
			return false;
		}
	}
	
	public static boolean bindService(Context context, ServiceConnection conn){
		Intent intent = new Intent(context,DownloadService.class);
		// BIND_AUTO_CREATE creates the service if needed, which runs onCreate and clears the
		// download records.
		return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	  public static void unbindService(Context context, ServiceConnection conn){
		  context.unbindService(conn);
	  }

	/** 打开文件 */
	public void openFile(String downloadPath) {
		Intent intent;
		// NEW_TASK is needed to start an activity from the application context. Any exception,
		// such as no app being able to open the type, is printed and ignored.
		try {
			String suffix = Util.getFileSuffix(downloadPath); // 获取扩展名
			String mimetype = "";
			if (!TextUtils.isEmpty(suffix)) {
				mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
								suffix); // 通过后缀取mimetype
			}
			File file = new File(downloadPath);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimetype);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 下载过程回调 */
	public interface DownloadServiceListener {

		/**
		 * Called only for fresh downloads; a continued download triggers just the 30007 client
		 * message.
		 */
		public void onDownloadStart(Context c, DownloadInfo downloadInfo);
		// 处理进展调用
		public void onProcessUpdate(Context c, int progress);
		public boolean onDownloadSucceed(Context c, DownloadInfo downloadInfo); // 返回true时移除下载完成的通知
		/**
		 * Called on every HTTP error, so a download that is resumed and fails again reports
		 * failure more than once.
		 */
		public void onDownloadFailed(Context c, DownloadInfo downloadInfo);
		public void onDownloadCanceled(Context c, DownloadInfo downloadInfo);
	}

	/**
	 * An inner class, so each instance holds a reference to the service. It carries byte counts
	 * from the HTTP callback to the thread Handler inside Message.obj.
	 */
	class ProgressData { // 用于传递下载文件状态
		public ProgressData(long contentLength, long hasLoadlength) {
			this.state = DownloadState.UNSTART;
			this.contentLength = contentLength;
			this.hasLoadLength = hasLoadlength;
		}
		public ProgressData(DownloadState percent) {
			this.state = DownloadState.UNSTART;
			this.state = percent;
		}
		public DownloadState state;
		public long contentLength; // 内容长度
		public long hasLoadLength; // 已加载长度
	}
}
