package cn.com.renrano.qiluyidian.obj;

/**
 * 基础返回类
 */
public class BaseResponse {
    public String rc;//返回错误码
    public String des;//错误描述
    /**
     * Declared as Object, so callers must check the actual type before casting.
     */
    public Object data; //数据
}
