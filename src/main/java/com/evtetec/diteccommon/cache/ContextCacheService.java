/*
 * Keeps one LRU object cache per class key in a static map; each cache grows by a fixed step when
 * full and shrinks to a low-memory size on memory-pressure callbacks. getInstance creates a
 * service and registers it for those callbacks on first use. put extends capacity before
 * inserting, and both callbacks resize down through trimCache.
 */
package com.evtetec.diteccommon.cache;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * Generic cache service that keeps track and reduces the length of the cache.
 */
public class ContextCacheService implements ComponentCallbacks2 {
    /**
     * The first getInstance call for a class fixes the sizes and the context registered for
     * callbacks; later calls return that service and ignore their own sizes.
     */
    private final static LinkedHashMap<Class, ContextCacheService> cacheMap = new LinkedHashMap<>();

    private final int initialSize;
    private final int cacheIncrementSize;
    private final int cacheLowMemSize;

    private final LruCache<String, Object> lruCache;

    private ContextCacheService(int initialSize, int cacheIncrementSize, int cacheLowMemSize) {
        this.initialSize = initialSize;
        this.cacheIncrementSize = cacheIncrementSize;
        this.cacheLowMemSize = cacheLowMemSize;
        lruCache = new LruCache<>(this.initialSize);
    }

    public static ContextCacheService getInstance(Context context, Class clazz, int initialSize, int cacheIncrementSize, int cacheLowMemSize) {
        ContextCacheService service = cacheMap.get(clazz);

        if (service == null) {
            service = new ContextCacheService(initialSize, cacheIncrementSize, cacheLowMemSize);

            context.registerComponentCallbacks(service);

            cacheMap.put(clazz, service);
        }

        return service;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /*
     * Shrinks the cache for any trim level above "running moderate"
     */
    @Override
    public void onTrimMemory(int level) {
        // Higher levels such as RUNNING_LOW or BACKGROUND trim the cache; RUNNING_MODERATE itself
        // does not.
        if (level > TRIM_MEMORY_RUNNING_MODERATE) {
            trimCache();
        }
    }

    @Override
    public void onLowMemory() {
        trimCache();
    }

    private void trimCache() {
        Log.d(this.getClass().getSimpleName(), "APP CACHE trim to:" + cacheLowMemSize);

        lruCache.resize(cacheLowMemSize);
    }

    public Object get(String key) {
        return lruCache.get(key);
    }

    public void put(String key, Object obj) {
        // Without a custom sizeOf, size counts entries. With initialSize 10 and increment 5, a put
        // at 10 entries first resizes to 15, so nothing is evicted, even when the key is already
        // present.
        if (lruCache.size() >= lruCache.maxSize()) {
            // Extend cache if max reached
            final int newSize = lruCache.size() + cacheIncrementSize;

            lruCache.resize(newSize);
        }

        lruCache.put(key, obj);
    }
}
