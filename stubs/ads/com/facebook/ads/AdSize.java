// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here; see README).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
