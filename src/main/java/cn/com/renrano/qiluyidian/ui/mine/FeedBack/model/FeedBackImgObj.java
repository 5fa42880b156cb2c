/*
 * Holds one picture URL, filled from JSON and carried between screens as a Parcelable.
 * writeToParcel and the Parcel constructor handle the single string in the same order, and CREATOR
 * rebuilds instances and arrays on the receiving side.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a feedback message, element of FeedBackObj.imglist (key imgurl). Parcelable, as
 * FeedBackObj is.
 */
public class FeedBackImgObj implements Parcelable {

    private String imgurl;

    public FeedBackImgObj() {
    }

    /**
     * Reads the one string that writeToParcel wrote; any added field must be read here in the same
     * order.
     */
    protected FeedBackImgObj(Parcel in) {
        imgurl = in.readString();
    }

    public String getImgurl() {
        return imgurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgurl);
    }

    public static final Parcelable.Creator<FeedBackImgObj> CREATOR = new Parcelable.Creator<FeedBackImgObj>() {
        @Override
        public FeedBackImgObj createFromParcel(Parcel source) {
            return new FeedBackImgObj(source);
        }

        @Override
        public FeedBackImgObj[] newArray(int size) {
            return new FeedBackImgObj[size];
        }
    };
}
