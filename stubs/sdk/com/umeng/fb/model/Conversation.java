/**
 * Stand-in for Umeng feedback's Conversation (discontinued SDK, not served). The feedback service
 * is not rebuilt: the conversation is kept on the device (SharedPreferences "umeng_feedback");
 * sync() reports the user's unsent replies as sent and brings no developer replies.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private static final String PREFS = "umeng_feedback";
    private static final String KEY_REPLIES = "conversation";

    private final SharedPreferences prefs;
    private final List<Reply> replies = new ArrayList<Reply>();

    /** The conversation stored for this device (FeedbackAgent.getDefaultConversation). */
    public Conversation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_REPLIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.optString("content"), o.optString("type"), o.optString("status"),
                        o.optLong("created_at")));
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT, System.currentTimeMillis()));
        save();
    }

    /** Sends the unsent user replies; the listener hears of them on the main thread. */
    public void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
                reply.status = Reply.STATUS_SENDING;
                sending.add(reply);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Reply reply : sending) {
                    reply.status = Reply.STATUS_SENT;
                }
                save();
                if (listener != null) {
                    listener.onSendUserReply(sending);
                    listener.onReceiveDevReply(new ArrayList<Reply>());
                }
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("content", reply.content).put("type", reply.type)
                        .put("status", reply.status).put("created_at", reply.created_at));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_REPLIES, array.toString()).apply();
    }
}
