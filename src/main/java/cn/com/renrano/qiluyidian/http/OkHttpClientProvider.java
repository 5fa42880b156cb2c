/*
 * Builds the OkHttpClient for Retrofit services with fixed timeouts, a logging interceptor and an
 * interceptor that adds device, app, location and user headers to each request. The singleton is
 * created lazily on the first getInstance call, but getOkHttpClient builds a new client every time
 * it is called. The IMEI is read once per client, while the other header values are read again for
 * each request.
 */
package cn.com.renrano.qiluyidian.http;

import android.util.Log;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientProvider {
    private static final long DEFAULT_CONNECT_TIMEOUT = 20;
    private static final long DEFAULT_WRITE_TIMEOUT = 20;
    private static final long DEFAULT_READ_TIMEOUT = 10;

    /**
     * The holder class is initialized only when first touched, which the JVM does once and
     * thread-safely, so no locking is needed.
     */
    public static OkHttpClientProvider getInstance() {
        return OkHttpClientProvider.Singleton.instance;
    }

    private static class Singleton {
        private static OkHttpClientProvider instance = new OkHttpClientProvider();
    }

    /**
     * Interceptors run in the order they are added, so the logger sees the request before the
     * common headers are attached.
     */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        httpClientBuilder.addInterceptor(new LoggingInterceptor());
        // The interceptor below captures this value, so it stays fixed for the lifetime of this
        // client.
        final String  imei = CommonUtil.getImei(MyApplication.getInstance().getApplicationContext());
        Logger.i("imei == "+imei);
        // adds the common client headers to every request
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // addHeader appends, so a header the caller already set is sent twice. OkHttp
                // rejects null and non-ASCII header values, so the location fields are URL-encoded
                // as UTF-8. Their getters must not return null, because URLEncoder.encode throws
                // on null. Only the user id is replaced with an empty string when null.
                // Coordinates are sent as getLo then getLa, joined by a comma.
                Request.Builder builder = chain.request()
                        .newBuilder()
                        .addHeader("Charset", "utf-8")
                        .addHeader("client_type", "1")
                        .addHeader("client_imei", imei)
                        .addHeader("version", CommonUtil.getVersion(MyApplication.getInstance().getApplicationContext()))
                        .addHeader("getui_token", CommonUtil.getClientId(MyApplication.getInstance().getApplicationContext()))
                        .addHeader("channelsid", CommonUtil.getChannelsid(MyApplication.getInstance().getApplicationContext()))
                        .addHeader("sys_version",CommonUtil.getVersionMobile())
                        .addHeader("machinemodel",CommonUtil.getMachinemodel())
                        .addHeader("coordinates", MyApplication.getInstance().getLo()+","+MyApplication.getInstance().getLa())
                        .addHeader("source","1")
                        .addHeader("province", URLEncoder.encode(MyApplication.getInstance().getProvince(),"utf-8"))
                        .addHeader("city", URLEncoder.encode(MyApplication.getInstance().getCity(),"utf-8"))
                        .addHeader("district", URLEncoder.encode(MyApplication.getInstance().getDistrict(),"utf-8"))
                        .addHeader("street", URLEncoder.encode(MyApplication.getInstance().getStreet(),"utf-8"))
                        .addHeader("streetNumber", URLEncoder.encode(MyApplication.getInstance().getStreetNumber(),"utf-8"))
                        .addHeader("userid", MyApplication.getInstance().getUserInfo().getUserid()==null?"":MyApplication.getInstance().getUserInfo().getUserid());
                // The request is built through OkHttp3Instrumentation.build instead of
                // builder.build().
                return chain.proceed(OkHttp3Instrumentation.build(builder));
            }
        });
        return httpClientBuilder.build();
    }

    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Logs only the URL and returns the response unchanged.
            Log.i("请求地址 -- ", String.format(Locale.CHINA, "%s ", request.url()));
            Response response = chain.proceed(request);
            return response;
        }
    }
}
