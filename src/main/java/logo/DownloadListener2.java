/*
 * Callbacks for a download: start, byte progress, and a finish call that carries an installed
 * flag.
 */
package logo;

public interface DownloadListener2 {

    void onStart();

    void onProgress(long downloaded, long total);

    void onFinish(boolean installed);
}
