/*
 * Static helpers driven by the calling activity. isOnline asks ConnectivityManager for a connected
 * active network. DoConsentProcess shows a yes/no dialog whose answer SaveConsent writes to
 * FastSave before recreating the activity. ExitDialog finishes the activity on yes. The keys
 * ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS written here are the ones the settings screen and
 * the ads tests read.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, the ads consent dialog and the exit dialog shared by the screens.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null and counts as offline, which the offline ads
        // test relies on.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised, stores the choice and recreates the activity, so that
     * its onResume loads ads under that choice.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        // The dialog cannot be dismissed by back or an outside tap, so closing it always stores a
        // choice and recreates the activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes allows personalised ads, so the non-personalised flag is stored as
                        // false.
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No stores true, which the ads test sees as npa 1 on the banner request.
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean show_non_personalized_ads) {
        // Both flags are written before recreate, so the new instance reads them both.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", show_non_personalized_ads);
        // recreate runs onCreate again, which is how the settings label refreshes after a choice.
        activity.recreate();
    }

    /**
     * Yes finishes the activity; the null listener on No only dismisses the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
