package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题评论, one item of the topic_comment_list_v4.do topiccommentlist. Public fields named as the
 * JSON keys, like TopicDetail; isPraise is the local "liked" flag.
 */
public class TopicComment {

    public String comment_id;
    public String content;
    public String icon;
    public String name;
    public String publish_time;
    public String praisecount;
    public boolean isPraise;

    public List<TopicDetailImage> imglist;

    /**
     * One PhotoModel per picture, in the order of imglist, for the big-picture preview.
     */
    public ArrayList<PhotoModel> getAllImagePathList() {
        ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
        if (imglist != null) {
            for (int i = 0; i < imglist.size(); i++) {
                photoList.add(new PhotoModel(imglist.get(i).imgurl));
            }
        }
        return photoList;
    }

    /**
     * The pictures for the comment's thumbnail grid, in the same order as getAllImagePathList, so
     * a grid position is also the index into the preview list.
     */
    public List<TopicDetailImage> getAllImagePathListCommentshort() {
        List<TopicDetailImage> images = new ArrayList<TopicDetailImage>();
        if (imglist != null) {
            images.addAll(imglist);
        }
        return images;
    }
}
