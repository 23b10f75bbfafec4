// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here; see README).
package com.facebook.ads;

/** What a load reports when no ad comes: here, always no fill. */
public class AdError {
}
