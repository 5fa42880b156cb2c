/*
 * Fills a list with the cities and districts open for newspaper orders. NameListAdapter handles
 * rows, recycling and counting, and this class supplies only each row's text.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;

import cn.com.renrano.qiluyidian.obj.CityAndDistrictList;

import java.util.List;

/**
 * 已开通订报的城市和区域列表，每行显示“城市·区域”。
 */
public class CityAndDistrictListAdapter extends NameListAdapter<CityAndDistrictList> {

    /**
     * The list is kept by reference, and a null list shows no rows.
     */
    public CityAndDistrictListAdapter(List<CityAndDistrictList> cityAndDistrictList, Context context) {
        super(cityAndDistrictList, context);
    }

    @Override
    protected String nameOf(CityAndDistrictList item) {
        return item.getCityAndDistrictName();
    }
}
