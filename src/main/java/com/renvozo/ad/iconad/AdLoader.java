/*
 * A single shared instance fetches the ad JSON over HTTP, stores it in AdClient and RecommendAd,
 * then informs one-shot observers and an optional listener. pullFinished and hasAdData report the
 * state of the latest pull and are reset when a new pull starts.
 */
package com.renvozo.ad.iconad;

import android.content.Context;
import android.util.Log;

import com.renvozo.library.net.HttpFactory;
import com.renvozo.library.net.HttpUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class AdLoader implements IAdDataSubject {
	private static final String TAG = "MTAdLoader";

	public interface PullAdListener {
		public void onGetAllAdJson(String json);
	}

	/**
	 * This list is static, so observers stay in it across pulls until they are notified;
	 * notifyObservers empties it, so each observer must register again for every pull.
	 */
	private static ArrayList observersList = new ArrayList();

	private static AdLoader mPull = new AdLoader();

	static PullAdListener mListener;

	// 广告数据拉取是否完成
	public boolean pullFinished = true;

	// 是否有广告数据
	public boolean hasAdData = false;

	@Override
	public void registerObserver(IAdDataObserver observer) {
		observersList.add(observer);
	}

	public static void clearObservers() {
		observersList.clear();
	}

	@Override
	public void notifyObservers(AdData adData) {
		for (Object ob : observersList) {
			IAdDataObserver observer = (IAdDataObserver) ob;
			if (observer != null) {
				observer.update(adData);
			}
		}

		observersList.clear();
	}

	private AdLoader() {
	}

	public static AdLoader getInstance() {
		return mPull;
	}

	public void pullAllAdJson(final Context context, String url) {
		pullFinished = false;
		hasAdData = false;

		// Without a network the pull ends at once: no request is made, nothing is notified, and
		// registered observers stay queued.
		if (!NetTools.canNetworking(context)) {
			pullFinished = true;
			return;
		}

		HttpFactory.getHttpGetUtil().asyncGetJSONObject(context, url,
				new HttpUtil.HttpHandlerCallBack<JSONObject>() {
					@Override
					public void onFinish(int statusCode, JSONObject response,
							String url) {
						super.onFinish(statusCode, response, url);
						AdData adData = new AdData();
						try {
							String json = response.toString();
							AdClient.setAdResponseText(json);
							RecommendAd.loadData(json);
							// Observers receive a new AdData whose fields are all unset, so it
							// signals that the pull finished rather than carrying the data.
							notifyObservers(adData);
							if (mListener != null)
								mListener.onGetAllAdJson(json);
							
							hasAdData = true;
						} catch (Exception e) {
							Log.d(TAG, null, e);
							hasAdData = false;
						}

						pullFinished = true;
					}

					@Override
					public void onProcessError(int statusCode,
							int hasShowNumber, Exception e) {
						super.onProcessError(statusCode, hasShowNumber, e);
						pullFinished = true;
						hasAdData = false;
					}
				});
	}

	public static void setAdResponseText(String json) {
		AdClient.setAdResponseText(json);
	}

	public static void setPullAdListener(PullAdListener l) {
		mListener = l;
	}

}
