// Stand-in for the ads SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists; the SDK's listener has more callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
