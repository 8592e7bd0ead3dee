/*
 * Holds optional user details for feedback (an age group, a gender, and two string maps for
 * contact and remark data) and converts them to and from JSON. The JSON constructor falls back to
 * the field defaults for missing keys. toJson writes only fields that differ from those defaults,
 * so a default instance serializes to an empty object.
 */
package com.elvevik.gou.umeng.fb.model;

import com.elvevik.gou.umeng.common.Log;
import com.elvevik.gou.umeng.common.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo
{
    private static final String TAG = UserInfo.class.getName();
    /**
     * -1 marks an unset age group; toJson writes the value only when it is above -1.
     */
    int ageGroup = -1;
    Map contact;
    String gender = "";
    Map remark;

    /**
     * Starts with empty maps rather than null; the setters may later replace them with null, which
     * toJson skips.
     */
    public UserInfo()
    {
        this.contact = new HashMap();
        this.remark = new HashMap();
    }

    UserInfo(JSONObject json) throws JSONException
    {
        // Missing keys fall back to the same defaults as the fields: -1 and the empty string.
        this.ageGroup = json.optInt("age_group", -1);
        this.gender = json.optString("gender", "");
        this.contact = new HashMap();
        this.remark = new HashMap();
        // Each nested key is copied with getString into a fresh HashMap. A missing contact or
        // remark object leaves that map empty, and a JSONException from getString propagates to
        // the caller.
        JSONObject contactJson = json.optJSONObject("contact");
        Iterator iterator;
        String key;
        if (contactJson != null)
            for (iterator = contactJson.keys(); iterator.hasNext(); )
            {
                key = (String)iterator.next();
                this.contact.put(key, contactJson.getString(key));
            }
        JSONObject remarkJson = json.optJSONObject("remark");
        Log.debug(TAG, "" + remarkJson);
        if (remarkJson != null)
            for (iterator = remarkJson.keys(); iterator.hasNext(); )
            {
                key = (String)iterator.next();
                this.remark.put(key, remarkJson.getString(key));
            }
    }

    public int getAgeGroup()
    {
        return this.ageGroup;
    }

    /**
     * Returns the live map, so changes made through it show up in later toJson output.
     */
    public Map getContact()
    {
        return this.contact;
    }

    public String getGender()
    {
        return this.gender;
    }

    public Map getRemark()
    {
        return this.remark;
    }

    public void setAgeGroup(int ageGroup)
    {
        this.ageGroup = ageGroup;
    }

    public void setContact(Map contact)
    {
        this.contact = contact;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setRemark(Map remark)
    {
        this.remark = remark;
    }

    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject child;
            if (this.ageGroup > -1)
                json.put("age_group", this.ageGroup);
            if (!StringUtils.isEmpty(this.gender))
                json.put("gender", this.gender);
            // Map keys must be Strings because each one is cast before put. Example: ageGroup 2,
            // empty gender, contact {qq="123"} and empty remark give
            // {"age_group":2,"contact":{"qq":"123"}}.
            if ((this.contact != null) && (this.contact.size() > 0))
            {
                child = new JSONObject();
                Iterator contactIterator = this.contact.entrySet().iterator();
                while (contactIterator.hasNext())
                {
                    Map.Entry contactEntry = (Map.Entry)contactIterator.next();
                    child.put((String)contactEntry.getKey(), contactEntry.getValue());
                }
                json.put("contact", child);
            }
            if ((this.remark != null) && (this.remark.size() > 0))
            {
                child = new JSONObject();
                Iterator remarkIterator = this.remark.entrySet().iterator();
                while (remarkIterator.hasNext())
                {
                    Map.Entry remarkEntry = (Map.Entry)remarkIterator.next();
                    child.put((String)remarkEntry.getKey(), remarkEntry.getValue());
                }
                json.put("remark", child);
            }
        }
        catch (JSONException jsonException)
        {
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned.
            jsonException.printStackTrace();
        }
        return json;
    }
}
