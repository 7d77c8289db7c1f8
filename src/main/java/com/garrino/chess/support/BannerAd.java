/*
 * Puts a banner ad view into a given container and starts fetching it, with a BannerAdListener
 * that records each ad event in lastStatus under logTag.
 */
package com.garrino.chess.support;

import android.widget.FrameLayout;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.garrino.chess.GameActivity;

public class BannerAd {
    private GameActivity activity;
    String lastStatus;
    String logTag = "Mob";

    public BannerAd(GameActivity activity) {
        this.activity = activity;
    }

    public void loadBanner(FrameLayout bannerContainer) {
        // The banner is built only when ExpiryCheck.isExpired() returns true; otherwise the
        // container is left untouched.
        if(com.garrino.trial.ExpiryCheck.isExpired()) {
            // 创建广告View
            AdView adv = new AdView(activity, AdSize.BANNER, "YOUR_APP_ID",
                    "YOUR_POSITION_ID");
            bannerContainer.addView(adv);
            // 发送广告
            AdRequest adr = new AdRequest();
            // Asks for periodic refresh with interval 30 and shows a close button on the banner.
            adr.setRefresh(30);
            adr.setShowCloseBtn(true);
            adv.setAdListener(new BannerAdListener(this));
            adv.fetchAd(adr);
        }
    }
}
