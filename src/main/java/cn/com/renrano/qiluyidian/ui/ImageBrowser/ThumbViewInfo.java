package cn.com.renrano.qiluyidian.ui.ImageBrowser;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to the image browser: its URL and where its thumbnail sits on the screen, so
 * the browser can open from it. Parcelable, as the list travels in the Intent.
 */
public class ThumbViewInfo implements Parcelable {

    private String url;
    private Rect bounds;

    public ThumbViewInfo(String url, Rect bounds) {
        this.url = url;
        this.bounds = bounds;
    }

    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as ThumbViewInfo(Parcel).
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Parcelable.Creator<ThumbViewInfo> CREATOR = new Parcelable.Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel source) {
            return new ThumbViewInfo(source);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
