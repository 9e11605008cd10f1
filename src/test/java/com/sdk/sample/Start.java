package com.sdk.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.logic.life.NutAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, not a test: launches the App, the launcher, TestActivity and the super SDK's example
 * SquirrelTestActivity under Robolectric and prints what each screen shows (README: mvn test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // the system creates the manifest's providers at process start; Robolectric leaves that to the host
        Robolectric.setupContentProvider(NutAppProvider.class, "com.sdk.sample.nut.provider");
        Activity launcher = Robolectric.buildActivity(DefaultDelayActivity.class).setup().get();
        System.out.println("App: " + launcher.getApplication().getClass().getName()
                + " with bridge " + ((App) launcher.getApplication()).tssdkBridge.getClass().getName());
        print(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("after 2 s the launcher is finishing: " + launcher.isFinishing());
        print(Robolectric.buildActivity(TestActivity.class).setup().get());
        print(Robolectric.buildActivity(SquirrelTestActivity.class).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
