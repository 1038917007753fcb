// Stand-in for the Facebook Audience Network SDK's NativeAd: a load never fills and tells the listener so; it has no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    public String getAdSocialContext() { return null; }

    public String getAdCallToAction() { return null; }

    public String getAdTitle() { return null; }

    public String getAdBody() { return null; }

    public Image getAdIcon() { return null; }

    public Image getAdCoverImage() { return null; }

    public void registerViewForInteraction(View view) {}

    public static void downloadAndDisplayImage(Image image, ImageView view) {}

    /** An ad image; none exist here. */
    public static final class Image {
        private Image() {}
    }
}
