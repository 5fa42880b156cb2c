/*
 * Decides, for each error of a failing request, whether to resubscribe after a growing delay or to
 * pass the error on. Each error is paired with its attempt number. A timer emission makes
 * retryWhen resubscribe, and an error ends the request.
 */
package cn.com.renrano.qiluyidian.http.exception;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * For Observable.retryWhen: a request that failed with a network error (no connection, unknown
 * host, timeout) is re-sent up to count times, the n-th time after delay + (n - 1) * increaseDelay
 * milliseconds. Any other error, or a network error after the last retry, is passed on.
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // The range runs to count + 1 so that the error after the last retry still has a partner.
        // A shorter range would complete the zip, and the request would end silently without any
        // error. With count 0, the first error is paired with 1 and passed on at once.
        return errors.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper call(Throwable throwable, Integer attempt) {
                return new Wrapper(throwable, attempt);
            }
        }).flatMap(new Func1<Wrapper, Observable<?>>() {
            @Override
            public Observable<?> call(Wrapper wrapper) {
                if (isNetworkError(wrapper.throwable) && wrapper.attempt <= count) {
                    // For example, with count 3, delay 1000 and increaseDelay 500, the retries
                    // wait 1000, 1500 and 2000 ms. The fourth network error gets attempt 4, which
                    // is over 3, so it is passed on.
                    return Observable.timer(delay + (wrapper.attempt - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }

    /**
     * SocketTimeoutException is itself an InterruptedIOException, so the last check already covers
     * it.
     */
    static boolean isNetworkError(Throwable t) {
        return t instanceof ConnectException
                || t instanceof SocketTimeoutException
                || t instanceof TimeoutException
                || t instanceof UnknownHostException
                || t instanceof InterruptedIOException;
    }

    /**
     * Pairs an error with its 1-based attempt number for the flatMap step.
     */
    private static class Wrapper {
        final Throwable throwable;
        final int attempt;

        Wrapper(Throwable throwable, int attempt) {
            this.throwable = throwable;
            this.attempt = attempt;
        }
    }
}
