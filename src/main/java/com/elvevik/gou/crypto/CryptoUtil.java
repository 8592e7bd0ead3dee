package com.elvevik.gou.crypto;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.util.AppUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Request header of the module's posts, and the "edata" encryption (DES with the caller's key, Base64). */
public class CryptoUtil {
	public static Map<String, String> getHeaderParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("os", Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
		params.put("version", String.valueOf(AppUtils.getVersionCode()));
		params.put("ttid", AppUtils.getChannelId(context));
		params.put("userId", String.valueOf(AccountManager.getUserId()));
		return params;
	}

	public static String toJson(Map<String, String> params) {
		return new JSONObject(params).toString();
	}

	public static String encrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isStorageReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
