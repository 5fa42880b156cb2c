/*
 * Bean for one video entry in a channel list. It extends NewsObject with ids, a title, up to three
 * images, times, a view count, the video url, a duration and a clicked flag. Fields are
 * package-private, so code in this package can read them directly. getUrl splits the url into a
 * base part and a file name.
 */
package cn.com.renrano.qiluyidian.obj;

public class VideoChannelObj  extends NewsObject {
    /**
     * The content id is an int, while the other text fields are strings.
     */
    int conentid;
    String conenttype;
    String conenttitle;
    String conentimg1;
    String conentimg2;
    String conentimg3;
    String time;
    String timestr;

    String channel_name;
    String viewcount;
    String video_url;
    /**
     * Defaults to "0" so the duration is non-null before a setter runs.
     */
    String duration = "0";//视频播放时间
    /**
     * Starts false and changes only through setClick.
     */
    boolean isClick = false;

    public int getConentid() {
        return conentid;
    }

    public void setConentid(int conentid) {
        this.conentid = conentid;
    }

    public String getConenttype() {
        return conenttype;
    }

    public void setConenttype(String conenttype) {
        this.conenttype = conenttype;
    }

    public String getConenttitle() {
        return conenttitle;
    }

    public void setConenttitle(String conenttitle) {
        this.conenttitle = conenttitle;
    }

    public String getConentimg1() {
        return conentimg1;
    }

    public void setConentimg1(String conentimg1) {
        this.conentimg1 = conentimg1;
    }

    public String getConentimg2() {
        return conentimg2;
    }

    public void setConentimg2(String conentimg2) {
        this.conentimg2 = conentimg2;
    }

    public String getConentimg3() {
        return conentimg3;
    }

    public void setConentimg3(String conentimg3) {
        this.conentimg3 = conentimg3;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Splits at the last slash and keeps the slash in the first part: "a/b/c.mp4" gives "a/b/" and
     * "c.mp4". A url with no slash gives "" and the whole url, and a null url throws.
     */
    public String[] getUrl() {
        String[] sa =  {video_url.substring(0,video_url.lastIndexOf("/") + 1), video_url.substring(video_url.lastIndexOf("/") + 1, video_url.length())};
        return sa;
    }

    /**
     * duration and isClick are left out of this output.
     */
    @Override
    public String toString() {
        return "records{" +
                ", conentid='" + conentid + '\'' +
                ", conenttype='" + conenttype + '\'' +
                ", conenttitle='" + conenttitle + '\'' +
                ", conentimg1='" + conentimg1 + '\'' +
                ", conentimg2='" + conentimg2 + '\'' +
                ", conentimg3='" + conentimg3 + '\'' +
                ", time='" + time + '\'' +
                ", timestr='" + timestr + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", viewcount='" + viewcount + '\'' +
                ", video_url='" + video_url + '\'' +
                '}';
    }
}
