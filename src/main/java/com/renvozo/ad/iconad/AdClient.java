/*
 * Loads ad definitions from JSON, keeps the entries that pass version, channel and installed-app
 * rules, picks one by weighted random choice and makes sure its image is on disk. Then it hands
 * the chosen ad to a Handler that updates the AdView and notifies the AdReceiveListener. execute
 * runs this work on a new background thread, and each run ends by posting exactly one message
 * whose code says how it went. The raw JSON text is static and shared by all instances, while the
 * filtered list and the click history belong to each instance. The host's onPause prefetches an ad
 * and onResume shows it, and two flags coordinate this timing with the handler.
 */
package com.renvozo.ad.iconad;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renvozo.library.net.HttpFactory;
import com.renvozo.library.net.HttpUtil.HttpHandlerCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClient {

	/**
	 * Static, so every instance reads the same text; only loadAdData and setAdResponseText write
	 * it, and getAdJSON parses it lazily.
	 */
	private static String mAdResponseText;
	/**
	 * Built only when empty, so once it holds ads later calls reuse it even if the response text
	 * changes; an empty result is rebuilt on the next call.
	 */
	ArrayList mAllAdsList;
	/**
	 * Ads the user has clicked; randomAdwithWeigth uses their clicked-state weight and clears this
	 * list when those weights sum to zero or less.
	 */
	ArrayList mClickedAdsList;
	/**
	 * The section of the root JSON chosen by mAdSpace; once set it is never parsed again.
	 */
	private JSONObject mAllAdsJson;
	private JSONArray mAreaAdArr;
	Context mContext;
	AdParams mAdParams;
	AdView adView;
	Ad.AdSpace mAdSpace;
	AdReceiveListener mReceiveListener;
	Handler mHandler;
	/**
	 * Set by showNextAd and read by the BUILD_NEXT_AD handler, so an ad that finishes loading
	 * after the host resumed is shown at once; every execute run resets it.
	 */
	boolean hostHasResumed;
	/**
	 * Set at the start of every background run, not only on success, and consumed by showNextAd.
	 */
	boolean doneExecute;

	public AdClient(ViewGroup layoutAdView, boolean isHyperLinkBlue,
			Ad initAd, AdReceiveListener adListener) {
		this.mAreaAdArr = null; // 区域广告数据
		this.mAllAdsList = new ArrayList(); // 只保存可用的ad
		this.mClickedAdsList = new ArrayList(); // 记录已点击的广告
		this.mAdSpace = Ad.AdSpace.SIXTH;
		// A Handler built without a Looper binds to the Looper of the thread running this
		// constructor, so all view changes and listener callbacks run on that thread.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_INIT_ADVIEW:
					try {
						Ad initAd = (Ad) msg.obj;
						adView.addInitialAdView(initAd);
					} catch (Exception e) {
						Log.d("MTIconAd", null, e);
					}
					break;
				case BUILD_NEXT_AD:
					try {
						Ad ad = (Ad) msg.obj;
						// A new view is added only if this ad has none yet and the view does not
						// already hold one child per ad plus one; with 3 ads and 4 children it
						// switches to the existing view instead.
						if (!adView.hasAdview(ad)
								&& adView.getChildCount() != mAllAdsList.size() + 1) {
							adView.addAdView(ad);
							// arg2 is 1 only for runs started with execute(true).
							if (msg.arg2 == 1 || hostHasResumed) {
								adView.showNext();
								hostHasResumed = false;
							}
						} else {
							adView.turnToAd(ad);
						}
						if (mReceiveListener != null) {
							mReceiveListener.onSuccess(ad);
						}
					} catch (Exception e) {
						Log.d("MTIconAd", null, e);
						e.printStackTrace();
						// An empty message carries no obj, so onException receives null on this
						// path.
						sendEmptyMessage(NET_WORK_ERROR);
					}
					break;
				case THROW_EXCEPTION:
					if (mReceiveListener != null) {
						mReceiveListener.onException((Exception) msg.obj);
					}
					break;
				case NO_AD_CAN_SHOW:
					if (mReceiveListener != null) {
						mReceiveListener.onHasntNewAd();
					}
					break;
				case NO_AD_CAN_LOAD:
					if (mReceiveListener != null) {
						mReceiveListener.onFailed();
					}
					break;
				case NET_WORK_ERROR:
					if (mReceiveListener != null) {
						mReceiveListener.onException((Exception) msg.obj);
					}
					break;
				// Null-data results are dropped here without notifying the listener.
				case NO_AD_JSON:
					break;
				}
			}
		};
		// With a null layoutAdView none of mAdParams, adView, mContext or the listener are set by
		// this constructor.
		this.mReceiveListener = null;
		this.hostHasResumed = false;
		if (layoutAdView != null) {
			// Required because getAdJsonUrl, getAppChannelId, getAreaAdJsonUrl and onSlideAd call
			// the listener without a null check.
			if (adListener == null) {
				throw new NullPointerException(
						"AdReceiveListener can not be null");
			}
			this.mReceiveListener = adListener;
			Rect rect = new Rect();
			int width = 0;
			int height = 0;
			// getGlobalVisibleRect returns false when the view is not visible, so width and height
			// stay 0 and the FILL_PARENT branch is taken.
			if (layoutAdView.getGlobalVisibleRect(rect)) {
				width = rect.right - rect.left;
				height = rect.bottom - rect.top;
			}

			layoutAdView.setBackgroundDrawable(null); // 释放图片资源

			if (width > 0 && height > 0) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,
						height);
				this.mAdParams = new AdParams(layoutAdView.getContext(),
						layoutAdView, lp);
			} else {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				this.mAdParams = new AdParams(layoutAdView.getContext(),
						layoutAdView, lp);
			}

			// isHyperLinkBlue becomes the can-load-online flag that execute checks before starting
			// a run.
			this.mAdParams.setCanLoadOnlineAd(isHyperLinkBlue);

			this.adView = this.mAdParams.getAdView();
			this.mContext = this.mAdParams.getContext();

			this.adView.setAdViewListener(new AdView.AdViewListener() {

				@Override
				public void onSlideAd(Ad ad, Ad adB, int adNum) {
					mReceiveListener.onSlideAd(adNum);
				}

				@Override
				public void onOpenWithWebview(Ad ad) {
					if (mReceiveListener != null) {
						mReceiveListener.onOpenWithWebview(ad);
					}
				}

				@Override
				public void onClickAdFirstTime(Ad ad) {
					// 去掉该回调
				}

				@Override
				public void onClickAd(int adNum, Ad ad) {
					if (mReceiveListener != null) {
						mReceiveListener.onClickAd(ad);
					}
					// Each ad is recorded at most once, compared with Ad.equals.
					if (!mClickedAdsList.contains(ad)) {
						mClickedAdsList.add(ad);
					}
				}
			});
			// Posted through the handler, so the initial view is added only when the Looper
			// processes the message, after construction returns.
			if (initAd != null) {
				this.setInitAd(initAd);
			}
		}
	}

	/**
	 * When no response text is available yet, a finished previous pull and a working network lead
	 * to a new pull plus an observer that reruns execute(true). This call still throws because
	 * mAllAdsJson stays null. The next run parses whatever text loadAdData or setAdResponseText
	 * has stored by then.
	 */
	private JSONObject getAdJSON() throws NetworkErrorException {
		if (mAllAdsJson == null) {
            if (TextUtils.isEmpty(mAdResponseText)) {
                if (AdLoader.getInstance().pullFinished && NetTools.canNetworking(this.mContext)) {
                    AdLoader.getInstance().registerObserver(new IAdDataObserver() {
                        public void update(AdData adData) {
                            AdClient.this.execute(true);
                        }
                    });
                    AdLoader.getInstance().pullAllAdJson(this.mContext, this.getAdJsonUrl());
                }
            } else {
                try {
                    JSONObject rootJson = new JSONObject(mAdResponseText);
                    // Any space other than the three handled leaves mAllAdsJson null, which ends
                    // in the NetworkErrorException below.
                    if (this.mAdSpace.isSixth()) {
                        this.mAllAdsJson = rootJson.optJSONObject("index");
                    } else if (this.mAdSpace.isGouwu()) {
                        this.mAllAdsJson = rootJson.optJSONObject("gouwu");
                    } else if (this.mAdSpace == Ad.AdSpace.SECOND) {
                        this.mAllAdsJson = rootJson.optJSONObject("second");
                    }
                } catch (JSONException e) {
                    Log.d("MTIconAd", (String) null, e);
                }
            }
        }

        if (this.mAllAdsJson == null) {
            throw new NetworkErrorException("mAllAdsJson == null");
        } else {
            return this.mAllAdsJson;
        }
	}

	private String getAdJsonUrl() {
		return this.mReceiveListener.onGetAdJsonUrl();
	}

	/**
	 * 创建Ad列表
	 * 
	 * @return ArrayList
	 * @throws NetworkErrorException
	 * @throws NullDataException
	 * @throws JSONException
	 */
	private ArrayList getAdsList() throws NetworkErrorException,
			NullDataException, JSONException {
		// Global ads from "info" are added first, then area ads when the root's "area" value is
		// above 0; duplicates are skipped by the overload below.
		if (mAllAdsList != null) {
			if (mAllAdsList.size() < 1) {
				JSONObject rootJSON = getAdJSON();
				JSONArray infoArr = getGlobalAdArr(rootJSON);
				getAdsList(mAllAdsList, infoArr, false);
				if (hasAreaAd(rootJSON)) {
					// Makes a synchronous HTTP request on the calling thread, which is execute's
					// background thread.
					JSONArray areaAdArr = getAreaAdJSONArr();
					getAdsList(mAllAdsList, areaAdArr, true);
				}

			}
		} else {
			throw new NullDataException(this, "mAllAdsList is null");
		}
		return mAllAdsList;
	}

	private String getAppChannelId() {
		return this.mReceiveListener.onGetAppChannelId();
	}

	/**
	 * 获取区域性广告json
	 * 
	 * @return JSONArray
	 */
	private JSONArray getAreaAdJSONArr() {
		// Cached after the first success; a failed or empty fetch leaves it null, so the next call
		// fetches again. Only the SIXTH and GOUWU spaces read a section; any other space returns
		// null.
		if (mAreaAdArr == null) {
			JSONObject remoteObj = HttpFactory.getHttpGetUtil()
					.syncGetJSONObject(mContext, getAreaAdJsonUrl(),
							(HttpHandlerCallBack) null);
			if (remoteObj != null) { // 这里判空请不要删除
				try {
					JSONObject sixthObj = null;
					if (mAdSpace == Ad.AdSpace.SIXTH) {
						sixthObj = remoteObj
								.optJSONObject("index"); // 部署在主界面上
					} else if (mAdSpace == Ad.AdSpace.GOUWU) {
						sixthObj = remoteObj.optJSONObject("gouwu"); // 购物中心
					}
					if (sixthObj != null && sixthObj.has("info")) {
						mAreaAdArr = sixthObj.getJSONArray("info");
					}
				} catch (Exception ex) {
					Log.d("MTIconAd", null, ex);
				}
			}
		}
		return mAreaAdArr;
	}

	private String getAreaAdJsonUrl() {
		return this.mReceiveListener.onGetAreaAdJsonUrl();
	}

	/**
	 * Synchronized so overlapping execute threads do not build mAllAdsList for this instance at
	 * the same time. The NullPointerException thrown here reaches execute's generic catch and is
	 * reported as NET_WORK_ERROR.
	 */
	final synchronized Ad getNextAd() throws NetworkErrorException,
			LoadAdImgFailedException, NoMoreAdException, NullDataException,
			JSONException {
		Ad randomAd = randomAdwithWeigth(getAdsList());
		if (randomAd == null) {
			throw new NullPointerException("random an empty ad");
		} else {
			return loadAdImg(randomAd);
		}
	}

	private boolean hasAreaAd(JSONObject rootObj) {
		int areaTag = 0;
		if (rootObj.has("area")) {
			try {
				areaTag = rootObj.getInt("area");
			} catch (JSONException jsonex) {
				Log.d("MTIconAd", null, jsonex);
			}
		}
		// A missing or non-integer "area" counts as 0, so no area ads are added.
		return (areaTag > 0) ? (true) : (false);
	}

	public static void loadAdData(AdData adData) {
		// Null or empty text is ignored and the previously stored text is kept.
		if (adData != null && !TextUtils.isEmpty(adData.responseText)) {
			mAdResponseText = adData.responseText;
		}
	}

	/**
	 * 先从SD卡读取，若读取失败，则从网络下载图片并存入SD卡
	 * 
	 * @throws LoadAdImgFailedException
	 */
	private Ad loadAdImg(Ad ad) throws LoadAdImgFailedException {

		{
			String imgUrl = ad.imgUrl;

			// 从SD卡读取图片
			String fileName = URLUtil.guessFileName(imgUrl, null, null);
			String shortName = null;
			if (!TextUtils.isEmpty(fileName)) {
				shortName = fileName.substring(0, fileName.indexOf("."));
			} else {
				shortName = fileName;
			}
			String savePath = mAdParams.getSaveAdImgPath() + shortName + ".thu";
			File file = new File(savePath);
			if (file != null && file.exists()) {
				try {
					InputStream insStream = new FileInputStream(savePath);
					Bitmap bitmap = null;
					try {
						// Decoding only proves the cached file is a readable image; the bitmap is
						// recycled at once and only the path is kept in the ad.
						bitmap = BitmapFactory.decodeStream(insStream);
					} catch (Exception e) {

					} finally {
						if (insStream != null) {
							try {
								insStream.close();
							} catch (Exception e) {
							}
						}
					}
					if (bitmap != null) {
						ad.savePath = savePath;
						Utils.recycleBitmap(bitmap);
						return ad;
					}
				} catch (FileNotFoundException e) {
					Log.d("MTIconAd", null, e);
				}
			}

			// Checked after the cache lookup, so a cached image can still serve an ad whose URL is
			// empty.
			if (TextUtils.isEmpty(imgUrl)) {
				throw new LoadAdImgFailedException(this, "fileUrl is empty");
			}

			final StringBuffer buffer = new StringBuffer();
			// Success is judged only by whether the file exists after this synchronous download
			// returns.
			HttpFactory.getHttpGetUtil().syncDownloadFileOverWrite(mContext,
					imgUrl, savePath, new HttpHandlerCallBack<Void>() {

						@Override
						public void onFinish(int code, Void result,
								String finalUrl) {
							super.onFinish(code, result, finalUrl);
							buffer.append(Boolean.TRUE.toString());
						}
					});
			if (new File(savePath).exists()) {
				ad.savePath = savePath;
				return ad;
			}
		}
		throw new LoadAdImgFailedException(this, "load img failed");

	}

	/**
	 * id, type, title, version, imgurl, linkurl, weight and aftershowweight are required: if any
	 * is missing, getX throws a JSONException that leaves getAdsList and reaches execute as
	 * THROW_EXCEPTION. Only action values 1 to 4 are copied, and any other value leaves the Ad's
	 * default.
	 */
	private Ad loadAdInfo(JSONObject json) throws JSONException {
		Ad newAd = null;
		if (json != null) {
			newAd = new Ad();
			newAd.adSpace = this.mAdSpace;
			newAd.id = json.getInt("id");
			newAd.type = json.getInt("type");
			newAd.title = json.getString("title");
			newAd.version = json.getString("version");
			if (json.has("action")) {
				int actionTmp = json.getInt("action");
				if (actionTmp == 1) {
					newAd.action = 1;
				} else if (actionTmp == 2) {
					newAd.action = 2;
				} else if (actionTmp == 3) {
					newAd.action = 3;
				} else if (actionTmp == 4) {
					newAd.action = 4;
				}
			}
			newAd.imgUrl = json.getString("imgurl");
			newAd.linkUrl = json.getString("linkurl");
			newAd.weight = json.getInt("weight");
			newAd.weightClicked = json.getInt("aftershowweight");
			newAd.block_show = json.optString("block_show");
			newAd.block_click = json.optString("block_click");
			newAd.ad_click = json.optString("ad_click");
			if (json.has("appid")) {
				newAd.packageName = json.getString("appid");
			}
			if (json.has("versioncode")) {
				newAd.versionCode = json.getInt("versioncode");
			}
			// Function, share-text and material fields are read only for type 2 ads.
			if (newAd.type == 2) {
				JSONArray functions;
				if (json.has("function")) {
					functions = json.getJSONArray("function");
					if (functions != null) {
						newAd.functionList = new ArrayList<Function>();
						for (int i = 0; i < functions.length(); i++) {
							JSONObject function = functions.getJSONObject(i);
							if (function != null) {
								Function funcObj = new Function(
										function.getInt("type"),
										function.getString("text"));
								newAd.functionList.add(funcObj);
							}
						}
					}
				}
				if (json.has("share_button_text")) {
					newAd.shareBtnText = json.optString("share_button_text");
				}
				if (json.has("sharetext")) {
					JSONObject shareText = json.getJSONObject("sharetext");
					if (shareText != null) {
						newAd.shareText = new Ad.ShareText();
						if (shareText.has("sina")) {
							newAd.shareText.sinaText = shareText
									.getString("sina");
						}
						if (shareText.has("tencent")) {
							newAd.shareText.tencentText = shareText
									.getString("tencent");
						}
						if (shareText.has("qzone")) {
							newAd.shareText.qzoneText = shareText
									.getString("qzone");
						}
						if (shareText.has("renren")) {
							newAd.shareText.renrenText = shareText
									.getString("renren");
						}
					}
				}
				if (json.has("material")) {
					JSONArray materialArr = json.getJSONArray("material");
					if (materialArr != null) {
						newAd.materialInfoList = new ArrayList<Ad.MaterialInfo>();
						for (int i = 0; i < materialArr.length(); i++) {
							JSONObject materialObj = materialArr
									.getJSONObject(i);
							if (materialObj != null) {
								Ad.MaterialInfo materialInfo = new Ad.MaterialInfo(newAd,
										materialObj.getString("id"),
										materialObj.getString("zipurl"));
								newAd.materialInfoList.add(materialInfo);
							}
						}
					}
				}
			}

			newAd.material_package = json.optString("material_package");
		}
		return newAd;
	}

	/**
	 * Uses the clicked-state weight for clicked ads. For example, A weighs 5 but 1 after a click
	 * and is clicked, and B weighs 3, giving a sum of 4. A random r from 0 to 3 is compared
	 * against running totals 1 and 4, so r=0 picks A and r of 1 to 3 picks B. If the base weights
	 * also sum to 0, Random.nextInt rejects the bound and execute reports NET_WORK_ERROR.
	 */
	private Ad randomAdwithWeigth(ArrayList adsList) throws NoMoreAdException {

		if (adsList == null || adsList.size() < 1) {
			throw new NoMoreAdException(this,
					"adsList == null || adsList.size() < 1");
		}

		int[] newAdWeights = new int[adsList.size()];
		int[] OldAdWeights = new int[adsList.size()];

		int sumAdWeight = 0;
		int sumAdWeightClicked = 0;

		for (int i = 0; i < adsList.size(); ++i) {
			Ad tmpAd = (Ad) adsList.get(i);
			boolean isAdClicked = mClickedAdsList.contains(tmpAd);
			sumAdWeightClicked += tmpAd.getWeight(isAdClicked);
			sumAdWeight += tmpAd.getWeight(false);

			newAdWeights[i] = tmpAd.getWeight(isAdClicked);
			OldAdWeights[i] = tmpAd.getWeight(false);
		}

		// If every clicked-state weight is used up, the click history is reset and the base
		// weights are used instead.
		if (sumAdWeightClicked <= 0) {
			mClickedAdsList.clear();
			sumAdWeightClicked = sumAdWeight;
			newAdWeights = OldAdWeights;
		}

		int adWeightsLimit = new Random().nextInt(sumAdWeightClicked);
		int sumAdWeightTmp = 0;// 累加权重
		Ad targetAd = null; // 准备使用的Ad

		for (int i = 0, len = adsList.size(); i < len; ++i) {
			sumAdWeightTmp += newAdWeights[i];
			// 取出合适的广告
			if (adWeightsLimit < sumAdWeightTmp) {
				targetAd = (Ad) adsList.get(i);
				break;
			}
		}

		return targetAd;
	}

	/**
	 * Overwrites unconditionally, including with null or empty text, unlike loadAdData.
	 */
	static void setAdResponseText(String text) {
		mAdResponseText = text;
	}

	public void execute(final boolean isInitializing) {
		// Skipped only when params exist and online loading is disabled; each call starts a new
		// thread.
		if ((mAdParams == null) || (mAdParams.getCanLoadOnLineAd() == true)) {
			new Thread() {
				public void run() {
					super.run();
					AdClient.this.doneExecute = true;
					AdClient.this.hostHasResumed = false;
					Message msg = new Message();
					try {
						Ad ad = AdClient.this.getNextAd();
						msg.what = BUILD_NEXT_AD;
						// Clears observers after a success so an observer registered by getAdJSON
						// does not trigger another run.
						AdLoader.clearObservers();
						if (isInitializing) {
							msg.arg2 = 1;
						} else {
							msg.arg2 = 0;
						}
						msg.obj = ad;
					} catch (JSONException pxe) {
						Log.d("MTIconAd", null, pxe);
						msg.what = THROW_EXCEPTION;
						msg.obj = pxe;

					} catch (NoMoreAdException nullex) {
						Log.d("MTIconAd", null, nullex);
						msg.what = NO_AD_CAN_SHOW;
						msg.obj = nullex;
					} catch (LoadAdImgFailedException ie) {
						Log.d("MTIconAd", null, ie);
						msg.what = NO_AD_CAN_LOAD;
						msg.obj = ie;
					} catch (NetworkErrorException e) {
						Log.d("MTIconAd", null, e);
						msg.what = NET_WORK_ERROR;
						msg.obj = e;
					} catch (NullDataException e) {
						Log.d("MTIconAd", null, e);
						msg.what = NO_AD_JSON;
						msg.obj = e;
					} catch (Exception other) {
						Log.d("MTIconAd", null, other);
						msg.what = NET_WORK_ERROR;
						msg.obj = other;
					} finally {
						// In finally, so exactly one message is posted per run whatever happened.
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * 构建Ad列表（排除了不符合的类型）
	 * 
	 * @param adsList
	 * @param images
	 * @param isArea
	 * @return 新加入列表的广告的权重之和
	 * @throws JSONException
	 */
	public int getAdsList(ArrayList adsList, JSONArray images, boolean isArea)
			throws JSONException {

		// Returns the weight sum of the newly added ads; the private getAdsList ignores it.
		int sumAdWeight = 0;

		for (int i = 0; images != null && i < images.length(); ++i) {
			JSONObject one = null;

			try {
				// A non-object or earlier nulled entry leaves one null and is skipped.
				one = images.getJSONObject(i);
			} catch (JSONException jsonEx) {
			}

			boolean isSA = true;

			if (one != null) {

				// 判断广告约束
				if (one.has("version")) {
					// version 0 means no limit. A positive N needs app versionCode >= N, and a
					// negative -N needs versionCode < N; with -5, versionCode 4 is kept and 5 is
					// dropped.
					int adVersionCode = one.getInt("version");
					if (adVersionCode != 0) {
						// 判断是不是符合最低匹配版本号，如果不符合则不显示此广告，-1是适合版本小于1的手机
						int realAppVersion = Utils.getVersionCode(mContext);
						if (adVersionCode > 0
								&& realAppVersion < adVersionCode) {
							try {
								// Dropped entries are nulled in the passed array itself, so later
								// passes over the same cached array skip them.
								images.put(i, null);
							} catch (JSONException e) {
								Log.d("MTIconAd", null, e);
							}
							continue;
						}
						// 判断是不是符合最高匹配版本号
						if (adVersionCode < 0
								&& realAppVersion >= Math.abs(adVersionCode)) {
							try {
								images.put(i, null);
							} catch (JSONException e) {
								Log.d("MTIconAd", null, e);
							}
							continue;
						}
					}
					// 判断渠道号
					try {
						String appChannelId = getAppChannelId();
						// Channel rules are checked only for entries that have a version key.
						// "channels" is an allow list where an empty list allows every channel;
						// "disablechannels" is a block list; "channels" wins when both exist.
						if (one.has("channels")) {
							JSONArray channelJSONArr = one
									.getJSONArray("channels");
							isSA = false;
							if (channelJSONArr == null
									|| channelJSONArr.length() <= 0) {
								isSA = true;
							} else {
								for (int j = 0; j < channelJSONArr.length(); ++j) {
									String chid = channelJSONArr.getString(j);
									if (!chid.equals(appChannelId)) {
										continue;
									} else {
										isSA = true;
										break;
									}
								}
							}
						} else if (one.has("disablechannels")) {
							JSONArray channelJSONArr = one
									.getJSONArray("disablechannels");
							isSA = true;
							if (channelJSONArr != null
									&& channelJSONArr.length() > 0) {
								for (int j = 0; channelJSONArr != null; ++j) {
									if (j >= channelJSONArr.length()) {
										break;
									}
									String chid = channelJSONArr.getString(j);
									if (chid.equals(appChannelId)) {
										isSA = false;
										break;
									}
								}
							}
						}
						if (!isSA) {
							continue;
						}
					} catch (JSONException e) {
						Log.d("MTIconAd", null, e);
					}
				}

				Ad newAd = loadAdInfo(one);
				newAd.isArea = isArea;
				// 无包名、下载类广告，或本机应用版本低于要求时才进入列表
				boolean isAppAd = true;
				// An entry with a package name and an action other than 4 is kept only when the
				// installed version of that package is below its versioncode.
				if (!TextUtils.isEmpty(newAd.packageName)
						&& newAd.action != 4) {
					isAppAd = Utils.getAPPVersionCode(mContext,
							newAd.packageName) < newAd.versionCode;
				}
				if (isAppAd) {
					boolean isRepeat = false;
					Iterator iterator = adsList.iterator();
					while (iterator.hasNext()) {
						Ad tmpAd = (Ad) iterator.next();
						// Equal ads already in the list are not added again, and their weight is
						// not counted.
						if (tmpAd.equals(newAd)) {
							isRepeat = true;
							break;
						}
					}

					if (!isRepeat) {
						adsList.add(newAd);
						sumAdWeight += newAd.weight;
					}
				}
			}
		}

		return sumAdWeight;
	}

	/**
	 * 解析出总广告数组
	 */
	public JSONArray getGlobalAdArr(JSONObject rootJson) {
		// Returns null when rootJson is null, lacks "info", or "info" is not an array.
		JSONArray globalAdArr = null;
		if (rootJson != null && rootJson.has("info")) {
			try {
				globalAdArr = rootJson.getJSONArray("info");
			} catch (JSONException ex) {
				Log.d("MTIconAd", null, ex);
			}
		}
		return globalAdArr;
	}

	public void onPause() {
		// Prefetches the next ad while the host is paused so onResume can show it.
		if (NetTools.canNetworking(mContext)) {
			execute(false);
		}
	}

	public void onResume() {
		showNextAd();
	}

	public void pullData() {
		AdLoader.getInstance().pullAllAdJson(this.mContext,
				this.getAdJsonUrl());
	}

	public void setAdListener(AdReceiveListener listener) {
		mReceiveListener = listener;
	}

	public void setAdSpace(Ad.AdSpace space) {
		mAdSpace = space;
	}

	public void setInitAd(Ad initAd) {
		Message msg = new Message();
		msg.what = UPDATE_INIT_ADVIEW;
		msg.obj = initAd;
		mHandler.sendMessage(msg);
	}

	public void showNextAd() {
		// Shows the newest ad only if a run has started since the last show; hostHasResumed lets a
		// run that completes later show its ad immediately.
		if (doneExecute) {
			adView.showNewestAdIfLoaded();
			doneExecute = false;
		}
		hostHasResumed = true;
	}

	/**
	 * With 10 or more files, sorts the names with Utils.sort and deletes the first half; 11 files
	 * means 5 deletions. A null directory listing throws inside the try, and the catch only logs
	 * it.
	 */
	class DeleteAdsPicThread extends Thread {

		public void run() {
			super.run();
			try {
				File datadir = new File(mAdParams.getSaveAdImgPath());
				if (datadir == null || !datadir.exists()) {
					return;
				}

				String[] filenames = datadir.list();
				if (filenames.length < 10) {
					return;
				}

				filenames = Utils.sort(filenames);

				for (int i = 0; i < filenames.length / 2; ++i) {
					File tmpFile = new File(mAdParams.getSaveAdImgPath()
							+ filenames[i]);
					if (tmpFile != null) {
						tmpFile.delete();
					}
				}
			} catch (Exception e) {
				Log.d("MTIconAd", null, e);
			}
		}
	}

	/**
	 * Carries the AdClient that raised it; execute maps it to NO_AD_CAN_LOAD.
	 */
	static class LoadAdImgFailedException extends Exception {

		private static final long serialVersionUID = -1728730021806111869L;
		final AdClient owner;

		public LoadAdImgFailedException(AdClient client, String detailMessage) {
			super(detailMessage);
			owner = client;
		}
	}

	/**
	 * Raised when the filtered list is empty; execute maps it to NO_AD_CAN_SHOW.
	 */
	static class NoMoreAdException extends Exception {

		private static final long serialVersionUID = 2082731234144978204L;
		final AdClient owner;

		public NoMoreAdException(AdClient client, String detailMessage) {
			super(detailMessage);
			owner = client;
		}
	}

	static class NullDataException extends Exception {

		final AdClient owner;

		/**
		 * The detail message is not passed to super, so getMessage returns null.
		 */
		public NullDataException(AdClient client, String detailMessage) {
			super();
			owner = client;
		}
	}

	// 成功加载了一张广告
	final int BUILD_NEXT_AD = 102;
	// 显示初始广告
	final int UPDATE_INIT_ADVIEW = 100;
	// 出现异常
	final int THROW_EXCEPTION = 103;
	/**
	 * Sent for NoMoreAdException and leads to onHasntNewAd.
	 */
	final int NO_AD_CAN_SHOW = 104;
	/**
	 * Sent for image failures and leads to onFailed.
	 */
	final int NO_AD_CAN_LOAD = 105;
	/**
	 * Sent for network errors and unexpected exceptions and leads to onException.
	 */
	final int NET_WORK_ERROR = 106;
	/**
	 * Sent for NullDataException; the handler ignores it.
	 */
	final int NO_AD_JSON = 107;

}
