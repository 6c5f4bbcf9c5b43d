/*
 * Home screen that starts the app's two flows: picking a video from the media store for the sound
 * editor, and opening the saved-work folder, each behind a runtime storage permission request.
 * onCreate schedules two daily alarms and loads fonts. onResume runs the same consent decision as
 * the folder screen and then loads one native app-install ad into the ad layout. The picked
 * video's content URI is resolved to a file path by getPath before VideoSoundEditorActivity is
 * started with that path and the URI's last segment. The back key opens either MyExitView's exit
 * screen or eu_consent_Class.ExitDialog.
 */
package com.dornelio.video.soundchanger;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;
import com.dornelio.video.soundchanger.firebase.EveningReceiver;
import com.dornelio.video.soundchanger.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends Activity {

    /**
     * Request code that ties the picker's result to the check in onActivityResult.
     */
    int REQUESTCODE_PICK_VIDEO = 1;

    String file_path;
    String file_name;

    Animation push_animation;
    /**
     * Public and static so other code can read the typeface loaded here once onCreate has run.
     */
    public static Typeface font_type;
    Typeface roboto_font_type;

    RelativeLayout rel_ad_layout;
    RelativeLayout rel_native_ad;
    AdRequest native_adRequest;

    boolean MuteVideo = false;
    boolean RecordVideo = false;
    boolean MusicVideo = false;
    /**
     * Held so that the consent and exit-dialog calls can be given both the context and this
     * activity reference.
     */
    Activity home_activity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_home);

            home_activity = this;

            // MyExitView is set up here, before onBackPressed can call OpenExitScreen.
            MyExitView.init(HomeActivity.this);

            boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

            // The daily alarms are scheduled only while ads are on; with REMOVE_ADS set, no alarm
            // is registered here.
            if (!remove_ads) {
                MorningTask();
                EveningTask();
            }

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            roboto_font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);
            font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.font_path);

        }catch (Exception e){e.toString();}
    }
    public void Start_Click(View v) {
        v.startAnimation(push_animation);

        // The picker needs read access to external storage and the editors save into it; on denial
        // nothing happens.
        TedPermission.with(HomeActivity.this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        pickVideo();
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
                })
                .check();
    }
    public void Folder_Click(View v) {
        v.startAnimation(push_animation);

        // Only read permission is asked for here, while Start_Click asks for both read and write.
        TedPermission.with(HomeActivity.this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        folderScreen();
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
                })
                .check();
    }
    private void pickVideo() {
        // ACTION_PICK on the external video collection hands a content URI back to
        // onActivityResult, and the video type narrows the picker to videos.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI );
        intent.setType("video/*");
        startActivityForResult(intent, REQUESTCODE_PICK_VIDEO);
    }
    private void folderScreen() {
        Intent intent = new Intent(HomeActivity.this, FolderActivity.class);
        startActivity(intent);
    }
    public void Setting_Click(View v) {
        v.startAnimation(push_animation);

        Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            // A cancelled pick, or a result for any other request code, is ignored.
            if (requestCode == REQUESTCODE_PICK_VIDEO && resultCode == RESULT_OK) {
                Uri uri = intent.getData();

                // A null path means the URI could not be resolved to a file, which is reported
                // with a toast instead of opening the editor.
                file_path = getPath(uri);
                file_name = uri.getLastPathSegment();

                if(file_path != null){
                    VideoSoundEditorScreen(file_path, file_name);
                }else{
                    Toast.makeText(this, "Your Selected path not a video", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Resolves a content URI to a file path by reading the media store's DATA column from the
     * first row. A null cursor, an empty result where moveToFirst finds no row, or a missing
     * column each throws inside the try and ends in the catch, so the method returns null.
     * try-with-resources closes the cursor on every path.
     */
    public String getPath(Uri uri)
    {
        String[] projection = { MediaStore.Video.Media.DATA };
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }catch(Exception e){
            e.printStackTrace();
        }return null;
    }
    private void VideoSoundEditorScreen(String file_path, String file_name) {
        Intent intent = new Intent(this, VideoSoundEditorActivity.class);
        intent.putExtra("Filepath",file_path);
        intent.putExtra("Filename",file_name);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ad decision follows the current FastSave flags each time
        // the screen comes back.
        AdMobConsent();
    }
    /**
     * Same decision tree as the folder screen: the ad layout is hidden when ads are removed or the
     * device is offline, EEA users without a stored answer get the consent flow, and everyone else
     * gets LoadAd.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads) {
            if (eu_consent_Class.isOnline(HomeActivity.this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

                if (is_eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

                    if (ads_consent_set) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }
    private void LoadAd() {
        try {
            /*Addmob*/
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

            if (show_non_personalized_ads) {
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                native_adRequest = new AdRequest.Builder()
                        .build();
            }

            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            // Shows the layout again, since an offline resume earlier may have hidden it through
            // AdMobConsent.
            rel_native_ad.setVisibility(View.VISIBLE);
            DisplayNativeAd(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Builds an AdLoader for app-install native ads and requests one. LoadAd passes only true
     * here; false returns before anything is loaded.
     */
    private void DisplayNativeAd(boolean is_app_install) {
        if (!is_app_install) {
            return;
        }
        AdLoader.Builder builder = new
                AdLoader.Builder(HomeActivity.this, eu_consent_Helper.ad_mob_native_ad_id);

        if (is_app_install) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.native_app_install_custom_big, null);
                    PopulateAppInstallAdView(appInstallAd, adView);

                    // Removing the old children first keeps a single ad in the frame after
                    // repeated resumes.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is ignored, so the frame keeps whatever it showed before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {

            }
        }).build();

        // npa=1 is attached only when SHOW_NON_PERSONALIZE_ADS is set, the same rule that LoadAd
        // uses.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        AdRequest request;

        if (show_non_personalized_ads) {
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            request = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(request);
    }
    /**
     * Binds the loaded app-install ad to the inflated layout. Each asset view is found and
     * registered with the ad view, headline, body and button text are filled, and the icon and
     * optional assets such as price, store and rating are set or hidden depending on what the ad
     * carries.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The lifecycle callback only forwards onVideoEnd to the default handler.
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.native_ad_app_icon);
        View headlineView = adView.findViewById(R.id.native_ad_headline);
        View bodyView = adView.findViewById(R.id.native_ad_body);
        View ratingView = adView.findViewById(R.id.native_ad_stars);
        View priceView = adView.findViewById(R.id.native_ad_price);
        View storeView = adView.findViewById(R.id.native_ad_store);
        View callToActionView = adView.findViewById(R.id.native_ad_call_to_action);

        // Registering the asset views lets the ad view treat them as parts of the ad.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        String headline_txt = nativeAppInstallAd.getHeadline().toString();
        String body_txt = nativeAppInstallAd.getBody().toString();
        String call_to_action_txt = nativeAppInstallAd.getCallToAction().toString();

        ((TextView) adView.getHeadlineView()).setText(headline_txt);
        ((TextView) adView.getBodyView()).setText(body_txt);
        ((Button) adView.getCallToActionView()).setText(call_to_action_txt);

        NativeAd.Image icon = nativeAppInstallAd.getIcon();

        // The app icon fills the icon slot; with no icon the slot is left unset.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
        }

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

        // The rating arrives as a Double and is set on the bar as a float before the bar is shown;
        // an ad with no rating hides the bar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        mediaView.setVisibility(View.VISIBLE);
        bodyView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // setNativeAd comes last, after every asset view is registered and filled, so the ad view
        // is bound to the finished layout.
        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void onBackPressed() {
        // With ads on and a connection, the exit screen receives the stored consent flags and the
        // native ad unit so it can show its own ad. Offline or with ads removed, the plain exit
        // dialog from eu_consent_Class is shown instead.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads) {
            if (eu_consent_Class.isOnline(HomeActivity.this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
                boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

                MyExitView
                        .OpenExitScreen(remove_ads, is_eea_user, ads_consent_set, show_non_personalized_ads, eu_consent_Helper.ad_mob_native_ad_id);
            } else {
                eu_consent_Class.ExitDialog(HomeActivity.this, home_activity);
            }
        } else {
            eu_consent_Class.ExitDialog(HomeActivity.this, home_activity);
        }
    }

    // Morning Receiver
    public void MorningTask() {
        // Schedules MorningReceiver daily at 10:00 local time. If 10:00 today has already passed,
        // the first run moves to tomorrow: called at 11:30, it first fires tomorrow at 10:00 and
        // then every DAY_IN_MILLIS after that.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 10);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(updateTime)) {
            updateTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent updateServiceIntent = new Intent(HomeActivity.this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent for this
        // receiver. setRepeating with a matching PendingIntent replaces the earlier alarm, so each
        // onCreate reschedules the alarm rather than adding another.
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP measures the trigger in wall-clock time and wakes the device when it fires.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingUpdateIntent);
    }
    // Evening Receiver
    public void EveningTask() {
        // Same scheme as MorningTask, at 18:00 for EveningReceiver; called at 11:30, it first
        // fires today at 18:00. It shares request code 10000, but the different receiver class
        // makes its Intent, and so its PendingIntent and alarm, separate from the morning one.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 18);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(updateTime)) {
            updateTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent updateServiceIntent = new Intent(HomeActivity.this, EveningReceiver.class);
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingUpdateIntent);
    }
}
