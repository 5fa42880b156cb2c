package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;

import cn.com.renrano.qiluyidian.obj.AddressListObj;

import java.util.List;

/**
 * 订报地址列表：每行显示一条道路名称。搜索时由调用方用 setAddress 换成过滤后的列表。
 */
public class AddressListAdapter extends NameListAdapter<AddressListObj> {

    public AddressListAdapter(List<AddressListObj> addressList, Context context) {
        super(addressList, context);
    }

    /**
     * The list currently shown, which is the filtered one after a search.
     */
    public List<AddressListObj> getAddress() {
        return list;
    }

    public void setAddress(List<AddressListObj> addressList) {
        list = addressList;
    }

    @Override
    protected String nameOf(AddressListObj item) {
        return item.getRoadName();
    }
}
