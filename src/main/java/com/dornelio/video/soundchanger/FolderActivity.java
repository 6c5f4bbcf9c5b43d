/*
 * Shows the videos saved in the app's SavedWork folder as a thumbnail grid and opens the tapped
 * one in VideoViewActivity. Each onResume clears listDirectoryCurrent, refills it through
 * FillData, then wraps that same list in a new ImageAdapter, so grid positions and list indexes
 * stay in step for the click handler. Whether ads load is decided from FastSave flags and a
 * consent step. When ads are on, the back key goes through an interstitial, and BackScreen
 * finishes the activity either at once or after the ad is closed.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FolderActivity extends Activity {
    /**
     * Set in onResume just before AdMobConsent runs, because the consent flow is handed this
     * static reference.
     */
    public static Activity activity;
    public static FolderActivity folderActivity;
    /**
     * Display size in pixels, captured in onCreate through the older Display getters.
     */
    public static int width = 0;
    public static int height = 0;
    Animation push_animation;
    GridView gridView;
    ImageAdapter adapter;
    /**
     * Filled by FillData and shared by reference with the adapter, so index i here is grid
     * position i.
     */
    public ArrayList<File> listDirectoryCurrent = new ArrayList<>();
    /**
     * Static handoff between the click handler, which sets it, and CreateVideoScreen, which reads
     * it right after.
     */
    static String videoFilePath;
    /**
     * Formats a cell's date as short month, day, 12-hour time and AM/PM marker, using the device's
     * default time zone and locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
    static TextView txt_name;
    static TextView txt_time;
    RelativeLayout txt_view;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_folder);

            folderActivity = this;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();

            gridView = (GridView) findViewById(R.id.gridView1);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    v.startAnimation(push_animation);
                    // The position indexes listDirectoryCurrent directly because the adapter was
                    // built on that list, and the path must be stored before CreateVideoScreen
                    // reads it.
                    videoFilePath = listDirectoryCurrent.get(position).getAbsolutePath();
                    CreateVideoScreen();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }
    private void CreateVideoScreen() {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("videopath", videoFilePath);
        // Tells VideoViewActivity that this folder screen was the caller.
        intent.putExtra("frompage", "Folder");
        startActivity(intent);
    }
    private void FillData() {

        // The entries of the SavedWork folder under the app folder on external storage whose names
        // getView can read as title_millis.ext are listed; nothing filters by type.
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + LittlePrincessHelper.folder_name + File.separator + "SavedWork" + File.separator;

        if (folderPath.equals(""))
        {

        }
        else {
            File file=new File(folderPath);

            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty and the grid blank.
            File[] files= file.listFiles();

            if(files != null && files.length > 0){
                for(int i = 0; i < files.length; i++){
                    // A name passes when it has an underscore-free title, an underscore, 1 to 18
                    // digits, an optional underscore part and a dot extension. The 18-digit cap
                    // keeps the value under the 19-digit long limit, so getView's parseLong cannot
                    // overflow, and the required dot means lastIndexOf in getView never returns
                    // -1. For example my_15_a.mp4 passes, while my_clip_15.mp4 and clip_15 fail.
                    if (files[i].getName().matches("[^_]*_\\d{1,18}(_.*)?\\.[^.]*"))
                        listDirectoryCurrent.add(files[i]);
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();


    }
    /**
     * Deletes a directory tree depth first, since a directory must be empty before its own delete
     * can succeed. Results of inner deletes are ignored; the return value only tells whether the
     * top directory itself went away, and it is false when that directory does not exist or cannot
     * be listed.
     */
    public static boolean deleteDirectory(File directory) {
        if(directory.exists()){
            File[] files = directory.listFiles();
            if(null==files){
                return false;
            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return(directory.delete());
    }
    @Override
    public void onResume() {
        try{
            super.onResume();


            // Clearing first keeps a second resume from adding every file again, and rebuilding
            // here picks up files saved while another screen was open.
            if(listDirectoryCurrent.size() > 0)
                listDirectoryCurrent.clear();

            FillData();

            adapter = new ImageAdapter(this, listDirectoryCurrent);
            gridView.setAdapter(adapter);

            // Must come before AdMobConsent, which passes this static field to the consent flow.
            activity = this;

            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }
    /**
     * With REMOVE_ADS set or no network, the ad layout is hidden. Otherwise ads load at once for
     * non-EEA users and for EEA users with a stored answer, while EEA users without one go to
     * DoConsentProcess first.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads) {
            if (eu_consent_Class.isOnline(FolderActivity.this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

                if (is_eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

                    if (ads_consent_set) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(FolderActivity.this, activity);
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
    private void LoadAd(){
        try {
            /*Addmob*/
            Bundle extras = new Bundle();
            // The npa extra set to 1 asks the ads library for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

            if (show_non_personalized_ads) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial finishes the screen, which completes the back press that
            // showed it.
            admob_interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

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
    @Override
    public void onBackPressed() {
        // With ads on, the back press goes through the interstitial; with ads removed, the screen
        // closes at once.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }
    /**
     * Falls back to BackScreen when no ad object exists, as when LoadAd never ran because the
     * device was offline, or when the ad has not finished loading.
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
        // Passing zero for both animation resources makes the exit happen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds one grid cell per file in VideoValues, taking the title and date from the file name
     * and the thumbnail from the file path.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context context;
        private final ArrayList<File> VideoValues;

        ImageView imageThumbnail;


        public ImageAdapter(Context c, ArrayList<File> values) {
            context = c;
            VideoValues = values;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A cell handed back by the grid is reused, so only a cell's first use inflates the
            // layout.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.gridlayout, null);

            }

            // Look up the views of this cell, also when it is a recycled one
            txt_name = (TextView) convertView.findViewById(R.id.grid_item_label);
            txt_time = (TextView) convertView.findViewById(R.id.grid_item_time);
            imageThumbnail = (ImageView) convertView.findViewById(R.id.grid_item_image);

            String file_name = VideoValues.get(position).getName();

            // File names must look like title_millis.ext. For "clip_1500000000000.mp4" the title
            // is "clip" and the time is parsed from "1500000000000". FillData lists no other names.
            // With several underscores only the first two parts are read.
            int dot_position = file_name.lastIndexOf(".");

            String name_without_ext = file_name.substring(0, dot_position);

            String[] file_name_array = name_without_ext.split("_");

            String timestamp = file_name_array[1].trim();
            String title = file_name_array[0].trim();

            // The second part is read as epoch milliseconds.
            String date = sdf.format(new Date(Long.parseLong(timestamp)));

            txt_name.setText(title);

            txt_time.setText(date);

            // Glide loads a thumbnail image from the video's local path, and the application
            // context ties the load to the app rather than to this activity.
            Glide.with(getApplicationContext())
                    .load(VideoValues.get(position).getPath())
                    .into(imageThumbnail);

            Log.e("Path", file_name);

            return convertView;
        }

        @Override
        public int getCount() {
            return VideoValues.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


    }

}
