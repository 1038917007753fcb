// Stand-in for the Facebook Audience Network SDK's InterstitialAd: a load never fills and tells the listener so.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() { return false; }
}
