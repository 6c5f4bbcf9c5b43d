/*
 * Robolectric tests of the ad behaviour. Online screens fill their native ad, and FolderActivity
 * loads a banner and an interstitial. No network, or the REMOVE_ADS flag, hides the ad area. The
 * EEA_USER flag holds ads back until the consent dialog is answered and then requests
 * non-personalised ones. The settings label follows the consent choice. AppTest's helpers start
 * the activities and press the dialog buttons.
 */
package com.dornelio.video.soundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends AppTest {

    /**
     * Uses the Filepath and Filename extras the editor reads, not the videopath and videoname the
     * tools take.
     */
    static Intent editor() {
        return new Intent().putExtra("Filepath", "/sdcard/clip.mp4").putExtra("Filename", "clip");
    }

    /**
     * frompage Editor is what SaveWork sends, so the player starts as it would after a save.
     */
    static Intent player() {
        return new Intent().putExtra("videopath", "/sdcard/clip.mp4").putExtra("frompage", "Editor");
    }

    static ViewGroup view(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    /**
     * Each online screen must show ad_layout with a bound native ad. FolderActivity must get one
     * banner view, a loaded interstitial and a banner request with no AdMob extras, which is the
     * personalised case.
     */
    @Test
    public void onlineScreensShowTheirAds() {
        for (Activity activity : new Activity[]{start(HomeActivity.class, new Intent()),
                start(VideoSoundEditorActivity.class, editor()), start(VideoViewActivity.class, player())}) {
            assertEquals(View.VISIBLE, view(activity, R.id.ad_layout).getVisibility());
            ViewGroup ad = (ViewGroup) view(activity, R.id.native_ad_layout).getChildAt(0);
            // Checking the headline text proves the native ad view was inflated and bound, not
            // just requested.
            assertEquals("Ad stand-in", ((TextView) ad.findViewById(R.id.native_ad_headline)).getText().toString());
        }
        FolderActivity folder = start(FolderActivity.class, new Intent());
        assertEquals(1, view(folder, R.id.banner_ad).getChildCount());
        assertTrue(folder.admob_interstitial.isLoaded());
        assertNull(folder.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void offlineOrRemovedAdsHideTheAdArea() {
        // A null active network makes isOnline false for every activity started after this line.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = start(HomeActivity.class, new Intent());
        assertEquals(View.GONE, view(offline, R.id.ad_layout).getVisibility());
        assertEquals(0, view(offline, R.id.native_ad_layout).getChildCount());

        // Set before FolderActivity starts, so its onCreate sees the flag and never creates the
        // interstitial.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        FolderActivity folder = start(FolderActivity.class, new Intent());
        assertEquals(View.GONE, view(folder, R.id.ad_layout).getVisibility());
        assertNull(folder.admob_interstitial);
    }

    @Test
    public void eeaUserChoosesConsentFirstThenGetsNonPersonalisedAds() {
        // Set before setup, so the first launch shows the consent dialog instead of loading ads.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<FolderActivity> controller = Robolectric.buildActivity(FolderActivity.class).setup();
        assertNull(controller.get().admob_interstitial);

        // The negative button stores the non-personalised choice and recreates the activity; click
        // idles the looper so this finishes before the asserts.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        FolderActivity folder = controller.get();
        assertTrue(folder.admob_interstitial.isLoaded());
        // npa set to 1 in the AdMob extras is what marks the banner request as non-personalised.
        assertEquals("1", folder.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void settingsChangeWhetherAdsArePersonalised() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        TextView setting = controller.get().findViewById(R.id.txt_ads_setting);
        // No choice is stored yet, so the label shows the personalised text.
        assertEquals("Personalised ads", setting.getText().toString());

        // Consent_Click does not use its view argument, so any view will do.
        controller.get().Consent_Click(setting);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        // Looked up again because saving the choice recreates the activity and rebuilds its views.
        setting = controller.get().findViewById(R.id.txt_ads_setting);
        assertEquals("Non-personalised ads", setting.getText().toString());
    }
}
