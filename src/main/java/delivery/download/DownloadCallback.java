/*
 * Receives the events of one download, each carrying its task id.
 */
package delivery.download;

public interface DownloadCallback {

	void onStart(String taskId);

	void onError(String taskId , int code , String message);

	void onProgress(String taskId , long progress , long total);

	void onSuccess(String taskId , String path);
}
