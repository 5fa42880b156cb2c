package cn.com.renrano.qiluyidian.http.func;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * For Observable.onErrorResumeNext: turns a failed request into an error the screens can show,
 * an Exception whose message is a user-readable text (the original error is its cause).
 */
public class ExceptionFunc implements Func1<Throwable, Observable> {

    @Override
    public Observable call(Throwable throwable) {
        return Observable.error(new Exception(message(throwable), throwable));
    }

    static String message(Throwable t) {
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            return "网络异常，请检查网络";
        }
        if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
            return "网络连接超时";
        }
        if (t instanceof HttpException) {
            return "服务器异常(" + ((HttpException) t).code() + ")";
        }
        if (t instanceof IOException) {
            return "网络异常";
        }
        return "请求失败";
    }
}
