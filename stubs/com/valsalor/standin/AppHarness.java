/*
 * Runs the app under Robolectric against the stand-ins, for the start command and the tests:
 * starts the stand-in server once per JVM, points the helper provider and the plain-HTTP proxy at
 * it, launches what the app starts (services, activities) as Android would, and reads the screen.
 */
package com.valsalor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public class AppHarness {
    private static PlatformServer server;

    public static PlatformServer start() throws IOException {
        if (server == null) {
            server = new PlatformServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        HelperProvider.initUrl = server.getInitUrl();
        Robolectric.setupContentProvider(HelperProvider.class, HelperProvider.AUTHORITY);
        return server;
    }

    /** Runs the main looper until the condition holds; background requests go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Delivers what the app started: each service gets its start command, each activity is created
     * and shown. Returns the last activity shown, or null.
     */
    public static Activity launchStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        Activity shown = null;
        while (true) {
            Intent intent = shadow.getNextStartedService();
            if (intent != null) {
                // Each intent builds and creates a new service instance and always passes start id
                // 1. Android, by contrast, creates a running service once and gives later starts
                // increasing start ids.
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                        intent).create().startCommand(0, 1);
                continue;
            }
            intent = shadow.getNextStartedActivity();
            if (intent == null) {
                return shown;
            }
            String name;
            if (intent.getComponent() != null) {
                name = intent.getComponent().getClassName();
            } else {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    continue;
                }
                name = info.activityInfo.name;
            }
            shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        }
    }

    /** The texts the activity shows, one a line; an empty input shows its hint in brackets. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            text.append('[').append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
