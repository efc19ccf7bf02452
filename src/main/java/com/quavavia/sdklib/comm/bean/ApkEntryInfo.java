/*
 * Immutable pair of an entry name inside an APK and a stream over that entry's content, both fixed
 * at construction.
 */
package com.quavavia.sdklib.comm.bean;

import java.io.InputStream;

/**
 * apk中的一个文件：名称和内容流
 */
public class ApkEntryInfo {
    private final String entryName;
    private final InputStream inputStream;

    public ApkEntryInfo(String entryName, InputStream inputStream) {
        this.entryName = entryName;
        this.inputStream = inputStream;
    }

    public String getEntryName() {
        return entryName;
    }
}
