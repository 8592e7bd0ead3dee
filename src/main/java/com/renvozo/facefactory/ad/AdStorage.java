/*
 * Holds the current ad in static fields and mirrors it to a serialized file on external storage.
 * clear resets both fields and deletes the file, while save sets only currentAd.
 */
package com.renvozo.facefactory.ad;

import android.os.Environment;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.Ad.ShareText;

public class AdStorage {

	static Ad currentAd;
	static ShareText currentShareText;
	
	static String SP_NAME = "ad_sp_name";
	static String savePath = Environment.getExternalStorageDirectory()
			+ "/MTXX/.temp/savedAdInfo.seri";

	public static void clear() {
		currentAd = null;
		currentShareText = null;

		AdUtils.deleteFile(savePath);
	}

	public static void save(Ad ad) {
		currentAd = ad;
		AdUtils.saveObject(ad, savePath);
	}
}
