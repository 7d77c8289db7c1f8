// Stand-in for the banner ad SDK's listener interface; there is no ad network here.
package com.qq.e.ads;

public interface AdListener {
    void onAdClicked();

    void onAdExposure();

    void onAdReceiv();

    void onBannerClosed();

    void onNoAd();
}
