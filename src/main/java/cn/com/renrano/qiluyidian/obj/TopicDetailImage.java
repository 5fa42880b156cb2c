/*
 * Wraps one image url, used both in topic details and in comment publish requests.
 */
package cn.com.renrano.qiluyidian.obj;

public class TopicDetailImage {
    public String imgurl;

    public TopicDetailImage(String imgurl) {
        this.imgurl = imgurl;
    }
}
