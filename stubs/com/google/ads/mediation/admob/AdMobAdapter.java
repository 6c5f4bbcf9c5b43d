// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only the members
// that the app calls.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
