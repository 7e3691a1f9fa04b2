/*
 * Supplies the banner widget's image loader, which draws each banner image with Glide using one
 * fixed set of request options.
 */
package com.sydatro.forestrygis.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydatro.forestrygis.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Images are scaled to fit inside the view; the memory cache is skipped, but both original
        // and transformed data are kept on disk.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .error(R.mipmap.banner_error)
                .placeholder(R.mipmap.banner_place_holder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The request is tied to the application context rather than to an activity's lifecycle.
        Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(options).load(path).into(imageView);
    }
}
