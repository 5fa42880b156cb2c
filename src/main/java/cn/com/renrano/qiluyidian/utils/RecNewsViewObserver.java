/*
 * Keeps one process-wide reference to the currently selected NewsView and forwards notifyRec calls
 * to it, so other code can reach that view without holding it.
 */
package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.view.NewsView;

/**
 * 观察者象  用于观察 RecNewsViews 上 选中的 newsView
 */
public class RecNewsViewObserver {
    private static RecNewsViewObserver instance =null;
    private NewsView selectNewsView;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static RecNewsViewObserver getInstance(){
        if (instance==null){
            instance = new RecNewsViewObserver();
        }
        return instance;
    }

    public void  setSelectNewsView(NewsView selectNewsView){
        this.selectNewsView=selectNewsView;
    }


    /**
     * Does nothing until setSelectNewsView has been given a non-null view; setting null later
     * turns forwarding off again.
     */
    public void notifyRec(){
        if (selectNewsView!=null){
            selectNewsView.notifyRec();
        }
    }

}
