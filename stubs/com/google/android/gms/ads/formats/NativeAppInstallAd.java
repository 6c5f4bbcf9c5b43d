// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
// The one plain ad: texts that say it stands in for an ad; no images, price, store or rating.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "Ad stand-in";
    }

    public CharSequence getBody() {
        return "No ad service here: this stands in for an ad.";
    }

    public CharSequence getCallToAction() {
        return "OK";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public CharSequence getPrice() {
        return null;
    }

    public CharSequence getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }
}
