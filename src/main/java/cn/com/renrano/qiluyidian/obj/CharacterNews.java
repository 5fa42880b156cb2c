package cn.com.renrano.qiluyidian.obj;

/**
 * 人物专访
 */
public class CharacterNews extends News {
    public String release;//发布人
    public String tag;//标签
    /**
     * An int, so it is 0 when unset; the other fields are Strings.
     */
    public int comment;//评论
    public String ptime;//时间
    public String source;//来源
}
