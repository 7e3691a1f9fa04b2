/*
 * Stand-in for the youth Banner library's OnBannerListener (the library is not served).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index into the images given to Banner.setImages */
    void OnBannerClick(int position);
}
