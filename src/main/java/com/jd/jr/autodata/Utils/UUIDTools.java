/*
 * Keeps one random UUID in a file named UUID under the directory from FileManager, and caches it
 * in a static field after the first read that returns non-empty text. getUUID writes the file when
 * it is missing and then reads it, while readUUID only reads. Both methods lock on the class and
 * share the cache.
 */
package com.jd.jr.autodata.Utils;

import android.os.Environment;
import android.text.TextUtils;

import com.jd.jr.autodata.storage.FileManager;
import com.jd.jrapp.library.log.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 使用本地存储的方式，保存UUID
 */
public class UUIDTools {
    private  static final String APP_DIR = FileManager.getUUIDFileDir();
    public  static final String FILE_NAME = "UUID";
    /**
     * Null or "" means nothing is loaded yet, so both public methods go back to storage.
     */
    private static String sID = null;

    /**
     * Synchronized so concurrent first calls cannot each write a different UUID file. While
     * external storage is unmounted or the file can't be read, this returns null or "", and a
     * later call tries again.
     */
    public static synchronized String getUUID() throws IOException {
        if (TextUtils.isEmpty(sID)) {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(APP_DIR, FILE_NAME);
                if (!file.exists()) {
                    writeFile(file);
                }
                sID = readFile(file);
            }
        }
        return sID;
    }

    private static String readFile(File file) {
        RandomAccessFile ra = null;
        try {
            ra = new RandomAccessFile(file, "r");
            // The whole file becomes one string in the platform charset, so a 36-character UUID
            // reads back as 36 characters.
            byte[] bytes = new byte[(int)ra.length()];
            ra.readFully(bytes);
            return new String(bytes);
        } catch (IOException e) {
            AppUtils.logException(e);
        } finally {
            if (ra != null) {
                try {
                    ra.close();
                } catch (IOException e) {
                    AppUtils.logException(e);
                }
            }
        }
        // The "" lands in sID, and TextUtils.isEmpty treats it as unset, so the next call reads
        // again.
        return "";
    }
    /**
     * Never creates the file; a missing file raises FileNotFoundException inside readFile, which
     * gives "".
     */
    public static synchronized String readUUID() {
        if (!TextUtils.isEmpty(sID))
            return sID;
        try {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                sID = readFile(new File(APP_DIR, FILE_NAME));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sID;
    }

    private static void writeFile(File file) throws IOException {
        // The mkdirs result is ignored; if the directory can't be made, FileOutputStream throws
        // and getUUID passes that IOException on.
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(UUID.randomUUID().toString().getBytes());
        } finally {
            stream.close();
        }
    }
}
