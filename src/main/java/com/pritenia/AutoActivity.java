/*
 * Starts the in-app update flow as soon as the activity is created: the update details come from
 * the launching intent's extras and go to AutoUpdateManager, which shows its dialog over this
 * activity.
 */
package com.pritenia;

import android.app.Activity;
import android.os.Bundle;

import com.pritenia.autoupdate.AutoUpdateManager;

public class AutoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkUpdate() {
        // The launching intent must carry extras; a missing forceUpdate key reads as false.
        Bundle bundle = this.getIntent().getExtras();
        AutoUpdateManager.autoUpdate(this, bundle.getString("baseUrl"), bundle.getString("downloadUrl"), bundle.getString("updateInfo"), bundle.getString("md5Sum"), bundle.getString("appVersion"), bundle.getBoolean("forceUpdate"));
    }
}
