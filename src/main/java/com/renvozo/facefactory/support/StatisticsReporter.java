/*
 * Counts statistics events in SharedPreferences and uploads the counts in a background request.
 * For each event key, one file holds a string that gains one comma-separated token per occurrence.
 * A second file holds a comma-joined list of the distinct keys seen. Under a class-wide lock, the
 * upload builds "key!count|" pairs from both files and snapshots the counts. It then sends the
 * pairs outside the lock. Only after an "ok" reply does it strip the sent part of each count
 * string, so events recorded during the request survive.
 */
package com.renvozo.facefactory.support;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.cache.ImageInfoTable;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsReporter {
	static String logTag = "statistics";
	private static String sessionKey = null;
	private static String serverUrl = "http://stats.example/action.php";
	private static String setupName = "setup";

	/**
	 * Set while an upload thread is running. sendAsync claims it and StatisticsUploadTask clears
	 * it after the attempt.
	 */
	public static final AtomicBoolean sending = new AtomicBoolean();
	private static SharedPreferences clickEventPrefs = null;
	private static SharedPreferences statisticsPrefs = null;

	public static void sendAsync() {
		// Only one caller can win compareAndSet while a send is in flight. Other calls return at
		// once, and their events wait for a later send.
		if (sending.compareAndSet(false, true)) {
			new Thread(new StatisticsUploadTask()).start();
		}
	}

	public static void recordEvent(String materialId) {
		saveEvent(materialId);
	}


	public static void sendPendingEvents() {
		Logger.debug(logTag, "sendMobclickEvent start excuete~~~~:");
		HttpClient httpClient = HttpClient.getInstance();
		HashMap params;
		Map<String, ?> sent;
		// Taken under the same class lock that saveEvent and removeSentEvents use, so the counts
		// sent and the snapshot later stripped describe the same state. The network call runs
		// after the lock is released.
		synchronized (StatisticsReporter.class) {
			params = buildRequestParams();
			sent = new HashMap<String, Object>(getStatisticsPrefs().getAll());
		}
		// buildRequestParams returns an empty map when no key has a nonzero count, and then no
		// request is made.
		if (params != null && !params.isEmpty()) {

			String responseStr = httpClient.request(serverUrl, params, null);
			Logger.debug(logTag, "sendMobclickEvent response:" + responseStr);
			// Sent events are removed only on an exact "ok" reply. A null or other reply keeps
			// them for the next send.
			if (responseStr != null && responseStr.equals("ok")) {
				removeSentEvents(sent);
			}
		}
	}

	
	/**
	 * Maps the key to a material number through ImageInfoTable and records an event only when that
	 * number is non-empty.
	 */
	public static void reportEvent(String eventKey) {
		String materialNumber = ImageInfoTable.getMaterial(eventKey);
		Logger.debug(logTag,  " outside send event:" + materialNumber);
		if(!TextUtils.isEmpty(materialNumber)){
			recordEvent(materialNumber);
			Logger.debug(logTag,  "send event:" + materialNumber);
		}
	}
	
	/**
	 * Removes from each key only the prefix that was sent. Example: sent ",eventValue,eventValue"
	 * against current ",eventValue,eventValue,eventValue" leaves ",eventValue", which is one event
	 * recorded during the upload.
	 */
	private static synchronized void removeSentEvents(Map<String, ?> sent) {
		SharedPreferences settings = getStatisticsPrefs();
		SharedPreferences.Editor editor = settings.edit();
		for (Map.Entry<String, ?> entry : sent.entrySet()) {
			String sentValue = String.valueOf(entry.getValue());
			String current = settings.getString(entry.getKey(), "");
			if (current.startsWith(sentValue)) {
				String rest = current.substring(sentValue.length());
				if (rest.isEmpty()) {
					editor.remove(entry.getKey());
				} else {
					editor.putString(entry.getKey(), rest);
				}
			}
		}
		editor.commit();
		// Once no counts remain, the key list in the click file is cleared as well.
		if (settings.getAll().isEmpty()) {
			clearEvents();
		}
	}

	public static void  clearEvents(){
		 getStatisticsPrefs().edit().clear().commit();
		 getClickEventPrefs().edit().clear().commit();
	}

	/**
	 * Each call appends ",eventValue", so the stored string grows by one token per event. Only the
	 * number of tokens is read back.
	 */
	private static synchronized void saveEvent(String eventKey) {
		if(!TextUtils.isEmpty(eventKey)){
			
			SharedPreferences settings = getStatisticsPrefs();
			
			
			StringBuilder dataBuilder = new StringBuilder(settings.getString(eventKey, ""));
			
			String eventStr ="eventValue";
			
			dataBuilder.append(",");
			dataBuilder.append(eventStr);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				settings.edit().putString(eventKey,dataBuilder.toString()).apply();
			}else{
				settings.edit().putString(eventKey,dataBuilder.toString()).commit();
			}
			
			SharedPreferences  clickSetting= getClickEventPrefs();
			// The key list has the form ",a,b". Its leading comma comes from appending to an empty
			// string. The empty first split element never equals a non-empty key, so it never
			// matches.
			StringBuilder sb = new StringBuilder(clickSetting.getString("event_name", ""));
			DebugLog.log(logTag, "onStatisticsEvent eventStr = "+ sb.toString() + " keyValue "+eventKey);
			String[] array = sb.toString().split(",");
			if(array!= null){
				boolean contain = false;
				for(String data: array){
					if(data.equals(eventKey)){
						contain = true;
					}
				}
				if(!contain){
					sb.append(",");
					sb.append(eventKey);
				}
				
			}else{
				sb.append(",");
				sb.append(eventKey);
			}
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				clickSetting.edit().putString("event_name", sb.toString()).apply();
			}else{
				clickSetting.edit().putString("event_name", sb.toString()).commit();
			}
			DebugLog.log(logTag, "onStatisticsEvent eventStr = "+ sb.toString() );
		}
	}

	/**
	 * Counts the comma-separated tokens after the leading empty one. Example:
	 * ",eventValue,eventValue" splits into three elements, giving 2. An absent key gives "" and
	 * therefore 0.
	 */
	private static int getEventCount(String eventKey){
		SharedPreferences settings = getStatisticsPrefs();
		
		StringBuilder sbuilder = new StringBuilder(settings.getString(eventKey, ""));
		
		String str = sbuilder.toString();
		String[] array = str.split(",");
		

		DebugLog.log(logTag, "getEventCount str.toString() = " + str);
		int length = 0;
		if(array!= null && str.length()!=0){
			length = array.length -1;
			DebugLog.log(logTag, "getEventCount str.toString() = " + array.length);
		}
		return length;
		
	}
	private static SharedPreferences getClickEventPrefs(){
		if(clickEventPrefs == null){
			clickEventPrefs = FaceFactoryApplication.getInstance().getSharedPreferences("mttt_click_event", 0);
		}
		return clickEventPrefs;
	}
	
	private static SharedPreferences getStatisticsPrefs(){
		if(statisticsPrefs == null){
			statisticsPrefs = FaceFactoryApplication.getInstance().getSharedPreferences("mttt_click_event_statistics", 0);
		}
		return statisticsPrefs;
	}

	/**
	 * Example: counts a=2 and b=1 give content "a!2|b!1|", with a trailing bar. The map also
	 * carries software "ABQGC". It stays empty when no pair is produced.
	 */
	private static HashMap buildRequestParams() {
		StringBuilder sb = new StringBuilder();
		SharedPreferences prefs= getClickEventPrefs();
		String eventKey = prefs.getString("event_name", "");
		DebugLog.log(logTag, " eventKey = "+ eventKey );
		String[] eventKeyArray = eventKey.split(",");
		HashMap map = new HashMap<>();
		sb.append("?software=ABQGC&");
		if(eventKeyArray != null && eventKeyArray.length>0){
			int length = eventKeyArray.length;
			
			// content format: key!count|key!count|...
			StringBuilder param = new StringBuilder();
			for(int i = 0; i< length; i++){
				String str = eventKeyArray[i];
				if(!TextUtils.isEmpty(str)){
					int eventClickCount = getEventCount(str);
					DebugLog.log(logTag, " eventKey = "+ str + " eventClickCount  = "+ eventClickCount );
					// Keys still listed but with a count of 0, because they were already sent and
					// stripped, are left out of content.
					if(str.length()!= 0 && eventClickCount != 0){
						param.append(str);
						param.append("!");
						param.append(eventClickCount);
						param.append("|");
					}
				}
			}
			
			String data = param.toString();
			
			if(!TextUtils.isEmpty(data)){
				map.put("software", "ABQGC");
				map.put("content",param.toString());
			}
		} else {
			map = null;
		}

		return map;
	}
}
