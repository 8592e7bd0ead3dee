package com.renvozo.util.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read one attribute from a JSON object string.
 */
public class JsonUtils {



	/**
	 * Obtain the value of specific attributes from a JSON string
	 * 
	 * @param inJson
	 *            : JSON string 
	 * @param attrib
	 *            : attribute name
	 * 
	 * @return attribute value
	 */
	public static String getJsonString(String inJson, String attrib) throws JSONException {
		if(inJson == null) {
			return null;
		}
		// Malformed text throws JSONException here; a missing key also throws, from getString.
		JSONObject json = new JSONObject(inJson);
		return json.getString(attrib);
	}

    /**
     * Returns null for null or empty input, malformed JSON or an absent key; a non-string value
     * comes back as text.
     */
    public static String optJsonString(String inJson, String attrib) {
        String value = null;
        if(!TextUtils.isEmpty(inJson)) {
            try {
                JSONObject json = new JSONObject(inJson);
                if (json != null && json.has(attrib)) {
                    value = json.optString(attrib);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
	

}
