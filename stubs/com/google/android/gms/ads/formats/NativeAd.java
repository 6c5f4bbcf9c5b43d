// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
