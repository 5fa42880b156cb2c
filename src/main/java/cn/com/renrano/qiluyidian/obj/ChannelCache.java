/*
 * Public fields pairing a user token with that user's cached channel list.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 频道
 */
public class ChannelCache {
    public String userToken;
    public List<Channel> cacheChannelList;
}
