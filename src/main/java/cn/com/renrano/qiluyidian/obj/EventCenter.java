/*
 * Wraps an int event code and an optional payload of type T. The one-argument constructor passes
 * null data, and neither value can change afterward.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 数据实体包装类
 */
public class EventCenter<T> {

    //事件类型
    private int eventCode = -1;

    //数据类型
    private T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }

}
