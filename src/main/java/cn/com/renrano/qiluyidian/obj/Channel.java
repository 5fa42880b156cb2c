package cn.com.renrano.qiluyidian.obj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 新闻频道。Gson reads and writes it with the keys channelid and channelname (channel lists, the
 * "city_channel" preference); the channel lists travel between screens as Parcelables. Two
 * channels are equal when their channelid is equal, which the de-duplicating callers (contains,
 * containsAll, remove) rely on.
 */
public class Channel implements Parcelable {

    public String channelid;
    public String channelname;

    public Channel() {
    }

    public Channel(String channelid, String channelname) {
        this.channelid = channelid;
        this.channelname = channelname;
    }

    protected Channel(Parcel in) {
        channelid = in.readString();
        channelname = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Channel)) {
            return false;
        }
        return TextUtils.equals(channelid, ((Channel) o).channelid);
    }

    @Override
    public int hashCode() {
        return channelid == null ? 0 : channelid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Channel(Parcel).
        dest.writeString(channelid);
        dest.writeString(channelname);
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
