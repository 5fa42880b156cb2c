/*
 * Stores draft posts as one JSON array of IntelligenceObj in shared preferences under a single
 * key, newest first. Every method reads the whole array, parses it, changes it in memory, and
 * writes the whole array back. Two calls running at once can therefore overwrite each other.
 * Entries are matched by source_id, so each stored draft must have a non-null source_id for the
 * update and delete methods to work. setInfopostdraftFailed runs on an io thread and the other
 * methods run on the caller's thread.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InfoPostDraft {

    private final static String INFOPOSTDRAFT = "INFOPOSTDRAFT";  // key

    public InfoPostDraft() {}

    /**
     * 新增一个发布稿件
     * @param obj
     */
    public static void saveInfoPost(Context context, IntelligenceObj obj){
        String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
        List<IntelligenceObj> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)){
            list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
        }
        // Inserting at index 0 keeps the newest draft first. No duplicate check is made, so saving
        // the same source_id twice stores two entries.
        list.add(0, obj);
        String saveJson = new Gson().toJson(list);
        SharePrefUtil.saveString(context, INFOPOSTDRAFT, saveJson);
    }

    /**
     * 修改稿件状态
     * @param context
     * @param status
     */
    public static void updateInfoDraft(final Context context,String id, int status){
        List<IntelligenceObj> list = new ArrayList<>();
        // 先获取INFOPOSTDRAFT数据
        String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
        if (!TextUtils.isEmpty(json)){
            list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
        }
        for (int i = 0; i < list.size(); i ++){
            // Every entry with this id gets the new status. If none matches, the list is written
            // back unchanged.
            if (list.get(i).getSource_id().equals(id)){
                list.get(i).setStatus(status);
            }
        }
        String saveJson = new Gson().toJson(list);
        SharePrefUtil.saveString(context, INFOPOSTDRAFT, saveJson);

        // This reads the list back again only to log each title and its status.
        String json1 = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
        if (!TextUtils.isEmpty(json1)){
            list = GsonTools.changeGsonToList(json1, IntelligenceObj.class);
        }
        for (int i = 0; i < list.size(); i ++){
            Logger.d(list.get(i).getSource_title() + " status =  " + list.get(i).getStatus());
        }
    }

    /**
     * 删除稿件
     * @param id
     */
    public static void delInfoPost(Context context, String id){
        String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");

        List<IntelligenceObj> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)){
            list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
            // Removing through the iterator avoids a ConcurrentModificationException and drops
            // every entry with the given id.
            for(Iterator<IntelligenceObj> it = list.iterator(); it.hasNext();){
                IntelligenceObj obj = it.next();
                if(obj.getSource_id().equals(id)){
                    it.remove();
                }
            }
        }
        // An empty or missing store is written back as an empty JSON array.
        String saveJson = new Gson().toJson(list);
        SharePrefUtil.saveString(context, INFOPOSTDRAFT, saveJson);
    }

    /**
     * 获取 INFOPOSTDRAFT 信息
     * @return
     */
    public static List<IntelligenceObj> getInfoPostDraft(Context context){

        List<IntelligenceObj> list = new ArrayList<>();
        String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
        if (!TextUtils.isEmpty(json)){
            list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
            for(Iterator<IntelligenceObj> it = list.iterator(); it.hasNext();){
                IntelligenceObj obj = it.next();
            }
        }
        // Returns a fresh empty list when nothing is stored. Changing the returned list does not
        // change the store until it is saved.
        return list;
    }

    public static void setInfopostdraftFailed(final Context context){
        // The work runs on an io thread and sets every stored draft to status 3. It never calls
        // onNext or onCompleted, and errors reach an empty onError, so the caller gets no signal
        // either way.
        Observable.create(new Observable.OnSubscribe<Pair>() {
            @Override
            public void call(Subscriber<? super Pair> subscriber) {
                List<IntelligenceObj> list = new ArrayList<>();
                String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
                if (!TextUtils.isEmpty(json)){
                    list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
                    for (IntelligenceObj obj : list){
                        obj.setStatus(3);
                    }
                }
                String saveJson = new Gson().toJson(list);
                SharePrefUtil.saveString(context, INFOPOSTDRAFT, saveJson);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Pair pair) {

                    }
                });
    }

    /**
     * 按 source_id 更新信息体
     * @param context
     * @param obj
     */
    public void updateInfopost(Context context, IntelligenceObj obj){
        String json = SharePrefUtil.getString(context, INFOPOSTDRAFT, "");
        List<IntelligenceObj> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)){
            list = GsonTools.changeGsonToList(json, IntelligenceObj.class);
        }
        for(int i =0; i < list.size(); i ++){
            if (list.get(i).getSource_id().equals(obj.getSource_id())){
                list.set(i, obj);
            }
        }
        String saveJson = new Gson().toJson(list);
        SharePrefUtil.saveString(context, INFOPOSTDRAFT, saveJson);
    }
}
