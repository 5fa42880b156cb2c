package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字新闻详情 (commennews_content.do "data"), kept with LitePal (through NewsObject) so that a news
 * opens from the phone first. response holds the whole server answer the object was parsed from;
 * the detail page is drawn from it again.
 */
public class NewsTextObject extends NewsObject {

	private String headimg;
	private String response;

	/**
	 * Returns null unless rc is 0 and the response has a "data" object, which Gson reads into
	 * the class; the complete response text is kept in response.
	 */
	public static NewsTextObject parise(JSONObject jsonObject) {
		NewsTextObject object = null;
		try {
			int rc = jsonObject.getInt("rc");
			if (rc == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				object = GsonTools.changeGsonToBean(dataJsonObject.toString(), NewsTextObject.class);
				if (object != null) {
					object.response = jsonObject.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getResponse() {
		return response;
	}
}
