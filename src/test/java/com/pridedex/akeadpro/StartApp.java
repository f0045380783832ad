package com.pridedex.akeadpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The README's start command: the app started on the web service stand-in, as its host starts
 * it, following each activity it opens until it settles, then printing the screen reached.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws InterruptedException {
        Activity activity = launchApp();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                activity = open(started);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }
}
