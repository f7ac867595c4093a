package com.youth.banner.listener;

/**
 * Stand-in for the Banner library's click listener (not served by a registry here).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
