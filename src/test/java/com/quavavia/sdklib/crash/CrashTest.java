/*
 * Checks crash logging on external storage, which is mounted before each test. Exceptions handed
 * to LLSDK.handleToSDKException are written as crash-<number>.log files under LLSDK/crash. When
 * what the game started is launched, the newest log is uploaded to the report endpoint and the
 * folder is left empty. A trace made only of game frames writes nothing, and CrashHandler passes
 * it on to the default uncaught exception handler.
 */
package com.quavavia.sdklib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.SdkTestBase;
import com.valsalor.standin.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashTest extends SdkTestBase {

    /**
     * list() gives null while the folder does not exist yet, and that case counts as no logs.
     */
    private static String[] crashLogs() {
        String[] logs = new File(Environment.getExternalStorageDirectory(), "LLSDK/crash").list();
        return logs == null ? new String[0] : logs;
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void sdkExceptionsAreLoggedAndTheNewestUploadedAtInit() throws Exception {
        // The server's init answer will carry report 1.
        server.report = 1;
        startGame();
        LLSDK.getInstance().handleToSDKException(Thread.currentThread(), new IllegalStateException("older"));
        File older = new File(Environment.getExternalStorageDirectory(), "LLSDK/crash/" + crashLogs()[0]);
        // Backdating the first log by a minute makes it the older one by modification time, and
        // the short sleep separates the two writes in time.
        older.setLastModified(System.currentTimeMillis() - 60000);
        Thread.sleep(5);
        LLSDK.getInstance().handleToSDKException(Thread.currentThread(),
                new IllegalStateException("newer", new IllegalArgumentException("bad")));
        assertEquals(2, crashLogs().length);
        assertTrue(crashLogs()[0].matches("crash-\\d+\\.log"));

        // Launching what the game queued lets the upload run. The wait lasts until a report has
        // arrived and every log file is gone.
        AppHarness.launchStarted();
        AppHarness.waitFor(() -> !server.reports.isEmpty() && crashLogs().length == 0);
        // The cause field holds the class of the inner cause, not of the outer exception, while
        // the body holds the outer message.
        assertEquals("java.lang.IllegalArgumentException", server.reports.get(0).get("cause"));
        assertTrue(server.reports.get(0).get("body").contains("newer"));
    }

    @Test
    public void tracesWithoutSdkCodeAreNotLogged() {
        startGame();
        Exception gameOnly = new IllegalStateException("game");
        // A single frame outside the SDK replaces the real trace, which would otherwise include
        // frames from this test's own package.
        gameOnly.setStackTrace(new StackTraceElement[]{new StackTraceElement("game.Level", "load", "Level.java", 12)});
        LLSDK.getInstance().handleToSDKException(Thread.currentThread(), gameOnly);
        assertEquals(0, crashLogs().length);

        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        // CrashHandler is built directly rather than through the SDK. With a game-only trace, it
        // hands the same throwable to the default handler installed just above.
        new CrashHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), gameOnly);
        assertEquals(Collections.singletonList(gameOnly), passedOn);
    }
}
