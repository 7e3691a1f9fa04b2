/*
 * Static factories of Glide request options that share the same error and placeholder images and
 * differ only in caching: no cache at all, memory only, or disk only with every form kept. Each
 * call builds a new instance, so a caller can change its copy without affecting other callers.
 */
package com.sydatro.forestrygis.loader;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydatro.forestrygis.R;

public class ImageOptions {
    //不使用内存缓存
    public static RequestOptions TempFileOptions() {
        return new RequestOptions()
                .error(R.mipmap.image_error)
                .placeholder(R.mipmap.image_place_holder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    //使用内存缓存
    public static RequestOptions MemoryCacheOptions() {
        // Nothing is written to disk here, so an image is fetched again once it leaves the memory
        // cache.
        return new RequestOptions()
                .error(R.mipmap.image_error)
                .placeholder(R.mipmap.image_place_holder)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    //不使用内存缓存
    public static RequestOptions AllCacheOptions() {
        return new RequestOptions()
                .error(R.mipmap.image_error)
                .placeholder(R.mipmap.image_place_holder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

}
