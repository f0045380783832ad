/*
 * Stand-in for the Fabric SDK's entry point, which no registry serves: it starts the kits it is
 * given (here only the Crashlytics stand-in), so that the app's start-up code runs unchanged.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            kit.start(context);
        }
    }
}
