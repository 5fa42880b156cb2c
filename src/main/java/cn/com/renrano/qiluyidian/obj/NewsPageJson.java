/*
 * Carries the channel, page number and page size of a news page request, all kept as strings.
 */
package cn.com.renrano.qiluyidian.obj;

public class NewsPageJson {
    public String channelid;
    public String pageno;
    public String pagesize;
    public NewsPageJson(String channelid,String pageno,String pagesize){
        this.channelid = channelid;
        this.pageno = pageno;
        this.pagesize = pagesize;
    }
}
