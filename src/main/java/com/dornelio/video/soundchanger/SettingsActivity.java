/*
 * Shows the ads choice stored under FastSave's SHOW_NON_PERSONALIZE_ADS flag and lets the user
 * answer the consent dialog again. Saving a choice recreates this activity, so onCreate reads the
 * flag again and the label updates.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The one setting: whether ads are personalised, changed through the consent dialog.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView txt_ads_setting = (TextView) findViewById(R.id.txt_ads_setting);
        // Before any choice is stored, this reads false and the label shows the personalised text,
        // as the settings test expects.
        boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        txt_ads_setting.setText(show_non_personalized_ads ? R.string.ads_non_personalized : R.string.ads_personalized);
    }

    public void Consent_Click(View v) {
        eu_consent_Class.DoConsentProcess(SettingsActivity.this, SettingsActivity.this);
    }
}
