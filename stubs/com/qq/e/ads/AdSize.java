// Stand-in for the banner ad SDK's size constants; there is no ad network here.
package com.qq.e.ads;

public enum AdSize {
    BANNER
}
