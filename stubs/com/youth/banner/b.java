/*
 * Stand-in for the youth Banner library's page transformers (the library is not served), under the
 * short names the code uses: b.a is the default transformer, the ViewPager's plain slide.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class b {
    public static final Class<? extends ViewPager.PageTransformer> a = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
