/*
 * Bundles the token, topic id, text and image list of a comment to be published; the constructor
 * stores the list reference as given.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

public class PublishCommentRequest {
    public String token;
    public String topicid;
    public String content;
    public List<TopicDetailImage> imglist;

    public PublishCommentRequest(String token, String topicid, String content, List<TopicDetailImage> imglist) {
        this.content = content;
        this.imglist = imglist;
        this.token =token;
        this.topicid = topicid;
    }
}
