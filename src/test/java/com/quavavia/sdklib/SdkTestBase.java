/*
 * Base class for the Robolectric SDK tests. Before each test it starts the server through
 * AppHarness; after each test it returns the SDK's statics and bridge singletons to a fresh state
 * and empties the server. In between, its helpers start the example game, build zips and asset
 * contexts, fetch the activity just started, find and drive visible views by id, add server
 * accounts and log in through the UI.
 */
package com.quavavia.sdklib;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.ChangePwdVerifyView;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.database.UserDao;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.view.DialogManager;
import com.valsalor.standin.AppHarness;
import com.valsalor.standin.HelperProvider;
import com.valsalor.standin.PlatformServer;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs each test against the stand-in server, from a fresh SDK state. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Set from AppHarness.start() before each test and emptied by resetSdkState after it.
     */
    protected PlatformServer server;
    /**
     * Set by startGame so tests can drive the game's lifecycle or reach the activity again.
     */
    protected ActivityController<MainActivity> gameController;

    @Before
    public void startStandIns() throws Exception {
        server = AppHarness.start();
    }

    /** The SDK keeps its state in statics and singletons, which outlive one Robolectric test. */
    @After
    public void resetSdkState() throws Exception {
        // Final static Map fields are cleared in place because reflection cannot reassign a static
        // final field. Non-final static references become null, booleans false and other
        // primitives 0 via setInt, while final non-map fields keep their values.
        for (Class<?> c : new Class<?>[]{Global.class, UserDao.class, LLSDK.class, LLLog.class, AuthActivity.class,
                ChangePwdVerifyView.class, DialogManager.class, HelperProvider.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (Modifier.isFinal(f.getModifiers())) {
                    if (f.get(null) instanceof Map) {
                        ((Map<?, ?>) f.get(null)).clear();
                    }
                } else if (!f.getType().isPrimitive()) {
                    f.set(null, null);
                } else if (f.getType() == boolean.class) {
                    f.setBoolean(null, false);
                } else {
                    f.setInt(null, 0);
                }
            }
        }
        // The bridge singletons are reset in place, so objects that already hold them see the
        // reset state.
        renew(SDKBridge.get());
        renew(SDKLibBridge.get());
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.requirePhone = server.requireRealName = server.forceChecks = server.maintenance = false;
        server.report = 0;
        server.accounts.clear();
        server.sms.clear();
        server.orders.clear();
        server.reports.clear();
        server.adEvents.clear();
        server.redirect = server.message = null;
    }

    /**
     * Copies each non-static, non-final field the class itself declares from a newly constructed
     * instance onto the existing one. Final and inherited fields are untouched, and a class
     * without a no-argument constructor throws NoSuchMethodException.
     */
    private static void renew(Object singleton) throws Exception {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field f : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(singleton, f.get(fresh));
            }
        }
    }

    /** The example game, shown and initialised against the stand-in server. */
    protected MainActivity startGame() {
        // setup() takes the activity through create, start and resume to visible. A non-empty SDK
        // version label is the condition given to AppHarness.waitFor before the game is returned.
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = gameController.get();
        TextView version = game.findViewById(R.id.ll_demo_sdk_version);
        AppHarness.waitFor(() -> version.getText().length() > 0);
        return game;
    }

    /** A zip file holding these entries (name, content). */
    protected static File zip(String... entries) throws Exception {
        File zip = File.createTempFile("entries", ".zip");
        // Arguments alternate name and content, so zip("a.txt", "hi") writes one entry a.txt of
        // two UTF-8 bytes, and an odd count throws ArrayIndexOutOfBoundsException. Closing the
        // stream in the try block completes the archive before the file is returned.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** The context with other assets, as a game packaged with other files would give it. */
    protected static Context withAssets(Context base, String... assets) throws Exception {
        // The caller's array is cloned before the names get the assets/ prefix, so withAssets(ctx,
        // "a.json", "{}") builds entry assets/a.json, which the new AssetManager serves as a.json.
        String[] entries = assets.clone();
        for (int i = 0; i < entries.length; i += 2) {
            entries[i] = "assets/" + entries[i];
        }
        // Only getAssets is overridden below, so resources and everything else still come from
        // base.
        final AssetManager assetManager = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, zip(entries).getAbsolutePath());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assetManager;
            }
        };
    }

    /**
     * Fails if AppHarness.launchStarted returns null, and throws ClassCastException if the
     * activity is of another type.
     */
    protected static <T extends Activity> T launched(Class<T> type) throws ClassNotFoundException {
        Activity activity = AppHarness.launchStarted();
        assertNotNull("no activity started", activity);
        return type.cast(activity);
    }

    /** The view with this id on the page that is showing. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(Activity activity, int id) {
        View found = find(activity.getWindow().getDecorView(), id);
        assertNotNull("not shown: " + activity.getResources().getResourceEntryName(id), found);
        return (T) found;
    }

    /**
     * Searches depth-first from the given view. A view that is not VISIBLE is skipped with its
     * whole subtree, so views on hidden pages that share an id never match, and the first visible
     * match in child order wins.
     */
    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) shown(activity, id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        shown(activity, id).performClick();
    }

    protected static String title(Activity activity) {
        return text(activity, R.id.ll_dialog_tv);
    }

    protected void addAccount(String name, String uid, String password) {
        // The server stores the uid together with the password, which is hashed by the server's
        // md5 helper after a fixed suffix is appended.
        server.accounts.put(name, new PlatformServer.Account(uid, PlatformServer.md5(password + "<PASSWORD_SALT>")));
    }

    /** Logs in from the example's button through the login page; returns the closed login activity. */
    protected AuthActivity login(MainActivity game, String name, String password) throws Exception {
        // Returns right after the login click, so callers either wait for the activity to finish
        // or check the error it shows.
        click(game, R.id.ll_demo_login);
        AuthActivity auth = launched(AuthActivity.class);
        type(auth, R.id.ll_username_et, name);
        type(auth, R.id.ll_password_et, password);
        click(auth, R.id.ll_login_btn);
        return auth;
    }
}
