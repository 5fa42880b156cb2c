/*
 * Runs Rx request pipelines with shared retry, threading and optional lifecycle binding, and
 * creates Retrofit services. Callers fill a Builder and call create, which copies every setting
 * into the new instance through init. They then pass one Observable to excute or two to
 * mergeExcute. Each pipeline retries through RetryWhenNetworkException, maps errors through
 * ExceptionFunc, subscribes on the io scheduler, delivers on the Android main thread and ends in a
 * ProgressSubscribers built from the listener, context, url, dialog and cache settings. The static
 * baseUrl is shared, so creating an instance with a non-null builder base URL changes the host for
 * every later createService call.
 */
package cn.com.renrano.qiluyidian.http;

import android.content.Context;

import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.exception.RetryWhenNetworkException;
import cn.com.renrano.qiluyidian.http.func.ExceptionFunc;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.subscribers.ProgressSubscribers;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpManagerUtil {

    /**
     * Collects request settings. Its defaults match the instance fields, so leaving a setter
     * uncalled gives the same value either way.
     */
    public static class Builder{
        /**
         * Taken from URLUtil when the Builder is constructed. Calling baseUrl(null) makes init
         * leave the static baseUrl as it was.
         */
        String base_url= URLUtil.getInstance().getSERVER_URL();
        HttpOnNextListener onNextListener;
        SoftReference<Context> context=null;
        SoftReference<RxAppCompatActivity> appCompatActivity;
        private int count=1;
        private long delay=100;
        private long increaseDelay=100;
        private String url="";
        private boolean cache=false;
        private boolean isShowDialog=false;

        /**
         * Leaves appCompatActivity null, so pipelines from this builder are not bound to any
         * lifecycle.
         */
        public Builder(Context context){
            this.context = new SoftReference<Context>(context);

        }

        /**
         * Leaves context null, so excute passes the activity reference to the subscriber as its
         * context.
         */
        public Builder(RxAppCompatActivity appCompatActivity){
            this.appCompatActivity = new SoftReference<RxAppCompatActivity>(appCompatActivity);

        }

        public Builder baseUrl(String base_url){
            this.base_url=base_url;
            return this;
        }

        /**
         * 设置请求失败重试次数
         * @param count 重试次数默认为1次
         * @return this
         */
        public Builder setRetryCount(int count){
            this.count=count;
            return this;
        }

        /**
         * 设置请求失败重试间隔时间
         * @param delay 间隔时间默认100
         * @return this
         */
        public Builder setRetryDelay(long delay){
            this.delay=delay;
            return this;
        }

        /**
         * 设置请求失败重试叠加时间
         * @param increaseDelay 叠加时间默认100
         * @return this
         */
        public Builder setIncreaseDelay(long increaseDelay){
            this.increaseDelay=increaseDelay;
            return this;
        }

        /**
         * 设置请求单一路径url
         * @param url url
         * @return this
         */
        public Builder setUrl(String url){
            this.url=url;
            return this;
        }

        /**
         * 请求是否保存到本地缓存默认不保存
         * @param cache 缓存默认false
         * @return this
         */
        public Builder setCache(boolean cache){
            this.cache=cache;
            return this;
        }

        /**
         * 加载框时候显示可到消失
         * @param showDialog 加载框默认false
         * @return this
         */
        public Builder setShowDialog(boolean showDialog){
            this.isShowDialog=showDialog;
            return this;
        }

        public Builder setOnNextListener(HttpOnNextListener onNextListener){
            this.onNextListener=onNextListener;
            return this;
        }

        /**
         * Each call makes a new instance that reads the builder's current values, so later setter
         * calls do not affect instances already created.
         */
        public HttpManagerUtil create(){
            return new HttpManagerUtil(this);
        }
    }

    /**
     * Static and shared by all instances and by createService. init writes it, and createService
     * reads it when a service is built.
     */
    static String baseUrl = URLUtil.getInstance().getSERVER_URL();
    SoftReference<Context> context = null;
    HttpOnNextListener onNextListener;
    SoftReference<RxAppCompatActivity> appCompatActivity;
    private int count=1;
    private long delay=100;
    private long increaseDelay=100;
    private boolean cache=false;
    private String url="";
    private boolean isShowDialog=false;
    Builder builder;

    private HttpManagerUtil(){}

    /**
     * init has to run here because excute and mergeExcute read only the copied fields, never the
     * builder.
     */
    public HttpManagerUtil(Builder builder){
        this.builder=builder;
        init();
    }

    public void init() {
        appCompatActivity = builder.appCompatActivity;
        context = builder.context;
        onNextListener = builder.onNextListener;
        // A null base URL keeps the current static value instead of clearing it.
        if (builder.base_url != null) {
            baseUrl = builder.base_url;
        }
        url=builder.url;
        count=builder.count;
        delay=builder.delay;
        increaseDelay=builder.increaseDelay;
        cache=builder.cache;
        isShowDialog=builder.isShowDialog;
    }

    /**
     * 创建ApiService
     *
     * @param clazz
     * @param <S>   s
     * @return s
     */
    public static <S> S createService(Class<S> clazz) {
        // Falls back to the server URL if no base URL was ever set. Each call builds a new
        // Retrofit. The scalars converter maps responses to String or primitive types, and the
        // RxJava adapter lets interface methods return Observables.
        if (baseUrl==null){
            baseUrl=URLUtil.getInstance().getSERVER_URL();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientProvider.getInstance().getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    public void excute(Observable observable){
       Observable c;
       // The activity is checked at this moment, so if its SoftReference has already been cleared
       // the chain is built without lifecycle binding.
       if (appCompatActivity==null||appCompatActivity.get()==null){
           c=observable.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                   .onErrorResumeNext(new ExceptionFunc())
                   .subscribeOn(Schedulers.io())
                   .unsubscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
        }else {
           // bindUntilEvent(DESTROY) unsubscribes the chain when the activity is destroyed. It is
           // composed before the scheduler operators.
           c=observable.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                   .onErrorResumeNext(new ExceptionFunc())
                   .compose(appCompatActivity.get().<Object>bindUntilEvent(ActivityEvent.DESTROY))
                   .subscribeOn(Schedulers.io())
                   .unsubscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
        }

       // Without a listener nothing subscribes, so the chain built above never runs.
       if (onNextListener!=null) {
           // When only an activity was given, the raw-type cast reuses its SoftReference as the
           // Context reference; this works because RxAppCompatActivity is a Context.
           ProgressSubscribers subscriber = new ProgressSubscribers<>(onNextListener, context==null?(SoftReference<Context>) (SoftReference) appCompatActivity:context, url, isShowDialog,cache);
           c.subscribe(subscriber);
       }
    }

    /**
     * Both observables get the same retry, error mapping, threads and binding. Observable.merge
     * then feeds their items to one subscriber in arrival order. Here the subscriber is created
     * whether or not a listener was set.
     */
    public void mergeExcute(Observable observable,Observable observable2){
        Observable c = null;
        Observable d = null;
        if (appCompatActivity==null||appCompatActivity.get()==null){
            c = observable.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                    .onErrorResumeNext(new ExceptionFunc())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            d = observable2.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                    .onErrorResumeNext(new ExceptionFunc())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        }else {
            c = observable.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                    .onErrorResumeNext(new ExceptionFunc())
                    .compose(appCompatActivity.get().<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            d = observable2.retryWhen(new RetryWhenNetworkException(count,delay,increaseDelay))
                    .onErrorResumeNext(new ExceptionFunc())
                    .compose(appCompatActivity.get().<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        }
        ProgressSubscribers subscriber = new ProgressSubscribers<>(onNextListener, context==null?(SoftReference<Context>) (SoftReference) appCompatActivity:context, url, isShowDialog,cache);
        Observable.merge(c,d).subscribe(subscriber);

    }

}
