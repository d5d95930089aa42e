package com.cyrimex.freemusic.library.cache;

import java.io.File;

/**
 * @Description: 用户配置缓存工具类
 */
public class CacheConfig {
    /**
     * 设置缓存空间的名字
     */
    public static String cacheName = "cache_name";

    /**
     * 缓存空间的大小
     */
    public static int cacheSize = 10 * 1024 * 1024; // 10 MiB

    /**
     * 连接时间
     */
    public static int connectTimeout = 20 * 1000; // 超时时间

    /**
     * 读取时间
     */
    public static int readTimeout = 20 * 1000; // 20 * 1000超时时间

    /**
     * 缓存文件
     */
    public static File cacheDir = null;

}
