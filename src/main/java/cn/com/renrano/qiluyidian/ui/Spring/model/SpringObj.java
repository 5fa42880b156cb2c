/*
 * Holds one spring's id, logo URL, name and share URL, and can travel in a Parcel. writeToParcel
 * writes the four strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package cn.com.renrano.qiluyidian.ui.Spring.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpringObj implements Parcelable{
    String springid = "";
    String logo = "";
    String springname = "";
    String share_url = "";

    public static final Creator<SpringObj> CREATOR = new Creator<SpringObj>() {
        public SpringObj createFromParcel(Parcel in) {
            return new SpringObj(in);
        }

        public SpringObj[] newArray(int size) {
            return new SpringObj[size];
        }
    };

    /**
     * The reads must stay in the same order as writeToParcel; swapping two lines would silently
     * put one field's value into another.
     */
    public SpringObj(Parcel in){
        springid = in.readString();
        logo = in.readString();
        springname = in.readString();
        share_url = in.readString();
    }

    public String getSpringid() {
        return springid;
    }

    public void setSpringid(String springid) {
        this.springid = springid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSpringname() {
        return springname;
    }

    public void setSpringname(String springname) {
        this.springname = springname;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(springid);
        dest.writeString(logo);
        dest.writeString(springname);
        dest.writeString(share_url);
    }
}
