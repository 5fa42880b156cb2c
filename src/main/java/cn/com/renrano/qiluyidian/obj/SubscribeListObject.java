package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号分类 with its accounts (all_subchannelinfo.do): keys channelid, channelname and sublist (the
 * accounts, SubscribeObject). The categories come as channellist, inside "data" or at the top
 * level of the response.
 */
public class SubscribeListObject {

    private String channelid;
    private String channelname;

    private ArrayList<SubscribeObject> sublist;

    /**
     * Never returns null: an rc other than 0 or a missing channellist gives an empty list.
     */
    public static ArrayList<SubscribeListObject> parseList(JSONObject response) {
        ArrayList<SubscribeListObject> list = new ArrayList<>();
        try {
            if (response.getInt("rc") == 0) {
                JSONObject data = response.optJSONObject("data");
                JSONArray array = data != null ? data.optJSONArray("channellist") : null;
                if (array == null) {
                    array = response.optJSONArray("channellist");
                }
                if (array != null) {
                    List<SubscribeListObject> items = GsonTools.changeGsonToList(array.toString(), SubscribeListObject.class);
                    if (items != null) {
                        list.addAll(items);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    /**
     * Never null: a category sent without sublist has no accounts.
     */
    public ArrayList<SubscribeObject> getSubList() {
        if (sublist == null) {
            sublist = new ArrayList<>();
        }
        return sublist;
    }
}
