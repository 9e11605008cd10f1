package com.zenranor.android.sdk.view.web;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;

import com.zenranor.android.sdk.view.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.main.bootstrap.AppContext;

/**
 * The web view of every page (signed loads, the JavaScript bridge with onPayInfo and
 * onUserRealNameCallBack): its progress bar takes its colour by a hidden name, so the view stops
 * there, before its settings and before the bridge is added.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWithProgressTest {

    @Test
    public void viewStopsAtItsProgressColourBeforeTheBridge() {
        AppContext.init(RuntimeEnvironment.getApplication());
        try {
            new WebViewWithProgress(RuntimeEnvironment.getApplication());
            fail("the progress colour has a hidden name");
        } catch (Resources.NotFoundException expected) {
            boolean inProgressView = false;
            for (StackTraceElement element : expected.getStackTrace()) {
                inProgressView |= ProgressView.class.getName().equals(element.getClassName());
            }
            assertTrue(inProgressView);
        }
    }
}
