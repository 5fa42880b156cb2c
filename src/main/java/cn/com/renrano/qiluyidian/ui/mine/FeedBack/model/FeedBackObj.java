/*
 * Holds one feedback entry as eight string fields plus a list of image objects, and lets it travel
 * between Android components as a Parcelable. writeToParcel writes the eight strings in a fixed
 * order and then the image list. The Parcel constructor reads them back in exactly that order, so
 * the two methods must always change together. CREATOR is the hook the platform uses to rebuild
 * single instances and arrays from a Parcel.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedBackObj implements Parcelable {
    /**
     * Fields start as empty strings, so a freshly built object returns "" rather than null; a null
     * passed to a setter is written and read back as null.
     */
    String content_id="";
    String publish_time="";
    String content="";
    String img_flag="";
    String username="";
    String userimg="";
    String feedback_type="";
    String is_official="";
    /**
     * setImglist stores the caller's list reference itself, so later changes to that list show up
     * here and are written on the next parcel.
     */
    ArrayList<FeedBackImgObj> imglist=new ArrayList<>();

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_flag() {
        return img_flag;
    }

    public void setImg_flag(String img_flag) {
        this.img_flag = img_flag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public ArrayList<FeedBackImgObj> getImglist() {
        return imglist;
    }

    public void setImglist(ArrayList<FeedBackImgObj> imglist) {
        this.imglist = imglist;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    public String getIs_official() {
        return is_official;
    }

    public void setIs_official(String is_official) {
        this.is_official = is_official;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content_id);
        dest.writeString(this.publish_time);
        dest.writeString(this.content);
        dest.writeString(this.img_flag);
        dest.writeString(this.username);
        dest.writeString(this.userimg);
        dest.writeString(this.feedback_type);
        dest.writeString(this.is_official);
        // The image list goes last and is rebuilt with FeedBackImgObj.CREATOR.
        dest.writeTypedList(this.imglist);
    }
    /**
     * Leaves every field at its empty default.
     */
    public FeedBackObj() {
    }
    /**
     * Reads must stay in the same order as writeToParcel. Adding a field means inserting it at the
     * same position in both, or every later field shifts.
     */
    protected FeedBackObj(Parcel in) {
        this.content_id = in.readString();
        this.publish_time = in.readString();
        this.content = in.readString();
        this.img_flag = in.readString();
        this.username = in.readString();
        this.userimg = in.readString();
        this.feedback_type = in.readString();
        this.is_official = in.readString();
        this.imglist=in.createTypedArrayList(FeedBackImgObj.CREATOR);
    }
    /**
     * Rebuilds objects through the Parcel constructor above; newArray only allocates empty slots.
     */
    public static final Parcelable.Creator<FeedBackObj> CREATOR = new Parcelable.Creator<FeedBackObj>() {
        @Override
        public FeedBackObj createFromParcel(Parcel source) {
            return new FeedBackObj(source);
        }

        @Override
        public FeedBackObj[] newArray(int size) {
            return new FeedBackObj[size];
        }
    };
}
