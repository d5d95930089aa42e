package com.cyrimex.freemusic.library.cache;

import android.os.Environment;

import b.c_2;
import b.t;
import b.v;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    private static v client;

    public static synchronized v getClient() {
        if (client == null) {
            initClient();
        }
        return client;
    }

    public static void initClient() {
        synchronized (HttpClientHolder.class) {
            // initClient is public and may be called directly; this second check keeps a later
            // call from replacing an existing client.
            if (client == null) {
                v.a_2 builder = new v().y();


                String ROOT = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/okhttp/";
                File file = new File(ROOT, CacheConfig.cacheName);

                //配置client 设置缓存
                builder.a(new c_2(file, CacheConfig.cacheSize));

                // Both timeouts are in milliseconds: 20 * 1000 = 20 seconds.
                builder.a(CacheConfig.connectTimeout, TimeUnit.MILLISECONDS);
                builder.b(CacheConfig.readTimeout, TimeUnit.MILLISECONDS);

                builder.a(true);


                // Intercept拦截器
                List<t> ints = builder.a();
                // Added before b() is called, so the built client carries it.
                ints.add(new RequestInterceptor());

                client = builder.b();
            }
        }
    }
}
