// Stand-in for the banner ad SDK's view. There is no ad network here: fetchAd answers onNoAd, and
// the view draws nothing and takes no touch, so the game beneath it stays usable.
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String appId, String positionId) {
        super(activity);
        setClickable(false);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void fetchAd(AdRequest request) {
        if (listener != null)
            listener.onNoAd();
    }
}
