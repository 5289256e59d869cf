// Stand-in for top.zibin:Luban: told, on the main thread, how a compression went.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** file is the compressed picture, or the original one when it needed no compression. */
    void onSuccess(File file);

    void onError(Throwable e);
}
