/*
 * A reply of type USER_REPLY. The public constructor fixes that type, while the JSON constructor
 * lets Reply parse the object and then rejects any other type with a JSONException.
 */
package com.elvevik.gou.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReply extends Reply
{
    public UserReply(String content, String feedbackId, String appkey, String userId)
    {
        super(content, feedbackId, appkey, userId, Reply.TYPE.USER_REPLY);
    }

    UserReply(JSONObject json)
            throws JSONException
    {
        super(json);
        if (this.type != Reply.TYPE.USER_REPLY)
            throw new JSONException(UserReply.class.getName() + ".type must be " + Reply.TYPE.USER_REPLY);
    }

    @Override
    public JSONObject toJson()
    {
        return super.toJson();
    }
}
