/*
 * Logs each event from the banner. Every callback stores a fixed status text in the owning
 * BannerAd's lastStatus, so that field holds only the latest event. The same text is written to
 * the log under the owner's logTag.
 */
package com.garrino.chess.support;

import android.util.Log;

import com.qq.e.ads.AdListener;

class BannerAdListener implements AdListener {
    final BannerAd owner;

    BannerAdListener(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        owner.lastStatus = "adclick";
        Log.e(owner.logTag, owner.lastStatus);
    }

    @Override
    public void onAdExposure() {
        owner.lastStatus = "ad exposure";
        Log.e(owner.logTag, owner.lastStatus);
    }

    @Override
    public void onAdReceiv() {
        owner.lastStatus = "ad receive";
        Log.e(owner.logTag, owner.lastStatus);
    }

    @Override
    public void onBannerClosed() {
        owner.lastStatus = "banner closed";
        Log.e(owner.logTag, owner.lastStatus);
    }

    @Override
    public void onNoAd() {
        owner.lastStatus = "noad";
        Log.e(owner.logTag, owner.lastStatus);
    }
}
