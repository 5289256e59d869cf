/*
 * File helpers. readBytes loads a whole file into an array sized from its length and closes the
 * file in finally. deleteDir removes a directory tree depth-first.
 */
package logo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static byte[] readBytes(File file) throws IOException {
        RandomAccessFile r = new RandomAccessFile(file, "r");
        try {
            byte[] buff = new byte[(int) r.length()];
            r.readFully(buff);
            return buff;
        } finally {
            r.close();
        }
    }

    public static void deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so the method also deletes
        // single files. Delete failures are ignored.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
