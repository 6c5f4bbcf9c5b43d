/*
 * Two public static, non-final ad unit id strings that any code can reassign at run time.
 */
package com.dornelio.video.soundchanger;

/**
 * AdMob ad unit ids of the native and the interstitial ad.
 */
public class eu_consent_Helper {
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
