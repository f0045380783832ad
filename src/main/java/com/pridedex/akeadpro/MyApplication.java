/*
 * Application subclass that runs the base setup first, then sets its version name and starts
 * Crashlytics through Fabric.
 */
package com.pridedex.akeadpro;

import com.pridedex.akeadprobase.ProApplication;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends ProApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        versionName = "1.3.8";

        Fabric.with(this, new Crashlytics());
    }
}
