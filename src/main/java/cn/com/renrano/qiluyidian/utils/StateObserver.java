/*
 * Process-wide holder of two one-shot state flags, created on the first getInstance call. Each
 * query method clears its flag as it reads it, so a true result is seen at most once per setting.
 */
package cn.com.renrano.qiluyidian.utils;

/**
 * 信号量类
 */
public class StateObserver {
    private static StateObserver instance=null;
    public static StateObserver getInstance(){
        if(instance==null) instance=new StateObserver();
        return instance;
    }

    /**
     * Set by setMainActivityReloadChannel and consumed by isMainActivityReloadChannel.
     */
    private boolean mainActivityReloadChannel=false;    //主activiy是否重新获取频道列表
    private boolean isFirstOpenThisRurnWithNotLogin = true; //新一轮用户状态下,第一次打开APP时未登陆状态

    /** 获取新的频道列表
     *  true 解析频道列表
     *  false 不解析频道列表
     * */
    public boolean isMainActivityReloadChannel(){
        // Read-and-clear: after one set, the first call returns true and later calls return false
        // until the flag is set again.
        boolean b=false;
        if (mainActivityReloadChannel==true){
            mainActivityReloadChannel=false;
            b=true;
        }
        return b;
    }

    public void setMainActivityReloadChannel() {
        this.mainActivityReloadChannel = true;
    }


    /**
     * true 当前为第一次打开时未登录状态
     * false 当前为其他状态。
     * */

    public boolean isFirstOpenThisRurnWithNotLogin(){
        boolean result =false;
        // The flag is cleared on the first call whether or not the user is logged in, so this
        // returns true at most once per process, and only if that first call finds no login.
        if (isFirstOpenThisRurnWithNotLogin){
            if (CommonUtil.isLogin()){

                isFirstOpenThisRurnWithNotLogin =false;
            }else{
                isFirstOpenThisRurnWithNotLogin =false;
                result =true;
            }
        }
        return result;

    }
}
