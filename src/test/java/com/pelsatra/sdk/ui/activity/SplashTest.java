/*
 * Covers the start-up screens: the sample's DefaultDelayActivity, which after a delay starts
 * DefaultSplashActivity, and the SDK's own DefaultDelayActivity in this package, a different
 * class. The first test sets up the provider so the splash has the application context, idles the
 * looper two seconds to let the delay pass, then runs the splash from the hand-over intent and
 * expects it to finish without starting a game screen. The second destroys the launcher before its
 * delay ends and expects nothing started once the delay has passed.
 */
package com.pelsatra.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelsatra.sdk.app.SquirrelApplication;
import com.zenranor.android.sdk.logic.life.NutAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher's hand-over to the splash, and the SDK's own boot screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherHandsOverToTheSplashWhoseLookupReadsTheAppsContextAndNamesNoGameScreen() {
        Application application = RuntimeEnvironment.getApplication();
        // App is the SquirrelApplication: the splash's asset lookup has its context from process start.
        assertSame(application, SquirrelApplication.getContext());
        // The manifest's provider sets the application context up at process start, as on a device.
        Robolectric.setupContentProvider(NutAppProvider.class);
        Robolectric.buildActivity(com.sdk.sample.DefaultDelayActivity.class).setup();
        // Two seconds of looper time lets the launcher's delayed hand-over run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent handOver = shadowOf(application).getNextStartedActivity();
        assertEquals(DefaultSplashActivity.class.getName(), handOver.getComponent().getClassName());
        // Building from handOver gives the splash the same intent the launcher sent.
        Activity splash = Robolectric.buildActivity(DefaultSplashActivity.class, handOver).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // The hand-over intent was taken above, so null here means the splash started no further
        // screen.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void launcherLeftBeforeItsDelayStartsNoSplash() {
        // The whole lifecycle runs to destroy before the looper is idled, so the delay has not yet
        // passed.
        Robolectric.buildActivity(com.sdk.sample.DefaultDelayActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sdkBootScreenWithoutItsDelayResourceHandsOverAtOnce() {
        // The unqualified class is this package's SDK boot screen; without its delay resource it
        // starts the next screen during setup and finishes, with no wait.
        Activity boot = Robolectric.buildActivity(DefaultDelayActivity.class).setup().get();
        Intent handOver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The hand-over is limited to the app's own package and carries an empty action.
        assertEquals(boot.getPackageName(), handOver.getPackage());
        assertEquals("", handOver.getAction());
        assertTrue(boot.isFinishing());
    }
}
