// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
// loadAd hands the app-install listener one plain ad that says it stands in for an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener listener;

    private AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Calls back synchronously inside loadAd, while the real loader answers later, after a network
     * request.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAppInstallAdLoaded(new NativeAppInstallAd());
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
