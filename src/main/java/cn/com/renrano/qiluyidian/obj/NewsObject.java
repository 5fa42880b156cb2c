/*
 * Holds the detail of one news article: title, source, owner, channel, counts, share link, collect
 * and subscribe flags, related reads and comments, on top of the Credits base. The numeric values
 * newsType, ownertype, praisecount and commentcount are stored as strings and have both int and
 * String setters; the int getters parse the string and fall back to 0 when it is empty. The flags
 * iscollect and isubscribe use "1" for yes and default to "2", which the boolean getters read as
 * no.
 */
package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.ArrayList;

import org.litepal.annotation.Column;

public class NewsObject extends Credits {
    
    private int id;
    /**
     * LitePal column rules: newsId must be unique in the table and defaults to "unknown" when no
     * value is stored.
     */
    @Column(unique = true, defaultValue = "unknown")
    private String newsId;

    private String tags;//标签
    private String trample_sum;//大踩数
    /**
     * getIsCollect reads only "1" as collected, so the default "2" means not collected; it must
     * not be null, since getIsCollect calls equals on it.
     */
    private String iscollect = "2";// 是否收藏
    private String ownerid;//新闻 订阅源 ID
    private String ownertype;
    private String title;//		新闻标题
    private String ownername;//订阅源名称
    private String source; // 来源
    private String publishtime;
    private String share_url;//分享的链接
    private boolean isClicklike; // 赞和踩点击判断
    private String praisecount;//赞的数量
    private String commentcount;//评论数量
    private String channelid;
    private String channelname;
    private String channelimg;
    private String detailurl;
    /**
     * Same encoding as iscollect: "1" is subscribed, the default "2" is not, and null makes
     * getIsSubscribe throw.
     */
    private String isubscribe = "2";
    /**
     * Each entry is a RelateNews, the inner class below.
     */
    private ArrayList<RelateNews> recommendReads;

    private String content_style;
    private String newsType;
    
    private String originalData;
    private ArrayList<CommentObject> commentList;
    
    

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    /**
     * Exact match on "1", so "2", "0" and "" all give false.
     */
    public boolean getIsSubscribe() {
        return isubscribe.equals("1");
    }

    public boolean getIsCollect() {
        return iscollect.equals("1");
    }

	public String getOriginalData() {
		return originalData;
	}

	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}

	public ArrayList<CommentObject> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentObject> commentList) {
		this.commentList = commentList;
	}




    public String getIsubscribe() {
        return isubscribe;
    }

    public void setIsubscribe(String isubscribe) {
        this.isubscribe = isubscribe;
    }


    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }


    /**
     * Returns 0 when CommonUtil.isEmpty reports newsType empty, otherwise Integer.parseInt, which
     * throws NumberFormatException on text such as "abc"; setNewsType(3) stores "3" and this then
     * returns 3.
     */
    public int getNewsType() {
        int type = 0;
        if (!CommonUtil.isEmpty(newsType)) {
            type = Integer.parseInt(newsType);
        }
        return type;
    }

    public void setNewsType(int newsType) {
        this.newsType = String.valueOf(newsType);
    }


    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }


    /**
     * Same parse-or-0 rule as getNewsType, applied to ownertype.
     */
    public int getOwnertype() {

        int type = 0;
        if (!CommonUtil.isEmpty(ownertype)) {
            type = Integer.parseInt(ownertype);
        }
        return type;
    }

    public void setOwnertype(int ownertype) {
        this.ownertype = String.valueOf(ownertype);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }


    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }


    /**
     * Returns the raw string even though setCommentcount has an int overload; setCommentcount(5)
     * makes this return "5".
     */
    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = String.valueOf(commentcount);
    }


    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isClicklike() {
        return isClicklike;
    }

    public void setIsClicklike(boolean isClicklike) {
        this.isClicklike = isClicklike;
    }


    /**
     * Parses with Integer.valueOf and unboxes; empty text gives 0 and non-numeric text throws
     * NumberFormatException.
     */
    public int getPraisecount() {
        int praise = 0;
        if (!CommonUtil.isEmpty(praisecount)) {
            praise = Integer.valueOf(praisecount);
        }
        return praise;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = String.valueOf(praisecount);
    }


    public ArrayList<RelateNews> getRecommendReads() {
        return recommendReads;
    }

    public void setRecommendReads(ArrayList<RelateNews> recommendReads) {
        this.recommendReads = recommendReads;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelimg() {
        return channelimg;
    }

    public void setChannelimg(String channelimg) {
        this.channelimg = channelimg;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }


    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getContent_style() {
        return content_style;
    }

    public void setContent_style(String content_style) {
        this.content_style = content_style;
    }

    /**
     * The String overloads store text without checking it, so a non-numeric value set here only
     * fails later, when the int getter parses it.
     */
    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setOwnertype(String ownertype) {
        this.ownertype = ownertype;
    }

    public String getTrample_sum() {
        return trample_sum;
    }

    public void setTrample_sum(String trample_sum) {
        this.trample_sum = trample_sum;

    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing NewsObject instance; it
     * holds one related-news entry as strings plus a click flag.
     */
    public class RelateNews {
        private String source;
        private String news_id;
        private String title;
        private String detailurl;//相关新闻的请求地址
        private String timestr;
        private String channel_type;
        private String news_img;
        private String news_type;
        private String commentcount;
        private boolean isClick;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTimestr() {
            return timestr;
        }

        public void setTimestr(String timestr) {
            this.timestr = timestr;
        }

        public String getNews_img() {
            return news_img;
        }

        public void setNews_img(String news_img) {
            this.news_img = news_img;
        }

        public String getDetailurl() {
            return detailurl;
        }

        public void setDetailurl(String detailurl) {
            this.detailurl = detailurl;
        }


        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }


        public String getNews_type() {
            return news_type;
        }

        public void setNews_type(String news_type) {
            this.news_type = news_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public String getCommentcount() {
            return commentcount;
        }

        public void setCommentcount(String commentcount) {
            this.commentcount = commentcount;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean isClick) {
            this.isClick = isClick;
        }

    }
}
