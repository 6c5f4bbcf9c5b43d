/*
 * Plays one video file, whose path and calling screen arrive as intent extras, with its own
 * play/pause button, seek bar and elapsed and total time labels, and offers share, delete and home
 * buttons. PlayVideo loads the file into the VideoView and installs the prepared, seek and
 * completion listeners. The prepared callback starts seekrunnable on the handler, and it reposts
 * itself while playback runs to move the seek bar and elapsed label. The isPlay flag is shared by
 * the button, PauseVideo and the completion listener to pick the next action. On each resume, ads
 * are set up from stored preferences and connectivity, and a back press either shows a loaded
 * interstitial, whose closing finishes the screen, or finishes at once.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity {

    /**
     * Set to the current instance on every resume and passed as the second argument of the consent
     * process call.
     */
    public static Activity activity;
    VideoView videoView;
    /**
     * path is the video file used for playback, sharing and deletion; frompage picks the home
     * button's look and what Home_Video does.
     */
    String path,frompage;
    /**
     * Created with the activity, so seekrunnable runs on the thread that built it, the UI thread,
     * and may touch views directly.
     */
    Handler handler = new Handler();
    SeekBar seekBar;
    TextView tvStartVideo, tvEndVideo,txt_home;
    Button btnPlay;
    /**
     * Boxed flag that holds true from PlayVideo until PauseVideo or completion; the play button
     * reads it to decide which of the two to call.
     */
    Boolean isPlay = false;
    /**
     * Length of the video in milliseconds once prepared, used as the seek bar maximum and as the
     * end check in seekrunnable.
     */
    int duration;
    ImageView Home;
    RelativeLayout rel_native_ad;
    LinearLayout home_layout;
    AdRequest interstitial_adRequest, native_adRequest;
    InterstitialAd admob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_view);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            path = getIntent().getStringExtra("videopath");
            frompage = getIntent().getStringExtra("frompage");
            videoView = findViewById(R.id.videoView);
            seekBar = findViewById(R.id.sbVideo);
            tvStartVideo = findViewById(R.id.tvStartVideo);
            tvEndVideo = findViewById(R.id.tvEndVideo);
            btnPlay = findViewById(R.id.btnPlayVideo);
            Home = findViewById(R.id.btn_home);
            home_layout = findViewById(R.id.home_layout);
            txt_home = findViewById(R.id.txt_home);

            // Only the exact value "Folder" gives the home icon and label; any other value shows
            // "My Work", matching the two branches of Home_Video.
            if(frompage.equals("Folder")){
                Home.setBackgroundResource(R.drawable.home);
                txt_home.setText("Home");
            }else{
                Home.setBackgroundResource(R.drawable.my_work);
                txt_home.setText("My Work");
            }

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlay == false) {
                        PlayVideo();
                    } else {
                        PauseVideo();
                    }
                }
            });

            Log.e("Saved File Path:", path);
            // Playback starts as soon as the screen opens, without waiting for a press.
            PlayVideo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The VideoView keeps its paused position, which the next PlayVideo call reads back to resume
     * from there; removing the ticker stops label updates while paused.
     */
    private void PauseVideo() {

        videoView.pause();
        handler.removeCallbacks(seekrunnable);
        btnPlay.setBackgroundResource(R.drawable.btn_play);
        isPlay = false;
    }

    private void PlayVideo() {

        // Read before the file is prepared; the prepared listener assigns the real length once it
        // is known.
        duration = videoView.getDuration();
        // PlayVideo reloads the path and seeks back to where playback stood, so pressing play
        // after a pause resumes; after the end, or at the first call, that is 0.
        int position = videoView.getCurrentPosition();
        // The file is opened again on every call, so the seek below is what puts playback back at
        // the saved position.
        videoView.setVideoPath(path);
        // The VideoView holds the seek and start requests until the newly set file is prepared,
        // then applies them.
        videoView.seekTo(position);
        videoView.start();
        btnPlay.setBackgroundResource(R.drawable.btn_pause);
        isPlay = true;
        // A null controller keeps the system playback bar hidden; this screen's own button and
        // seek bar act in its place.
        videoView.setMediaController(null);
        // All three listeners are installed again on every PlayVideo call and replace the previous
        // ones.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                try {
                    duration = videoView.getDuration();
                    seekBar.setMax(duration);
                    // The first tick comes 200 ms after preparation; seekrunnable then reposts
                    // itself every 500 ms.
                    handler.postDelayed(seekrunnable, 200);
                    tvStartVideo.setText("00:00");

                    try {
                        // For a duration of 125000 ms the end label reads "02:05".
                        tvEndVideo.setText(formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek the video; the setProgress calls made by seekrunnable
                // report false here, so they do not seek again.
                if (b) {
                    videoView.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                videoView.seekTo(100);
                btnPlay.setBackgroundResource(R.drawable.btn_play);
                // With isPlay false and the position back at 0, the next play press restarts the
                // video from the beginning.
                isPlay = false;
                videoView.seekTo(0);
                seekBar.setProgress(0);
                tvStartVideo.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });

    }

    /**
     * Minutes are whole minutes and seconds the remainder, with no hours field: 3723000 ms gives
     * 62 minutes and 3723 - 3720 = 3 seconds, so "62:03".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * The file is not touched here; it is deleted only when the dialog is confirmed.
     */
    public void Delete_Video(View view) {
        DeleteDialog();
    }

    public void Home_Video(View view) {
        // From the folder list, the folder screen is finished too, so going back lands on the
        // screen beneath it. From anywhere else the button reads "My Work" and opens it.
        if (frompage.equals("Folder")) {
            // The static field is null when no folder screen instance is recorded, so finishing it
            // is skipped then.
            if (FolderActivity.folderActivity != null) {
                FolderActivity.folderActivity.finish();
            }
        } else {
            folderScreen();
        }
        // Leaving goes through onBackPressed, so an interstitial can be shown first.
        onBackPressed();
    }

    private void folderScreen() {
        Intent folderscreen = new Intent(VideoViewActivity.this, FolderActivity.class);
        startActivity(folderscreen);
    }

    public void Share_Video(View view) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));

            startActivity(Intent.createChooser(share, "Compare"));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Deletes depth first: for a directory each child is removed recursively and the first failure
     * returns false, leaving the rest in place; a plain file is deleted directly. For dir/a.mp4
     * and dir/b.mp4, both files go before dir itself.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }


    private void DeleteDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Won't be delete this " + "video!")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // path names a video file, so this is a single delete, and the screen
                        // closes whether or not it succeeded.
                        deleteDir(new File(path));
                        finish();
                    }
                })
                .show();
    }

    /**
     * Ticker that mirrors playback into the seek bar and elapsed label while the video plays, and
     * stops itself otherwise.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {

            if (videoView.isPlaying()) {
                int start = videoView.getCurrentPosition();
                seekBar.setProgress(start);
                try {
                    tvStartVideo.setText(formatTimeUnit(start));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stops only when the position equals the duration exactly; otherwise the next
                // tick is queued 500 ms later.
                if (start == duration) {
                    seekBar.setProgress(0);
                    btnPlay.setBackgroundResource(R.drawable.btn_play);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                // A tick that finds playback stopped shows the full length on the bar and label
                // and ends the loop.
                seekBar.setProgress(duration);
                try {
                    tvStartVideo.setText(formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        activity = VideoViewActivity.this;
        // Ad setup runs on every resume, so a change to the stored flags or connectivity takes
        // effect on return to this screen.
        AdMobConsent();
    }

    /**
     * No ads and a hidden ad area when REMOVE_ADS is set or the device is offline; a user flagged
     * as EEA without stored consent gets the consent process; everyone else gets LoadAd.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(VideoViewActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        //SHOW ADS
                        LoadAd();
                    } else {
                        //SHOW CONSENT DIALOG
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // The "npa" extra of value "1" asks AdMob for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                native_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // The ad area is made visible before the native ad arrives, and the loaded ad is later
            // placed inside it.
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);
            DisplayNativeAd(true);


            // The interstitial is only loaded here; it is shown from ShowInterstitialAd when the
            // user leaves.
            admob_interstitial = new InterstitialAd(VideoViewActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial is what finishes the screen after a back press that
                // showed it.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void DisplayNativeAd(boolean isLoad) {

        if (!isLoad) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(VideoViewActivity.this, eu_consent_Helper.ad_mob_native_ad_id);

        if (isLoad) {
            // Only the app-install native format is requested from this loader.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                    FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflater.inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(appInstallAd, adView);
                    // Clearing the frame first means a later load replaces the shown ad instead of
                    // stacking a second one.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                }
            });
        }

        // Any video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The request is built again here with the same non-personalized rule as LoadAd.
        adLoader.loadAd(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build() : new AdRequest.Builder().build());

    }

    /**
     * Binds each asset view to the ad view, fills them from the ad, then registers the ad last
     * with setNativeAd.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View imageView = adView.findViewById(R.id.native_ad_app_icon);

        TextView headlineView = adView.findViewById(R.id.native_ad_headline);

        TextView bodyView = adView.findViewById(R.id.native_ad_body);

        RatingBar starRating = adView.findViewById(R.id.native_ad_stars);

        View priceView = adView.findViewById(R.id.native_ad_price);

        View storeView = adView.findViewById(R.id.native_ad_store);

        View callToActionView = adView.findViewById(R.id.native_ad_call_to_action);

        adView.setIconView(imageView);
        adView.setHeadlineView(headlineView);

        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRating);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.native_ad_media);

        adView.setMediaView(mediaView);

        // Headline, body and call to action are read without null checks, so the code expects
        // every ad to supply all three.
        String headline = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        String callToAction = nativeAppInstallAd.getCallToAction().toString();

        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((Button) adView.getCallToActionView()).setText(callToAction);
        NativeAd.Image icon = nativeAppInstallAd.getIcon();

        // The icon view shows the ad's app icon. Without one, it is left as inflated.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
        }


        // Price, store and star rating are each hidden when the ad has no value and shown with it
        // when it does.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }


        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }


        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // These settings override the visibility chosen above: price and store stay hidden even
        // when present, the media view never shows and the body always does.
        mediaView.setVisibility(View.GONE);
        bodyView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);


        // Called after every asset view is set, so the registered views are the ones filled above.
        adView.setNativeAd(nativeAppInstallAd);


    }

    @Override
    public void onBackPressed() {
        // A shown interstitial finishes the screen through BackScreen once it is closed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * With no interstitial or none loaded yet, the screen closes at once; when one is shown,
     * closing waits for its onAdClosed callback.
     */
    private void ShowInterstitialAd() {

        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Zero animations right after finish let the screen vanish with no exit transition.
        overridePendingTransition(0,0);
    }
}
