// Stand-in for the banner ad SDK's request options; there is no ad network here.
package com.qq.e.ads;

public class AdRequest {
    int refreshSeconds;
    boolean showCloseButton;

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setShowCloseBtn(boolean show) {
        showCloseButton = show;
    }
}
