/*
 * Launches the app from a fresh test setup and checks that the first activity it opens is the
 * login screen.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertEquals;

import com.pridedex.akeadprobase.presentation.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void withoutTokenTheLauncherLeadsToLogin() {
        launchApp();
        assertEquals(LoginActivity.class, next().getClass());
    }
}
