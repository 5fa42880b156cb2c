/*
 * Holds one feedback entry (content id, publish time, text, image flag, poster name and avatar,
 * problem type, official flag and a list of image objects) and carries it between Android
 * components as a Parcelable. writeToParcel writes eight strings and then the typed image list,
 * and the Parcel constructor reads them back in the same order, so the two must always be changed
 * together. Fields start as empty strings and an empty list, so an object built with the
 * no-argument constructor returns "" rather than null from its getters until a setter stores null.
 */
package cn.com.renrano.qiluyidian.ui.FeedBack.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackImgObj;

import java.util.ArrayList;

public class FeedBackObj implements Parcelable {
    public FeedBackObj() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel has no field names,
     * so one swapped or missing read would shift every later value into the wrong field.
     */
    protected FeedBackObj(Parcel in) {
        content_id = in.readString();
        publish_time = in.readString();
        content = in.readString();
        img_flag = in.readString();
        username = in.readString();
        userimg = in.readString();
        feedback_type = in.readString();
        is_official = in.readString();
        // Rebuilds each image through FeedBackImgObj.CREATOR; a list written as null comes back as
        // null, not as an empty list.
        imglist = in.createTypedArrayList(FeedBackImgObj.CREATOR);
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances; newArray only allocates an
     * array of null slots.
     */
    public static final Creator<FeedBackObj> CREATOR = new Creator<FeedBackObj>() {
        @Override
        public FeedBackObj createFromParcel(Parcel in) {
            return new FeedBackObj(in);
        }

        @Override
        public FeedBackObj[] newArray(int size) {
            return new FeedBackObj[size];
        }
    };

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

    String content_id = "";//内容ID
    String publish_time = "";//发布时间
    String content = "";//内容
    String img_flag = "";//是否带图
    String username = "";//发布人昵称
    String userimg = "";//发布人头像
    String feedback_type = "";//问题类型
    String is_official = "";//是否官方
    ArrayList<FeedBackImgObj> imglist = new ArrayList<>();//图片列表

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and parcelable images, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content_id);
        dest.writeString(publish_time);
        dest.writeString(content);
        dest.writeString(img_flag);
        dest.writeString(username);
        dest.writeString(userimg);
        dest.writeString(feedback_type);
        dest.writeString(is_official);
        // writeTypedList writes the list length and then each element through its own
        // writeToParcel, matching createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(imglist);
    }
}
