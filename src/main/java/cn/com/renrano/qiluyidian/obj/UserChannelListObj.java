/*
 * Pairs a user token with the list of channels that user has.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 订阅频道实体对象
 * 
 */
public class UserChannelListObj {
	public String token;
	public List<EditChannel> haschannellist;
}
