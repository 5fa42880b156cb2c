package cn.com.renrano.qiluyidian.view.singlepicker.object;

import java.util.List;

/**
 * A province of assets/city.json: its name and cities (keys areaName, cities).
 */
public class Province {

    private String areaName;
    private List<City> cities;

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }
}
