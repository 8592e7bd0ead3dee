/*
 * A reply of type NEW_FEEDBACK that also carries a thread string. The string is read from and
 * written to the "thread" JSON key on top of the fields Reply handles.
 */
package com.elvevik.gou.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTitleReply extends Reply
{
    private static final String THREAD_KEY = "thread";
    protected String thread;

    public UserTitleReply(String thread, String feedbackId, String appkey, String userId)
    {
        // The thread text is passed as the reply content too, so both hold the same string.
        super(thread, feedbackId, appkey, userId, Reply.TYPE.NEW_FEEDBACK);
        this.thread = thread;
    }

    UserTitleReply(JSONObject json)
            throws JSONException
    {
        super(json);
        if (this.type != Reply.TYPE.NEW_FEEDBACK)
            throw new JSONException(UserTitleReply.class.getName() + ".type must be " + Reply.TYPE.NEW_FEEDBACK);
        // The type is checked before thread is read; a missing key yields the empty string.
        this.thread = json.optString("thread");
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            json.put("thread", this.thread);
            return json;
        }
        catch (JSONException jsonException)
        {
            // If adding the key fails, the object built by Reply is returned without it.
            jsonException.printStackTrace();
        }
        return json;
    }
}
