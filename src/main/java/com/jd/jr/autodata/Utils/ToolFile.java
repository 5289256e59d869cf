/*
 * Reads and writes string values in named private SharedPreferences files, and whole files on
 * disk. Each method falls back to a default instead of throwing: the given default value, an empty
 * string or false. It does so on a null context, a missing file or a failed I/O call.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SharedPreferences 与文件读写
 */
public class ToolFile {

    /**
     * The result is the stored String or defValue, typed as Object, so callers must cast it.
     */
    public static Object readSharePreface(Context context, String fileName, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void writeStringSharePreface(Context context, String fileName, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() writes in the background, so a read right after sees the new value but a crash
        // may lose it before it reaches disk.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 读取整个文件，不存在或失败时返回 ""
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        // The buffer is sized from the length at this moment. If the file shrinks meanwhile, the
        // loop stops at end of stream and only the off bytes read are decoded.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or read
            // returns -1.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 写入文件，必要时先建目录
     */
    public static boolean write(String path, byte[] bytes) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders can't be made, the stream below throws and the method returns false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
