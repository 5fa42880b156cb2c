/*
 * Holds one spring's details and can travel in a Parcel. The Parcel constructor and writeToParcel
 * move ten string fields in the same order. The latitude and longitude fields and the SpringObj
 * list are not part of that order, so an unparcelled copy starts with an empty list and null
 * Double fields. The coordinate getters split the coordinate string and do not use the Double
 * fields.
 */
package cn.com.renrano.qiluyidian.ui.Spring.model;

import android.os.Parcel;
import android.os.Parcelable;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SpringsObj implements Parcelable{
    /**
     * getLongitude and getLatitude do not read these fields; both values are derived from
     * coordinate.
     */
    Double latitude;
    Double longitude;
    String innerid = "";
    String logo = "";
    String springname = "";
    String signcount = "";
    /**
     * Read as longitude then latitude separated by a comma, for example 117.0,36.6.
     */
    String coordinate = "";
    String top_img = "";
    String content = "";
    String address = "";
    String is_sign = "";
    String share_url = "";
    /**
     * Not written to the Parcel, so on an unparcelled copy only this initializer fills it.
     */
    List<SpringObj> objs = new ArrayList<>();

    public static final Creator<SpringsObj> CREATOR = new Creator<SpringsObj>() {
        public SpringsObj createFromParcel(Parcel in) {
            return new SpringsObj(in);
        }

        public SpringsObj[] newArray(int size) {
            return new SpringsObj[size];
        }
    };

    public SpringsObj(){

    }

    /**
     * The read order must match writeToParcel exactly: ten strings from innerid to share_url.
     */
    public SpringsObj(Parcel in){
        innerid = in.readString();
        logo = in.readString();
        springname = in.readString();
        signcount = in.readString();
        coordinate = in.readString();
        top_img = in.readString();
        content = in.readString();
        address = in.readString();
        is_sign = in.readString();
        share_url = in.readString();
    }

    public String getInnerid() {
        return innerid;
    }

    public void setInnerid(String innerid) {
        this.innerid = innerid;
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

    public String getSigncount() {
        return signcount;
    }

    public void setSigncount(String signcount) {
        this.signcount = signcount;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public List<SpringObj> getObjs() {
        return objs;
    }

    public void setObjs(List<SpringObj> objs) {
        this.objs = objs;
    }

    /**
     * Returns 0.0 when coordinate is null or empty, has no comma, or has nothing before the first
     * comma. Otherwise it parses the first part, so 117.0,36.6 gives 117.0; text that is not a
     * number makes parseDouble throw NumberFormatException.
     */
    public Double getLongitude(){
        return TextUtils.isEmpty(this.coordinate)?0.000:!this.coordinate.contains(",")?0.000:TextUtils.isEmpty(this.coordinate.split(",")[0])?0.000:Double.parseDouble(this.coordinate.split(",")[0]);
    }

    /**
     * Uses the same checks as getLongitude but parses the second part, so 117.0,36.6 gives 36.6;
     * anything after a second comma is ignored.
     */
    public Double getLatitude(){
        return TextUtils.isEmpty(this.coordinate)?0.000:!this.coordinate.contains(",")?0.000:TextUtils.isEmpty(this.coordinate.split(",")[1])?0.000:Double.parseDouble(this.coordinate.split(",")[1]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(innerid);
        dest.writeString(logo);
        dest.writeString(springname);
        dest.writeString(signcount);
        dest.writeString(coordinate);
        dest.writeString(top_img);
        dest.writeString(content);
        dest.writeString(address);
        dest.writeString(is_sign);
        dest.writeString(share_url);
    }
}
