/*
 * Keeps a newest-first history of received push objects as a single JSON array string in shared
 * preferences under one key. savePushObj reads and parses the stored list, trims it, stamps the
 * new entry and writes the whole list back. getPushObjs parses the same string. clearPushObjs
 * stores an empty string, which both readers treat as an empty list.
 */
package cn.com.renrano.qiluyidian.getui;

import android.content.Context;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.obj.PushObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PushDataUtil {

	private static final int MAXSIZE = 30;
	private static final String PUSHDATA = "PUSHDATA";
	
	/**
	 * 保存PushObject，保持最大集合数为30
	 * @param pushObj
	 */
	public static void savePushObj(Context context, PushObject pushObj) {
		String json = SharePrefUtil.getString(context.getApplicationContext(), PUSHDATA, "");
		List<PushObject> obj = new ArrayList<PushObject>();
		if(!TextUtils.isEmpty(json)){
			obj = GsonTools.changeGsonToList(json, PushObject.class);
		}
		// When exactly 30 entries are stored, the last (oldest) one is dropped before the new one
		// is put in front, so a full list stays at 30.
		if(obj.size() == MAXSIZE){
			obj.remove(MAXSIZE-1);
		}
		// Overwrites any time the object carried with the current month and day.
		pushObj.setTime(CommonUtil.getCurrentTime("MM-dd"));
		obj.add(0, pushObj);
		String saveJson = new Gson().toJson(obj);
		SharePrefUtil.saveString(context.getApplicationContext(), PUSHDATA, saveJson);
	}

	/**
	 * 获取放入SP中的PushObject
	 * @return 已保存的PushObject集合
	 */
	public static List<PushObject> getPushObjs(Context context) {
		List<PushObject> obj = new ArrayList<PushObject>();
		String json = SharePrefUtil.getString(context.getApplicationContext(), PUSHDATA, "");
		if(!TextUtils.isEmpty(json)){
			obj = GsonTools.changeGsonToList(json, PushObject.class);
		}
		return obj;
	}
	
	/**
	 * 清空集合Pushobject
	 */
	public static void clearPushObjs(Context context) {
		SharePrefUtil.saveString(context.getApplicationContext(), PUSHDATA, "");
	}
}
