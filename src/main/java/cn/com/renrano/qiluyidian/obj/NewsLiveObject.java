package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文直播类新闻的详情; it has no fields of its own beyond NewsObject.
 */
public class NewsLiveObject extends NewsObject {

	/**
	 * Returns null unless rc is 0 and the response has a "data" object, which Gson reads into
	 * the class.
	 */
	public static NewsLiveObject parse(JSONObject jsonObject) {
		NewsLiveObject object = null;
		try {
			int rc = jsonObject.getInt("rc");
			if (rc == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				object = GsonTools.changeGsonToBean(dataJsonObject.toString(), NewsLiveObject.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
