/*
 * Keeps one shared OkHttp client for the process and builds it lazily on first use. The client
 * gets a 10 MiB disk cache under an okhttp folder on external storage. It also gets 20-second
 * connect and read timeouts from CacheConfig, retries on connection failure, and
 * RequestInterceptor as an application interceptor.
 */
package com.cyrimex.freemusic.library.cache;

import android.os.Environment;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    private static OkHttpClient client;

    /**
     * getClient is synchronized on the class, the same lock initClient takes, so concurrent first
     * calls build the client only once.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            initClient();
        }
        return client;
    }

    /**
     * initClient can also be called directly. The null check inside the lock makes any repeated
     * call leave the existing client in place.
     */
    public static void initClient() {
        synchronized (HttpClientHolder.class) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();


                String ROOT = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/okhttp/";
                // The cache path is the external storage root, then okhttp/, then
                // CacheConfig.cacheName. CacheConfig is read only at build time, so later changes
                // to it have no effect.
                File file = new File(ROOT, CacheConfig.cacheName);

                //配置client 设置缓存
                builder.cache(new Cache(file, CacheConfig.cacheSize));

                builder.connectTimeout(CacheConfig.connectTimeout, TimeUnit.MILLISECONDS);
                builder.readTimeout(CacheConfig.readTimeout, TimeUnit.MILLISECONDS);

                builder.retryOnConnectionFailure(true);


                // Intercept拦截器
                List<Interceptor> interceptors = builder.interceptors();
                // Added before build() is called, so the built client carries it.
                interceptors.add(new RequestInterceptor());

                client = builder.build();
            }
        }
    }
}
