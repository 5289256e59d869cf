/*
 * Writes a byte array to a path, creating missing parent folders first, and reads a whole file
 * back as UTF-8 text. The reader returns null instead of throwing when the path is not a regular
 * file or reading fails.
 */
package app.file.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static void writeBytesToFile(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders can't be made, the FileOutputStream constructor below throws and the
        // caller gets that IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream output = new FileOutputStream(file);
        try {
            output.write(bytes);
            output.flush();
        } finally {
            // Closing in finally releases the file even when write throws; the write's exception
            // still reaches the caller.
            output.close();
        }
    }

    /**
     * @return the file's text, or null when it can't be read
     */
    public static String readFileBytesAsString(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(file, "r");
            // readFully either fills the whole array or throws EOFException, which is an
            // IOException, so a short read also yields null.
            byte[] buff = new byte[(int) r.length()];
            r.readFully(buff);
            return new String(buff, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (IOException ignore) {
            }
        }
    }
}
