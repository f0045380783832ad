/*
 * Shows language choice, user and version details, and a button that downloads wholesaler data. A
 * language change takes effect only on back, when a code that differs from the current one is
 * cached and the app restarts from SplashActivity as the root screen.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.model.generic.KVP;
import com.pridedex.akeadprobase.model.generic.KVPList;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private Spinner languageSpinner;
    private KVPList languageOptions;

    private Button downloadWholesalerDataButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        setTitle(R.string.settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each option pairs a display name, shown in the spinner, with its language code. Spinner
        // positions equal list indices, which onBackPressed relies on to map a selection back to a
        // code.
        languageOptions = new KVPList();
        languageOptions.add(new KVP("Deutsch", "de"));
        languageOptions.add(new KVP("English", "en"));
        languageOptions.add(new KVP("Français", "fr"));
        languageOptions.add(new KVP("Türkçe", "tr"));

        downloadWholesalerDataButton = findViewById(R.id.downloadWholesalerDataButton);
        // The download button is hidden when there is no profile or no current wholesaler.
        if (ProApplication.userProfile == null || ProApplication.userProfile.currentWholesaler == null) {
            downloadWholesalerDataButton.setVisibility(View.GONE);
        }
        downloadWholesalerDataButton.setOnClickListener(this);

        languageSpinner = findViewById(R.id.languageSpinner);

        ArrayList<String> languageKeys = new ArrayList<>();
        for (KVP option : languageOptions) {
            languageKeys.add(option.key);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.text_view_spinner_option, languageKeys);
        languageSpinner.setAdapter(dataAdapter);

        String currentLanguageCode = ProApplication.getCurrentLanguageCode();

        // Selects the entry matching the current code. If none matches, the spinner stays at
        // position 0.
        for (int i = 0; i < languageOptions.size(); i++) {
            if (currentLanguageCode.equals(languageOptions.get(i).value)) {
                languageSpinner.setSelection(i);
            }
        }

        if (ProApplication.userProfile != null) {
            ((TextView) findViewById(R.id.pro_user_name_value)).setText(ProApplication.userProfile.name);
            ((TextView) findViewById(R.id.pro_user_email_value)).setText(ProApplication.userProfile.email);
        }
        ((TextView) findViewById(R.id.application_version_value)).setText(String.format("V %s", ProApplication.instance.getVersionName()));
        String[] webServiceUrlVersionSplit = Constants.webServiceBaseUrl.split("/");
        ((TextView) findViewById(R.id.web_service_version_value)).setText(webServiceUrlVersionSplit[4]);
        ((TextView) findViewById(R.id.android_version_value)).setText(Build.VERSION.RELEASE);
    }

    @Override
    public void onBackPressed() {
        String currentLanguageCode = ProApplication.getCurrentLanguageCode();
        // The position picked in the spinner is mapped back to its language code through
        // languageOptions.
        String selectedLanguageCode = (String) languageOptions.get(languageSpinner.getSelectedItemPosition()).value;

        // The app restarts only when the language actually changed. Otherwise back behaves
        // normally.
        if (!selectedLanguageCode.equals(currentLanguageCode)) {
            Cache.setApplicationLanguage(selectedLanguageCode);
            super.startActivityAsRoot(SplashActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the download button, so any click starts the
        // wholesaler data download.
        ProApplication.wholesalerDataHandler.downloadData(this);
    }
}
