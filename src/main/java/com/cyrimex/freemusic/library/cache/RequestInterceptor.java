/*
 * An OkHttp interceptor that forwards each request unchanged and returns the response it gets
 * back.
 */
package com.cyrimex.freemusic.library.cache;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * @Description: 拦截器拦截请求或返回
 */
public class RequestInterceptor implements Interceptor {
    private final static String TAG = RequestInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        return chain.proceed(chain.request());
    }
}
