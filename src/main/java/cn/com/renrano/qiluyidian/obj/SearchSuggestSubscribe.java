package cn.com.renrano.qiluyidian.obj;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索中的联想词-公众号
 *
 */
public class SearchSuggestSubscribe {
	/**
	 * Gson fills this field from the JSON key subchannellist, whose case differs from the field
	 * name.
	 */
	@SerializedName("subchannellist")
	public List<SubscribeObject> subChannelList;

}
