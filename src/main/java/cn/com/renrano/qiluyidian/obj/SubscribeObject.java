package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号. Gson keys: subid, subtitle, pic, content, follow, update, iscollect ("1" subscribed).
 * Lists come as subchannellist (inside "data" or at the top level of the response); the account
 * header (getsubchannelbase.do) comes inside "data" or flat.
 */
public class SubscribeObject {

    @SerializedName("subid")
    private String subId;
    @SerializedName("subtitle")
    private String subTitle;
    private String pic;
    private String content;
    private String follow;
    private String update;
    private String iscollect;

    /**
     * Returns null unless rc is 0. The account is read from "data" when the response has that
     * object, otherwise from the response itself.
     */
    public static SubscribeObject parse(JSONObject response) {
        SubscribeObject object = null;
        try {
            if (response.getInt("rc") == 0) {
                JSONObject data = response.optJSONObject("data");
                object = GsonTools.changeGsonToBean((data != null ? data : response).toString(),
                        SubscribeObject.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Never returns null: an rc other than 0 or a missing subchannellist gives an empty list.
     */
    public static ArrayList<SubscribeObject> parseList(JSONObject response) {
        ArrayList<SubscribeObject> list = new ArrayList<>();
        try {
            if (response.getInt("rc") == 0) {
                JSONObject data = response.optJSONObject("data");
                JSONArray array = data != null ? data.optJSONArray("subchannellist") : null;
                if (array == null) {
                    array = response.optJSONArray("subchannellist");
                }
                if (array != null) {
                    List<SubscribeObject> items = GsonTools.changeGsonToList(array.toString(), SubscribeObject.class);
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

    public String getSubId() {
        return subId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getFollow() {
        return follow;
    }

    public String getUpdate() {
        return update;
    }

    /**
     * Only the exact string "1" counts as subscribed.
     */
    public boolean getIsCollect() {
        return "1".equals(iscollect);
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }
}
