/*
 * Gives each object its own key-value map that ObjFilter writes into, such as the "del" flag.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.HashMap;

public class ObjBaseState {
    /*
    --此类主要是删除收藏用的
     */
    //每个需要的地方都new一个
    public HashMap<Object,Object> stateMap = new HashMap<>();

}
