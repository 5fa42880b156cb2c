/*
 * Carries one subscription account found by search, either read by Gson from its JSON keys or
 * rebuilt from a Parcel. There are no setters, so the values only come from those two paths. The
 * Parcel constructor and writeToParcel handle the four strings in one fixed order.
 */
package cn.com.renrano.qiluyidian.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的订阅号, one item of the search_news_plus.do channellist (keys channelid, channelname, intro,
 * logo). Parcelable: the whole list is handed to SearchSubcribeListActivity.
 */
public class SearchSubscribeObj implements Parcelable {

    private String channelid;
    private String channelname;
    private String intro;
    private String logo;

    public SearchSubscribeObj() {
    }

    /**
     * Reads in the order writeToParcel writes. A field added to the class has to go into both, in
     * the same place, or every later string shifts.
     */
    protected SearchSubscribeObj(Parcel in) {
        channelid = in.readString();
        channelname = in.readString();
        intro = in.readString();
        logo = in.readString();
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getIntro() {
        return intro;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as SearchSubscribeObj(Parcel).
        dest.writeString(channelid);
        dest.writeString(channelname);
        dest.writeString(intro);
        dest.writeString(logo);
    }

    /**
     * Android finds this field by name to rebuild objects taken out of a Bundle or Intent.
     */
    public static final Parcelable.Creator<SearchSubscribeObj> CREATOR = new Parcelable.Creator<SearchSubscribeObj>() {
        @Override
        public SearchSubscribeObj createFromParcel(Parcel source) {
            return new SearchSubscribeObj(source);
        }

        @Override
        public SearchSubscribeObj[] newArray(int size) {
            return new SearchSubscribeObj[size];
        }
    };
}
