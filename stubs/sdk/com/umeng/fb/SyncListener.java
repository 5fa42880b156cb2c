/**
 * Stand-in for Umeng feedback's SyncListener (discontinued SDK, not served): told by
 * Conversation.sync which user replies were sent and which developer replies arrived.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onSendUserReply(List<Reply> replyList);

    void onReceiveDevReply(List<Reply> replyList);
}
