/*
 * Process-wide static registry of WXPayListener objects. Registering ignores a listener already
 * present, unregistering removes it, changeWXPayState passes a state to every non-null listener,
 * and clear empties the list.
 */
package cn.com.renrano.qiluyidian.wxapi;

import java.util.ArrayList;
import java.util.List;

public class WXPayManager {

    public static List<WXPayListener> stateList = new ArrayList<>();
    public static void registerWXPayListener(WXPayListener wxPayListener){
        if(!stateList.contains(wxPayListener)){
            stateList.add(wxPayListener);
        }
    }

    public static void unRegisterWXPayListener(WXPayListener wxPayListener){
        if(stateList.contains(wxPayListener)){
            stateList.remove(wxPayListener);
        }
    }

    public static void changeWXPayState(int state){
        // Iterating over a copy lets a listener unregister itself during the callback without
        // shifting the indexes and skipping the next listener.
        List<WXPayListener> snapshot = new ArrayList<>(stateList);
        for(int i=0;i<snapshot.size();i++){
            WXPayListener listener = snapshot.get(i);
            if(listener != null){
                listener.wxPayState(state);
            }
        }
    }

    public static void clear(){
        stateList.clear();
    }

}
