/*
 * Plain holder for a city and district pair, with a combined display name; all three fields are
 * Strings that start as null.
 */
package cn.com.renrano.qiluyidian.obj;

public class CityAndDistrictList {
    /**
     * CityName : 滨州市
     * CityAndDistrictName : 滨州市
     * DistrictName : 全部
     */

    private String CityName;
    private String CityAndDistrictName;
    private String DistrictName;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getCityAndDistrictName() {
        return CityAndDistrictName;
    }

    public void setCityAndDistrictName(String CityAndDistrictName) {
        this.CityAndDistrictName = CityAndDistrictName;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String DistrictName) {
        this.DistrictName = DistrictName;
    }
}
