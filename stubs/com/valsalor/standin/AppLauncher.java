/*
 * The start command (see README): starts the app under Robolectric with the stand-ins, from the
 * launcher's SplashActivity to the example game, which initialises the SDK against the stand-in
 * server; prints what the screen shows.
 */
package com.valsalor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valsalor.web.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHarness.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + ": splash image shown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity game = AppHarness.launchStarted();
        TextView version = game.findViewById(R.id.ll_demo_sdk_version);
        AppHarness.waitFor(() -> version.getText().length() > 0);
        System.out.println("== " + game.getClass().getSimpleName() + "\n" + AppHarness.screenText(game));
    }
}
