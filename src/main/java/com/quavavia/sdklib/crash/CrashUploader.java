/*
 * Sends the most recent crash log to the account API's error report from a background task, then
 * clears the crash directory. start runs scanCrashDir on an AsyncTask, which lists the files in
 * LLSDK/crash on external storage, picks the newest by modification time and reads it. Reading
 * fills two instance fields, the cause from the exc-cause line and the whole text, and
 * uploadCrashLog then sends them, so the read must come before the upload. Once onResponse runs,
 * every file in the directory is deleted.
 */
package com.quavavia.sdklib.crash;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;

import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrashUploader {

    /**
     * Filled by readExceptionFile and sent by uploadCrashLog; they stay null if the file cannot be
     * read or has no usable exc-cause line.
     */
    private String exceptionCause, exceptionContent;

    private void scanCrashDir(){
        String path = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append("LLSDK")
                .append(File.separator)
                .append("crash")
                .toString();
        File crashDir = new File(path);
        // When the directory is missing there is nothing to upload, and the method returns without
        // sending a request.
        if(crashDir.exists() && crashDir.isDirectory()){
            try {
                File[] files = crashDir.listFiles();
                List<CrashFile> crashFileList = new ArrayList<>();
                for(File logFile : files){
                    if(logFile != null){
                        crashFileList.add(new CrashFile(logFile.getAbsolutePath(), logFile.lastModified()));
                    }
                }
                if(!crashFileList.isEmpty()){
                    // 按修改时间降序排列
                    Collections.sort(crashFileList, new Comparator<CrashFile>(){
                        @Override
                        public int compare(CrashFile o1, CrashFile o2) {
                            // Negating the comparison sorts newest first: with times 100 and 200,
                            // compare(100, 200) gives 1, so 200 ends up at index 0.
                            return -o1.getLastModified().compareTo(o2.getLastModified());
                        }
                    });
                    // 上传

                    readExceptionFile(crashFileList.get(0).getPath());
                    // Only the newest file is read and sent.
                    uploadCrashLog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadCrashLog(){
        // Any response leads to deletion; onError only logs and leaves the files in place.
        AccountApi.getInstance().reportError(exceptionCause, exceptionContent, new StringCallback() {
            @Override
            public void onResponse(String response) {
                LLLog.e("ExceptionUploadTask", "upload()->onResponse:" + response);
                // 删除文件
                String path = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator)
                        .append("LLSDK")
                        .append(File.separator)
                        .append("crash")
                        .toString();
                File crashDir = new File(path);
                if(crashDir.exists() && crashDir.isDirectory()){
                    try {
                        File[] files = crashDir.listFiles();
                        // Every file in the directory is deleted, including older logs that were
                        // not sent.
                        for(File logFile : files){
                            if(logFile != null && logFile.exists()){
                                logFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LLLog.e("ExceptionUploadTask", "upload()->onError:" + call.getHttpCode() + " " + call.getCode());
            }
        });
    }

    /**
     * 读取上次异常日志
     */
    private void readExceptionFile(String path){
        File crashDir = new File(path);
        if (crashDir.exists()) {
            FileInputStream fis = null;
            BufferedReader reader = null;
            StringBuffer sb = new StringBuffer();
            try {
                fis = new FileInputStream(path);
                reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                    // Any line containing both exc-cause and = sets the cause, and a later such
                    // line overwrites an earlier one.
                    if(line.contains("exc-cause") && line.contains("=")){
                        // For "exc-cause = java.io.IOException" the split gives two parts and the
                        // cause becomes java.io.IOException; for "exc-cause = " the trailing empty
                        // part is dropped, the length is 1, and the cause is left unchanged.
                        String[] cause = line.split("=");
                        if(cause.length > 1 && cause[1] != null){
                            exceptionCause = cause[1].trim();
                            LLLog.e("ExceptionUploadTask", "readExceptionContent()->exc-cause:" + exceptionCause);
                        }
                    }
                }

                // Lines are joined again with \n, so the text sent matches the file apart from its
                // line endings.
                exceptionContent = sb.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class CrashFile{

        private String path;
        private long lastModified;

        public CrashFile(String path, long lastModified){
            this.path = path;
            this.lastModified = lastModified;
        }

        public String getPath() {
            return path;
        }

        /**
         * Boxed as Long so that the comparator can call compareTo.
         */
        public Long getLastModified() {
            return lastModified;
        }
    }

    /**
     * 开启异步任务扫描异常文件夹，并读取上次崩溃日志上传
     */
    @SuppressLint("StaticFieldLeak")
    public void start(){
        // Scanning and reading external storage happen in doInBackground, off the calling thread;
        // onPostExecute only logs.
        AsyncTask<Void, Void, Void> uploadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                scanCrashDir();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                LLLog.e("ExceptionUploadTask", "start()->async result");
            }
        };

        uploadTask.execute();
    }
}
