// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load never fills, and the listener (even one set after the load) is told so.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static final int ERROR_NO_FILL = 3;
    private AdListener listener;
    private boolean failureUntold;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        tellFailure();
    }

    public void loadAd(AdRequest request) {
        failureUntold = true;
        tellFailure();
    }

    public void show() {} // nothing loaded, nothing to show

    private void tellFailure() {
        if (failureUntold && listener != null) {
            failureUntold = false;
            listener.onAdFailedToLoad(ERROR_NO_FILL);
        }
    }
}
