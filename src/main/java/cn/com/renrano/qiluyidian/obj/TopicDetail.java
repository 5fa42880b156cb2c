/*
 * Holds one topic's full detail and turns its image list into PhotoModel objects.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 * 
 */
public class TopicDetail {
    public String topic_id;
    public String topic_title;
	public String content;
    public String icon;
    public String name;
    public String channelid;
    public String commentcount;
    public String praisecount;
    public String share_url;
    public String publish_time;

    public List<TopicDetailImage> topicimagelist;

    /**
     * Builds a new list with one PhotoModel per image url, in order. topicimagelist must be set
     * first, since a null list makes size() throw.
     */
    public ArrayList<PhotoModel> getAllImagePathList(){
        ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
        for(int i=0;i<topicimagelist.size();i++){
            photoList.add(new PhotoModel(topicimagelist.get(i).imgurl));
        }
        return photoList;
    }
}
