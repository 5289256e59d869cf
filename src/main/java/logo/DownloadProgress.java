/*
 * NetUtils.copy calls update after every chunk it writes. The total is -1 when the server sent no
 * content length.
 */
package logo;

/**
 * 把下载进度转给 DownloadListener2
 */
public class DownloadProgress {

    private final DownloadListener2 listener;

    public DownloadProgress(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void update(long downloaded, long total) {
        listener.onProgress(downloaded, total);
    }
}
