/*
 * Prefetches details for text news items (content type "1") that have no NewsTextObject row yet.
 * Each successful response is saved into the LitePal table, and the table is trimmed once it grows
 * past 100 rows. The Rx chain runs filtering and request dispatch on the IO scheduler. Each item's
 * result arrives through the HTTP listener rather than through the stream, whose subscriber
 * ignores all events. Nothing happens without a list and a network connection.
 */
package cn.com.renrano.qiluyidian.utils;

import android.text.TextUtils;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 新闻详情数据管理器
 */
public class NewsDetailDataManager {

    /**
     * Row count above which manageCacheSize trims; a tenth of it (10) is the offset of the row
     * that bounds the deletion.
     */
    public static final int MAX_NEWS_DB_SIZE = 100 ;

    /**
     * 缓存列表中尚未缓存的文字新闻详情
     */
    public static void  cacheNewsDetail(final List<News> list, final RxAppCompatActivity context){
        // Without a connection nothing is fetched, and the table is not trimmed either.
        if(list != null && CommonUtil.isNetworkConnected(context)) {
            // The stream walks a copy: the caller goes on changing the list (NewsView adds its
            // subscribe card) while the IO thread is still at the first items.
            Observable.from(list.toArray(new News[0]))
                    .filter(new Func1<News, Boolean>() {
                        @Override
                        public Boolean call(News news) {
                            boolean isCache = false ;
                            if(!TextUtils.isEmpty(news.getConenttype()) && news.getConenttype().equals("1")) {
                                // The lookup key is the item's content id, the same value written
                                // as newsId when a response is saved, so an item cached once is
                                // filtered out on later calls.
                                boolean isExist = DataSupport.isExist(NewsTextObject.class, "newsId = "+news.getConentid());
                                if(!isExist) {
                                    Logger.i("isCache -- true");
                                    isCache = true ;
                                }else {
                                    Logger.i("isCache -- false");
                                }
                            }else {
                                Logger.i("isCache -- false");
                            }
                            return isCache ;
                        }
                    })
                    .map(new Func1<News, Object>() {

                        @Override
                        public Object call(final News news) {
                            // The request body holds the user token, the news id, and the fixed
                            // values fromid "1" and version "7".
                            JSONObject object = new JSONObject() ;
                            try {
                                object.put("token", MyApplication.getUserToken());
                                object.put("newsid",news.getConentid());
                                object.put("fromid","1");
                                object.put("version","7");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This only starts the request; the stream moves on without waiting
                            // for it, and map returns null.
                            new HttpManagerUtil.Builder(context)
                                    .setOnNextListener(new HttpOnNextListener() {
                                        @Override
                                        public void onNext(JSONObject response, String url) {

                                            Logger.i("新闻列表缓存 -- "+ response.toString());

                                            try {
                                                int rc = response.getInt("rc") ;

                                                    // Only rc 0 is saved; other codes and error
                                                    // callbacks leave no row, so the item is tried again
                                                    // on a later call.
                                                    if(rc == 0) {
                                                       NewsTextObject newsObject =  NewsTextObject.parise(response) ;
                                                      newsObject.setNewsId(String.valueOf(news.getConentid()));
                                                boolean isSave = newsObject.save() ;
                                                        Logger.i("isSave == "+isSave);
                                                        Logger.i("newsId == "+ news.getConentid()+"  response -- "+newsObject.getResponse());
                                                    }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e, String url) {

                                        }
                                    })
                                    .create()
                                    .excute(HttpManagerUtil.createService(NewsService.class)
                                            .getNewsDetail(HttpUtil.getRequestBody(object)));

                            return null ;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object s) {

                        }
                    });

                // Runs on the calling thread right after subscribing, so it counts only rows saved
                // before this call's requests finish.
                manageCacheSize();
        }
    }

    /**
     *  管理数据库缓存大小
     */
    private static void manageCacheSize(){
        // Above 100 rows, this deletes rows whose id lies strictly between the first row and the
        // row found at offset 10. With ids 1..101 that is ids 2 to 10, nine rows, keeping the
        // first and the eleventh.
        if(DataSupport.count(NewsTextObject.class) > MAX_NEWS_DB_SIZE ) {
            NewsTextObject newItem1 = DataSupport.findFirst(NewsTextObject.class);
            List<NewsTextObject> tempList = DataSupport.limit(1)
                    .offset(MAX_NEWS_DB_SIZE /10)
                    .find(NewsTextObject.class);
            DataSupport.deleteAll(NewsTextObject.class,"id > ? and id < ?", String.valueOf(newItem1.getId()),String.valueOf(tempList.get(0).getId()));
        }
    }
}
