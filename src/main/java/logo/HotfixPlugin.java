/*
 * Base class for a hotfix plugin identified by id. Public fields hold the server's offer. The
 * local version and the ready, updating and reset flags live in a shared preferences file, under
 * keys prefixed with the id. Each setter commits synchronously, so the value is on disk before the
 * setter returns. install() replaces the plugin directory with the contents of a zip package and
 * refuses any entry whose canonical path falls outside that directory. write() copies the bytes of
 * one entry into its target file.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 热修复插件：服务端下发的信息，以及本地版本、就绪、更新中、重置状态。
 * 安装即把插件包解压到 files/.jdd/hotfix/&lt;id&gt;/。
 */
public abstract class HotfixPlugin {

    /**
     * Used as the prefix of every preference key and as the last segment of the install directory,
     * so two plugins must have distinct ids.
     */
    public final String id;
    /**
     * Set once per subclass at construction; getFormatVersion returns it whatever context is
     * passed.
     */
    private final int formatVersion;

    public boolean forceUpdate;
    public boolean forceReset;
    public String url;
    public String md5;
    public int serverVersion;
    public long size;

    protected HotfixPlugin(String id, int formatVersion) {
        this.id = id;
        this.formatVersion = formatVersion;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jdlogo_plugin_state", Context.MODE_PRIVATE);
    }

    public int getFormatVersion(Context context) {
        return formatVersion;
    }

    /**
     * Returns 0 when no version was ever stored.
     */
    public int getLocalVersion(Context context) {
        return prefs(context).getInt(id + "_version", 0);
    }

    public void setLocalVersion(Context context, int version) {
        prefs(context).edit().putInt(id + "_version", version).commit();
    }

    public boolean isReady(Context context) {
        return prefs(context).getBoolean(id + "_ready", false);
    }

    public void setReady(Context context, boolean ready) {
        prefs(context).edit().putBoolean(id + "_ready", ready).commit();
    }

    public void setUpdating(Context context, boolean updating) {
        prefs(context).edit().putBoolean(id + "_updating", updating).commit();
    }

    public boolean isReset(Context context) {
        return prefs(context).getBoolean(id + "_reset", false);
    }

    public void applyForceReset(Context context, boolean reset) {
        prefs(context).edit().putBoolean(id + "_reset", reset).commit();
    }

    /**
     * Example for the id "shape": <files dir>/<HOTFIX_DIR_SUFFIX>/hotfix/shape.
     */
    public File getInstallDir(Context context) {
        return new File(context.getFilesDir() + File.separator + PathConstants.HOTFIX_DIR_SUFFIX
                + File.separator + "hotfix" + File.separator + id);
    }

    /**
     * @return true when the package held at least one file and all were extracted
     */
    public boolean install(Context context, File pluginFile) {
        File dir = getInstallDir(context);
        // The previous install is removed before anything is extracted, so a false result also
        // leaves none of the earlier files.
        FileUtils.deleteDir(dir);
        dir.mkdirs();
        int count = 0;
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(pluginFile));
            try {
                ZipEntry entry;
                // Canonical paths resolve "..", so an entry such as "../x" lands above base. The
                // whole install then stops and returns false at that entry.
                String base = dir.getCanonicalPath();
                while ((entry = zip.getNextEntry()) != null) {
                    File target = new File(dir, entry.getName());
                    String path = target.getCanonicalPath();
                    if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                        return false;
                    }
                    // Directory entries are created but not counted, so a package that holds only
                    // directories returns false.
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Parent directories are made for each file because an archive may list files
                    // without separate directory entries.
                    target.getParentFile().mkdirs();
                    // write reads until -1, which ZipInputStream returns at the end of the current
                    // entry, so only this entry's bytes are copied.
                    write(zip, target);
                    count++;
                }
            } finally {
                // Closing the zip stream also closes the underlying FileInputStream, including on
                // the early return false.
                zip.close();
            }
        } catch (IOException e) {
            // Any read or write failure, including a missing package file, makes the result false.
            return false;
        }
        // True only when at least one file entry was written.
        return count > 0;
    }

    private static void write(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
