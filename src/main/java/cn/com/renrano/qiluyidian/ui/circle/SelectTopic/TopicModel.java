package cn.com.renrano.qiluyidian.ui.circle.SelectTopic;

/**
 * 圈子话题, one item of the groupTopicList.do contentlist (keys topic_id, title).
 */
public class TopicModel {

    private String topic_id;
    private String title;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }
}
