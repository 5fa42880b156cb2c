/*
 * Pairs a channel id with a rank; the constructor sets both public fields.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 编辑频道对象
 * 构造方法用于修改rank
 */
public class EditChannel {

    public String channelid;
    public String rank;

    public EditChannel(String channelid, String rank) {
        this.channelid = channelid;
        this.rank = rank;
    }
}
