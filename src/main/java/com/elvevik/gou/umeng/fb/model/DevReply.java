/*
 * A Reply of type DEV_REPLY that adds the replier's user name, read from and written to the JSON
 * key user_name.
 */
package com.elvevik.gou.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DevReply extends Reply {
    protected String userName = "";

    private DevReply(String id, String conversationId, String appKey,
                     String userId, String userName) {
        super(id, conversationId, appKey, userId, Reply.TYPE.DEV_REPLY);
        this.userName = userName;
    }

    public DevReply(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // The base constructor parses the type first, and any type other than DEV_REPLY is
        // rejected with a JSONException naming this class.
        if (this.type != Reply.TYPE.DEV_REPLY) {
            throw new JSONException(new StringBuilder(String.valueOf(DevReply.class.getName())).append(".type must be ").append(Reply.TYPE.DEV_REPLY).toString());
        }
        // A missing user_name becomes an empty string.
        this.userName = jsonObject.optString("user_name", "");
    }

    public JSONObject toJson() {
        JSONObject jSONObj = super.toJson();
        // Returns null when the base serialization is null or when adding user_name fails.
        if (jSONObj != null) {
            try {
                jSONObj.put("user_name", this.userName);
                return jSONObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
