/*
 * Checks a cold start with no session. The package's launch intent names the splash screen, which
 * finds the device's location, stores pin 400002 with its key LOC-2, and then starts the login
 * screen.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.prefs.UserPrefs;

public class LauncherTest extends AppTest {

    @Test
    public void withNoSessionTheLauncherFindsTheLocationAndOpensTheLoginScreen() {
        // deviceAt places the device at pin 400002, which the stored pin and key below come from.
        deviceAt("400002");
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();

        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("400002", UserPrefs.getString(app(), UserPrefs.UserPrefKey.POSTAL_CODE, ""));
        assertEquals("LOC-2", UserPrefs.getString(app(), UserPrefs.UserPrefKey.KEY, ""));
    }
}
