package com.cyrimex.freemusic.library.cache;

import b.aa;
import b.t;

import java.io.IOException;

/**
 * @Description: 拦截器拦截请求或返回
 */
public class RequestInterceptor implements t {
    private final static String TAG = RequestInterceptor.class.getSimpleName();

    @Override
    public aa a(t.a_2 chain) throws IOException {

        // Keeps no state, so one instance serves every call.
        return chain.a(chain.a());
    }
}
