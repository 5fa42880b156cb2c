package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频新闻详情 (newsdetail.do "data"): NewsObject plus the video address and its picture.
 */
public class NewsVideoObject extends NewsObject {

	private String videourl;
	private String headimg;

	/**
	 * Returns null unless rc is 0 and the response has a "data" object, which Gson reads into
	 * the class.
	 */
	public static NewsVideoObject parise(JSONObject jsonObject) {
		NewsVideoObject object = null;
		try {
			int rc = jsonObject.getInt("rc");
			if (rc == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				object = GsonTools.changeGsonToBean(dataJsonObject.toString(), NewsVideoObject.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getHeadimg() {
		return headimg;
	}
}
