/*
 * Lets the user pick one of three sound edits for a video and forwards the incoming file path and
 * name to the matching screen, while managing AdMob ads around it. onCreate reads the extras and
 * wires three tap targets that set one mode flag and call MainScreen, which launches the chosen
 * activity; the record option first asks for microphone permission. Each onResume runs the consent
 * check, which either hides the ad area or calls LoadAd to show a native install ad and preload an
 * interstitial. Pressing back shows that interstitial when it is ready and finishes the activity
 * once it closes, or finishes at once.
 */
package com.dornelio.video.soundchanger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class VideoSoundEditorActivity extends Activity {

    /**
     * The three rows act as buttons, and each choice is recorded in the flags below before
     * MainScreen reads them.
     */
    LinearLayout MusicVideo,MuteVideo,RecordVideo;
    /**
     * The listeners set at most one flag true, and MainScreen clears whichever it acts on, so all
     * three are false again between taps.
     */
    boolean muteVideo = false;
    boolean recordVideo = false;
    boolean musicVideo = false;
    /**
     * Taken from the launching intent's "Filepath" and "Filename" extras and passed on unchanged
     * under the keys "videopath" and "videoname".
     */
    String file_path,file_name;
    /**
     * Static handles on the current instance: video_sound_editor is set once in onCreate and
     * activity on every onResume, and activity is the one handed to the consent process.
     */
    public static Activity activity,video_sound_editor;

    /**
     * Filled by LoadAd. The interstitial request is the one actually loaded, while DisplayNativeAd
     * builds its own request the same way.
     */
    AdRequest native_adRequest,interstitial_adRequest;
    RelativeLayout rel_native_ad;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sound_editor);
        video_sound_editor = this;

        MusicVideo = (LinearLayout)findViewById(R.id.MusicVideo);
        MuteVideo = (LinearLayout)findViewById(R.id.MuteVideo);
        RecordVideo = (LinearLayout)findViewById(R.id.RecordVideo);

        // Both keys are read from the same extras bundle; a missing key gives null, which is
        // forwarded as is to the next screen.
        file_path = getIntent().getExtras().getString("Filepath");
        file_name = getIntent().getExtras().getString("Filename");

        //MusicVideo btn Click Listener
        MusicVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteVideo = false;
                recordVideo = false;
                musicVideo = true;
                MainScreen();
            }
        });

        //MuteVideo btn Click Listener
        MuteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteVideo = true;
                recordVideo = false;
                musicVideo = false;
                MainScreen();
            }
        });

        //RecordVideo btn Click Listener
        RecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs the microphone, so the flag is set only in the granted callback;
                // on denial nothing changes and no screen opens.
                TedPermission.with(VideoSoundEditorActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                muteVideo = false;
                                recordVideo = true;
                                musicVideo = false;
                                MainScreen();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

    }

    /**
     * Checks the flags in the order mute, record, music and starts the matching activity with the
     * video path and name. Each flag is cleared before startActivity, so a later call with no new
     * choice starts nothing, for example after the user returns from the launched screen.
     */
    protected void MainScreen(){

        if(muteVideo){
            muteVideo = false;
            Intent intent = new Intent(VideoSoundEditorActivity.this,MuteVideoActivity.class);
            intent.putExtra("videopath",file_path);
            intent.putExtra("videoname",file_name);
            startActivity(intent);
        }
        if(recordVideo){
            recordVideo = false;
            Intent intent = new Intent(VideoSoundEditorActivity.this,RecordingActivity.class);
            intent.putExtra("videopath",file_path);
            intent.putExtra("videoname",file_name);
            startActivity(intent);
        }
        if(musicVideo){
            musicVideo = false;
            Intent intent = new Intent(VideoSoundEditorActivity.this,ChangeMusicActivity.class);
            intent.putExtra("videopath",file_path);
            intent.putExtra("videoname",file_name);
            startActivity(intent);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // Runs on every resume, so ads are requested again each time the user comes back to this
        // screen.
        AdMobConsent();
    }


    /**
     * Decision chain: if REMOVE_ADS is set or there is no connection, ad_layout is hidden.
     * Otherwise non-EEA users, and EEA users whose consent is already stored, get LoadAd, and EEA
     * users without stored consent go through the consent process instead, which loads no ads
     * here.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(VideoSoundEditorActivity.this)){
                //location user status = EEA
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    //EEA user- setting Consent is ok
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        //consent set to load ads
                        LoadAd();
                    }else {
                        //do consent process
                        eu_consent_Class.DoConsentProcess(VideoSoundEditorActivity.this,activity);
                    }
                }else {
                    //non EEA user
                    LoadAd();
                }
            }else {
                // When offline, the ad container is hidden rather than left blank.
                rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        }else {
            rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }


    /**
     * Any exception while building the requests or ads is caught and printed, so a failure here
     * leaves the screen usable but without one or both ads.
     */
    private void LoadAd(){

        try{

            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob extra for non-personalized ads. The bundle is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true; otherwise plain requests are built.
            extras.putString("npa", "1");
            //NON_SHOW_PERSONALIZE ADS
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                native_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();

            }

            //AdMob Native Ad
            rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
            // Made visible before the native ad arrives, because AdMobConsent may have hidden it
            // on an earlier resume.
            rel_native_ad.setVisibility(View.VISIBLE);
            DisplayNativeAd(true);


            //AdMob Interstitial Ad
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial is the path from onBackPressed to leaving, so the
                // finish happens here rather than right after show.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when is_app_install is false. LoadAd always passes true.
     */
    private void DisplayNativeAd(boolean is_app_install){
        if(!is_app_install){
            //nothing to call
        }else {
            // The builder is tied to the native ad unit id, and the install-ad listener, muted
            // video options and failure listener are all added before build.
            AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);

            if (is_app_install){
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_app_install_custom_big, null);
                        PopulateAppInstallAdView(appInstallAd, adView);
                        // The frame is emptied first, so a load on a later resume replaces the old
                        // ad instead of stacking a second one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                });
            }

            // Video assets in the native ad start without sound.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // Built the same way as in LoadAd, with the npa bundle attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            AdRequest adRequest;
            //NON_SHOW_PERSONALIZE ADS
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                adRequest = new AdRequest.Builder().build();
            }

            adLoader.loadAd(adRequest);

        }
    }

    /**
     * Registers each asset view with the ad view, then fills headline, body, call to action, icon,
     * price, store and rating. setNativeAd comes last, so every asset view is already registered
     * when the ad is handed over.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {

        appInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setIconView(adView.findViewById(R.id.native_ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.native_ad_body));
        adView.setStarRatingView(adView.findViewById(R.id.native_ad_stars));
        adView.setPriceView(adView.findViewById(R.id.native_ad_price));
        adView.setStoreView(adView.findViewById(R.id.native_ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_call_to_action));


        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        //populate view
        String headLine = appInstallAd.getHeadline().toString();
        // Headline, body and call to action are always filled as text, while the icon, price,
        // store and rating below depend on what the ad provides.
        String body = appInstallAd.getBody().toString();
        String callToAction = appInstallAd.getCallToAction().toString();

        ((TextView)adView.getHeadlineView()).setText(headLine);
        ((TextView)adView.getBodyView()).setText(body);
        ((Button)adView.getCallToActionView()).setText(callToAction);

        NativeAd.Image icon = appInstallAd.getIcon();
        // The icon view takes the ad's app icon, and only when the ad supplies one.
        if (icon != null) {
            ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
        }

        // Price, store and star rating are filled only when the ad provides them, and a null value
        // hides the view. The lines after them hide price and store in this layout anyway.
        if(appInstallAd.getPrice() == null){
            adView.getPriceView().setVisibility(View.GONE);

        }else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());

        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);

        }

        // Final visibility: media and body are always shown, while the star rating keeps the state
        // chosen above.
        mediaView.setVisibility(View.VISIBLE);
        adView.getBodyView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        adView.setNativeAd(appInstallAd);

    }

    @Override
    public void onBackPressed() {
        // With ads on, back goes through the interstitial; with REMOVE_ADS set, the activity
        // finishes directly.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    /**
     * Finishes right away when no interstitial was created, for example when offline or while
     * consent is pending, or when it has not loaded yet. If it does show, onAdClosed finishes the
     * activity later.
     */
    private void ShowInterstitialAd(){

        if(admob_interstitial!=null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }

    }

    private void BackScreen(){
        finish();
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }

}
