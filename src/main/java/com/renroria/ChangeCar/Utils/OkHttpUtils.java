/*
 * Keeps one lazily created OkHttpClient with a 10 s connect timeout and a 20 s read timeout,
 * shared by every caller. asyncGet and asyncPost build a request and may rewrite its address from
 * the changecar.server system property. They then enqueue the request, so OkHttp runs it on its
 * own threads. Each outcome is posted back to the main looper, so HttpCallBack.onError or
 * onSuccess runs on the UI thread with the original request and, on success, the whole body as a
 * string.
 */
package com.renroria.ChangeCar.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/***
 * DES:网络请求工具类，回调都在主线程执行
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads asking at the same moment still share one client.
     */
    public static synchronized OkHttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void asyncGet(String url, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(serverUrl(url)).build(), callBack);
    }

    public void asyncPost(String url, RequestBody body, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(serverUrl(url)).post(body).build(), callBack);
    }

    // 设置了系统属性 changecar.server（如 http://127.0.0.1:8080）时，请求改发到该服务器，路径和参数不变
    private static String serverUrl(String url) {
        String server = System.getProperty("changecar.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host())
                .port(target.port()).build().toString();
    }

    private void enqueue(final Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read here, on OkHttp's thread, because string() blocks and must
                    // finish before the response is closed.
                    body = response.body().string();
                } catch (IOException e) {
                    // A failed read is reported through the same path as a network failure, so the
                    // caller gets onError on the main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths, so the response is closed even when the read failed.
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(request, body);
                    }
                });
            }
        });
    }

    public interface HttpCallBack {
        void onError(Request request, IOException e);

        void onSuccess(Request request, String result);
    }
}
