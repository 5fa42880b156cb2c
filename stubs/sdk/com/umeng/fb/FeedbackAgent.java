/**
 * Stand-in for Umeng feedback's FeedbackAgent (discontinued SDK, not served). The feedback service
 * is not rebuilt: the conversation and the user's contact details are kept on the device
 * (SharedPreferences "umeng_feedback"); updateUserInfo() stores them there.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    private static final String KEY_CONTACT = "contact";

    private final Context context;
    private final SharedPreferences prefs;
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }

    /** The contact details set or stored before, or null when there are none. */
    public UserInfo getUserInfo() {
        if (userInfo == null && prefs.contains(KEY_CONTACT)) {
            try {
                JSONObject stored = new JSONObject(prefs.getString(KEY_CONTACT, "{}"));
                Map<String, String> contact = new HashMap<String, String>();
                for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    contact.put(key, stored.getString(key));
                }
                userInfo = new UserInfo();
                userInfo.setContact(contact);
            } catch (JSONException e) {
                return null;
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Stores the contact details (blocking; the app calls it off the main thread). */
    public boolean updateUserInfo() {
        UserInfo info = userInfo;
        if (info == null || info.getContact() == null) {
            return false;
        }
        return prefs.edit().putString(KEY_CONTACT, new JSONObject(info.getContact()).toString()).commit();
    }
}
