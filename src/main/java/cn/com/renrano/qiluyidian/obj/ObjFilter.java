/*
 * Tracks removed entries in a string kept in SharedPreferences, in a file named after the class
 * passed in. commentDelIn appends a marker for a content id. commentObjDelFilter later finds that
 * marker, flags the state object and removes the marker from the string. Each marker wraps the
 * content between *$% and %$*.
 */
package cn.com.renrano.qiluyidian.obj;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

public class ObjFilter {

    //核对数据
    public void commentObjDelFilter(Class c, String content, ObjBaseState obj) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(c.getName(), Context.MODE_PRIVATE);
        String delIds = sp.getString("filter_commentObjs", "");
        if (Logger.isDebug) Logger.i("###commentObjDelFilter: " + delIds);
        if (!CommonUtil.isEmpty(delIds)) {
            String flag = "*$%" + content + "%$*";
            if (delIds.contains(flag)) {
                obj.stateMap.put("del", "1");//收藏已经被取消
                delIds = delIds.replace(flag, "");
                // commit() writes synchronously, so a call that follows sees the shortened string.
                sp.edit().putString("filter_commentObjs", delIds).commit();//删除一条后同步
            }
        }
    }

    /**
     * Appends the marker without checking for duplicates; replace in the filter removes every
     * copy, so one filter call still clears them all.
     */
    public void commentDelIn(Class c, String content, ObjBaseState obj) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(c.getName(), Context.MODE_PRIVATE);
        String delIds = sp.getString("filter_commentObjs", "");
        if (Logger.isDebug) Logger.i("###commentDelIn: " + delIds);
        String flag = "*$%" + content + "%$*";
        sp.edit().putString("filter_commentObjs", delIds + flag).commit();
    }
}
