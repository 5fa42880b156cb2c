/*
 * Holds one launch-screen image entry: ids, a click count, an address type, a city, image and page
 * URLs, a title and a source type, all as strings. Six fields get snake_case JSON keys through
 * @SerializedName. The other four use their own names as keys.
 */
package cn.com.renrano.qiluyidian.obj;

import com.google.gson.annotations.SerializedName;

/**
 * Comments:周边移动客户端开屏广告图片实体类
 */
public class LaunchImgObject {

    /**
     * The Java name differs from its JSON key "source_id", so a search for the key must look at
     * the annotation.
     */
    @SerializedName("source_id")
    private String sourceId; //广告来源id

    /**
     * Kept as a string, so telling a non-ad entry apart means comparing with "0" or parsing the
     * value first.
     */
    @SerializedName("count_zero")
    private String countZero; //0 表示非广告 非0表示广告点击数

    @SerializedName("address_type")
    private String addressType;//统计点来源

    @SerializedName("city_id")
    private String cityId; //城市id

    /**
     * No annotation, so the JSON key is exactly "htmlurl"; the same holds for inner_id, title and
     * detailurl.
     */
    private String htmlurl;

    @SerializedName("pic_url")
    private String picUrl;//广告图片地址

    private String inner_id;
    private String title;
    private String detailurl;
    @SerializedName("source_type")
    private String sourceType;

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getInner_id() {
        return inner_id;
    }

    public void setInner_id(String inner_id) {
        this.inner_id = inner_id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public String getCountZero() {
        return countZero;
    }

    public void setCountZero(String countZero) {
        this.countZero = countZero;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
