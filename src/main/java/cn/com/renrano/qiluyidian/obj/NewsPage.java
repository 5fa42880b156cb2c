/*
 * Holds one news page request plus its results. The constructor fixes the page number at "1"
 * through the parent's fields. The pinned and ordinary news lists are created empty on first read,
 * so these getters never return null.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

public class NewsPage extends NewsPageJson{

    //置顶新闻
    public ArrayList<TopNews> toplist;
    //所有新闻
    public ArrayList<News> contentlist;

    /**
     * pageno is always passed as "1"; a later page has to be set on the inherited field
     * afterwards.
     */
    public NewsPage(String channelid, String pagesize) {
        super(channelid,"1",pagesize);
    }

    public ArrayList<TopNews> getTopNewsList() {
        if(null == toplist){
            toplist = new ArrayList<TopNews>();
        }
    	return toplist;
    }

    /**
     * Null may be passed here; the next getTopNewsList call then replaces it with a new empty
     * list.
     */
    public void setTopNewsList(ArrayList<TopNews> topNewsList) {
    	this.toplist = topNewsList;
    }

    public ArrayList<News> getContentNewsList() {
        if(null == contentlist){
            contentlist = new ArrayList<News>();
        }
    	return contentlist;
    }

    public void setContentNewsList(ArrayList<News> contentNewsList) {
    	this.contentlist = contentNewsList;
    }

}
