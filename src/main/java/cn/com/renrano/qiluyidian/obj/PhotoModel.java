package cn.com.renrano.qiluyidian.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture picked from the phone or shown in the preview: its path (or URL) and whether it is
 * selected. Lists of it travel in Bundles, so it is Parcelable.
 */
public class PhotoModel implements Parcelable {

    private String originalPath;
    private boolean isChecked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    protected PhotoModel(Parcel in) {
        originalPath = in.readString();
        isChecked = in.readByte() != 0;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as PhotoModel(Parcel).
        dest.writeString(originalPath);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public static final Parcelable.Creator<PhotoModel> CREATOR = new Parcelable.Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
