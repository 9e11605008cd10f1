/*
 * Opens SquirrelMainActivity with different page codes and checks which page it picks. Codes 0 and
 * 101 finish the activity during setup. Codes 105 and 103 reach ActionFragment and
 * CountdownFragment, whose onCreateView throws when it looks up its layout;
 * assertStopsInTheLayoutOf proves the choice by finding that fragment's onCreateView in the thrown
 * stack.
 */
package com.pelsatra.sdk.ui.activity;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelsatra.sdk.pay.ui.ActionFragment;
import com.pelsatra.sdk.pay.ui.CountdownFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.sdk.main.bootstrap.AppContext;

/** The page SquirrelMainActivity opens for the code ActivityNavigator hands it. */
@RunWith(RobolectricTestRunner.class)
public class SquirrelMainActivityTest {

    @Before
    public void setUp() {
        // AppContext gets the application before any page builds.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static Intent page(int code) {
        // The page code goes in the extra the activity reads.
        return new Intent(RuntimeEnvironment.getApplication(), SquirrelMainActivity.class).putExtra("", code);
    }

    /** The chosen page asks for its layout by a hidden name and stops there: its frame names the page. */
    private static void assertStopsInTheLayoutOf(Class<?> fragment, int code) {
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(SquirrelMainActivity.class, page(code)).setup());
        // Only the outer exception's own frames are searched, so onCreateView must be on its
        // stack, not only on a cause's.
        assertTrue(Arrays.stream(thrown.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(fragment.getName())
                && frame.getMethodName().equals("onCreateView")));
    }

    @Test
    public void anUnknownCodeOrAPayPageWithoutItsOrderClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(SquirrelMainActivity.class, page(0)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SquirrelMainActivity.class, page(101)).setup().get().isFinishing());
    }

    @Test
    public void theMainCodeOpensTheQuitOrRetryPageAndThePaidCodeTheCountdown() {
        assertStopsInTheLayoutOf(ActionFragment.class, 105);
        assertStopsInTheLayoutOf(CountdownFragment.class, 103);
    }
}
