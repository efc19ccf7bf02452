/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous one to
 * delegate to. On a crash it first passes the exception to SDKBridge. It then collects the app
 * version and the Build fields into an ordered map and writes them, with the stack trace, to a
 * crash-<millis>.log file, but only when the trace mentions an SDK package. A crash that yields a
 * log name ends with a toast, a pause and a process kill; other crashes go to the previous
 * handler. reportException runs the same collect-and-save steps for a caught exception without
 * ending the process.
 */
package com.quavavia.sdklib.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String tag = getClass().getSimpleName();
    private Context context;

    /**
     * The handler that was the default before this one; crashes that produce no SDK log are passed
     * to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * LinkedHashMap keeps insertion order, so the log lists the version first and then the Build
     * fields in reflection order; repeated collection overwrites the same keys.
     */
    private Map<String, String> deviceInfo = new LinkedHashMap<>();

    public CrashHandler(Context context) {
        this.context = context;
        // Registration happens in the constructor, so creating an instance is enough to take over
        // uncaught exceptions.
        registerHandler();
    }

    private void registerHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        LLLog.e(tag, "SDK-uncaughtException()");
        // SDKBridge sees every uncaught exception before the SDK filter decides anything.
        SDKBridge.get().handleException(thread, ex);

        // If no previous handler was captured at registration, the current default is read again
        // and this handler is installed again.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // handleCrash returns false for a null throwable or a trace without SDK code, which goes
        // to the previous handler; an SDK crash takes the kill path.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // This branch also runs when no previous handler exists; the 2-second pause leaves the
            // toast thread time to show before the process is killed.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LLLog.e(tag, "uncaughtException()->error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public void reportException(final Thread thread, final Throwable ex){
        // Does the same collection and save as a crash, but the process keeps running and no toast
        // is shown; traces without SDK code are still not written.
        collectDeviceInfo(context);
        LLLog.e(tag, "quavavia_sdk异常", ex);
        saveCrashLog(ex);
    }

    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        } else {

            collectDeviceInfo(context);

            // Toast needs a Looper on its thread, so a new thread prepares one; loop() does not
            // return here, so that thread lives until the process is killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();


            LLLog.e(tag, "quavavia_sdk异常", ex);
            // Returns true when saveCrashLog gives back a name, which sends the caller down the
            // kill path.
            return saveCrashLog(ex) != null;
        }
    }

    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null" rather than skipped.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("VersionName", versionName);
                deviceInfo.put("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LLLog.e(tag, "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            if (field != null) {
                try {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    // Build fields are static, so get(null) reads them; a null value throws here,
                    // and the catch skips that field.
                    String fieldValue = field.get(null).toString();
                    // Any field named time, in any case, is replaced by the current time formatted
                    // as yyyy-MM-dd HH:mm:ss.
                    if(!TextUtils.isEmpty(fieldName) && "time".equals(fieldName.toLowerCase())){
                        fieldValue = TimeUtils.format2Time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    }
                    deviceInfo.put(field.getName(), fieldValue);
                    LLLog.e(tag, field.getName() + " : " + fieldName);
                } catch (Exception e) {
                    e.printStackTrace();
                    LLLog.e(tag, "an error occured when collect crash info", e);
                }
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        String fileName = null;
        // Each map entry becomes a "key = value" line, for example "VersionCode = 12".
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each nested cause is printed again after the main trace, so a chain ex -> A -> B adds
        // the traces of A and then B.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        LLLog.e(tag, "sdk exception：" + result);
        // Only traces that mention com.quavavia.sdklib. or com.quavavia.sdk. are saved; anything
        // else returns null.
        if(!TextUtils.isEmpty(result) && (result.contains("com.quavavia.sdklib.") || result.contains("com.quavavia.sdk."))){
            // The exc-cause line holds the class name of the direct cause, or nothing;
            // CrashUploader reads it back as the error cause.
            sb.append("exc-cause = " + (ex.getCause() == null ? "" : ex.getCause().getClass().getName()) + "\n");
            sb.append(result);
            try {
                long timestamp = System.currentTimeMillis();
                // The name is set before the storage check, so when external storage is not
                // mounted nothing is written but the name is still returned.
                fileName = new StringBuffer("crash").append("-").append(timestamp).append(".log").toString();
                File fileDir = null;
                // 判断sdcard是否挂载
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    fileDir = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator)
                            .append("LLSDK")
                            .append(File.separator)
                            .append("crash")
                            .toString());

                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }

                    try (FileOutputStream fos = new FileOutputStream(new File(fileDir, fileName))) {
                        // getBytes uses the default charset, which is UTF-8 on Android and matches
                        // the UTF-8 reader in CrashUploader.
                        fos.write(sb.toString().getBytes());
                    }
                }
            } catch (Exception e) {
                Log.e(tag, "an error occured while writing file...", e);
                // A write failure clears the name, so the caller treats the crash as not handled.
                fileName = null;
            }
        }else {
            fileName = null;
        }

        return fileName;
    }

}
