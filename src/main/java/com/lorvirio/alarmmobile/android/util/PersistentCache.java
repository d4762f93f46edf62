package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * handles the caching code.  For now it just stores the objects in an internal hash map.
 */
class PersistentCache {

    /**
     * Keyed by canonical class name, so only one response per class is kept and a newer one
     * replaces the older.
     */
    private ConcurrentHashMap<String, ResponseCacheItem<?>> mResponseCache;


    PersistentCache() {
        BaseLogger.i("Cache initialized");

        //init all the member variables
        mResponseCache = new ConcurrentHashMap<>();
    }

    /**
     * store a response object in the cache, until it is either replaced or cleared.
     *
     * @param responseObject object to cache
     */
    public <T extends BaseResponse> void cacheResponse(T responseObject) {
        if (responseObject != null) {
            BaseLogger.v("Caching new " + responseObject.getClass().getCanonicalName());
            // The key comes from the runtime class, so a subclass instance is stored under the
            // subclass name and is not found by a lookup with its parent class.
            mResponseCache.put(responseObject.getClass().getCanonicalName(), new ResponseCacheItem<>(responseObject));
        } else {
            BaseLogger.v("Trying to cache null object.");
        }
    }

    /**
     * get a cached response object from the cache
     *
     * @param cls the expected class of the response (type erasure)
     * @return the cached response object, or null if it doesnt exist
     */
    public <T extends BaseResponse> T getCachedResponse(Class<T> cls) {
        ResponseCacheItem<?> item = mResponseCache.get(cls.getCanonicalName());
        if (item != null) {
            BaseLogger.v("Returning cached " + cls.getCanonicalName());

            try {
                // If the stored item does not match the class asked for, the failure is logged and
                // null is returned.
                return cls.cast(item.getData());
            } catch (ClassCastException e) {
                BaseLogger.w(e, "Invalid cached response");
            }
        }
        return null;
    }

    /**
     * removes a cached response
     *
     * @param cls the class of the requested response (as type erasure)
     */
    public <T extends BaseResponse> void clearCachedResponse(Class<T> cls) {
        ResponseCacheItem<?> item = mResponseCache.get(cls.getCanonicalName());
        if (item != null) {
            BaseLogger.v("Clearing cache for new " + cls.getCanonicalName());
            // The earlier get only decides whether to log; remove alone would behave the same.
            mResponseCache.remove(cls.getCanonicalName());
        }
    }

    /**
     * invalidates a cached response
     *
     * @param cls the class of the requested response (as type erasure)
     */

    <T extends BaseResponse> void invalidateCachedResponse(Class<T> cls) {
        ResponseCacheItem<?> item = mResponseCache.get(cls.getCanonicalName());
        if (item != null) {
            // The item stays in the map; invalidate only marks it.
            item.invalidate();
        }
    }

    /**
     * clears all items from the stored cache
     */
    void clearCache() {
        mResponseCache.clear();
    }

    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> cls) {
        // Always true, so cached responses are always treated as due for refresh.
        return true;
    }
}
