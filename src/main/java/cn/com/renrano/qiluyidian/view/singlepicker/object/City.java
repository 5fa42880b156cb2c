package cn.com.renrano.qiluyidian.view.singlepicker.object;

/**
 * A city of assets/city.json (key areaName).
 */
public class City {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
