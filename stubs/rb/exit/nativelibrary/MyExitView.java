// Stand-in for the exit-screen library (an ad service, not served here): a plain prompt over the
// activity given to init, whose yes finishes that activity and whose no stays.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean remove_ads, boolean is_eea_user, boolean ads_consent_set,
                                      boolean show_non_personalized_ads, String native_ad_id) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
