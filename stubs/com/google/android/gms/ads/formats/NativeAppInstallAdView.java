// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View icon, headline, body, starRating, price, store, callToAction;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) { icon = view; }
    public View getIconView() { return icon; }
    public void setHeadlineView(View view) { headline = view; }
    public View getHeadlineView() { return headline; }
    public void setBodyView(View view) { body = view; }
    public View getBodyView() { return body; }
    public void setStarRatingView(View view) { starRating = view; }
    public View getStarRatingView() { return starRating; }
    public void setPriceView(View view) { price = view; }
    public View getPriceView() { return price; }
    public void setStoreView(View view) { store = view; }
    public View getStoreView() { return store; }
    public void setCallToActionView(View view) { callToAction = view; }
    public View getCallToActionView() { return callToAction; }

    public void setMediaView(MediaView view) {
    }

    /**
     * Does nothing here; the real view registers the ad for clicks and impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
