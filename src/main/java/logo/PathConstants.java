/*
 * Shared directory suffixes and file names, plus the external storage root path, which is resolved
 * once when the class loads.
 */
package logo;

import android.os.Environment;

public class PathConstants {

    public static final String JDS_DIR_SUFFIX = ".jds";

    public static final String HOTFIX_DIR_SUFFIX = ".jdd";

    public static final String DFP_NAME = "dfp";

    public static final String SPF_NAME = "spf";

    public static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
