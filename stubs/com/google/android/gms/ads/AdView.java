// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
// A loaded banner shows a line of text that says it stands in for an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        TextView text = new TextView(getContext());
        text.setText("Ad stand-in: no ad service here");
        removeAllViews();
        addView(text);
    }
}
