/*
 * Extends NewsObject with a list of image pages and parses one from a server response.
 */
package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsImageObject extends NewsObject {

	private ArrayList<NewsImagePageObject> imglist;

	/**
	 * When "rc" is 0, converts the whole "data" object to NewsImageObject through GsonTools, so
	 * inherited NewsObject fields fill alongside imglist; a non-zero rc or a JSONException, such
	 * as from a missing key, returns null rather than an empty object.
	 */
	public static NewsImageObject parise(JSONObject jsonObject) {
		NewsImageObject mNewsImageObject = null;
		try {
			int rc = jsonObject.getInt("rc");
			if (rc == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				if (dataJsonObject != null) {
					String dataString = dataJsonObject.toString();
					mNewsImageObject = GsonTools.changeGsonToBean(dataString,NewsImageObject.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mNewsImageObject;
	}

	public ArrayList<NewsImagePageObject> getImglist() {
		return imglist;
	}

	public void setImglist(ArrayList<NewsImagePageObject> imglist) {
		this.imglist = imglist;
	}
}
