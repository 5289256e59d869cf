/*
 * Keeps one DownloadCallback per task id and offers notify methods that subclasses call as a
 * download moves on. download registers the callback before startTask, so events raised during
 * startTask already find it. Success and error deliver, then drop the callback, so later events
 * for that id are ignored until download is called again.
 */
package delivery.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadBridge {

	protected Map<String , DownloadCallback> listeners = Collections.synchronizedMap(new HashMap<String, DownloadCallback>());
	
	public void download(DownloadTask downloadTask, DownloadCallback callback) {
		// A second download with the same task id replaces the earlier callback.
		listeners.put(downloadTask.getTaskId(), callback);
		startTask(downloadTask);
	}

	protected void notifyStart(String taskId) {
		DownloadCallback downloadCallback = listeners.get(taskId);
		if (downloadCallback != null) {
			downloadCallback.onStart(taskId);
		}
	}

	protected void removeListener(String taskId) {
		listeners.remove(taskId);
	}

	protected void notifyProgress(String taskId , long progress , long total) {
		DownloadCallback downloadCallback = listeners.get(taskId);
		if (downloadCallback != null) {
			downloadCallback.onProgress(taskId, progress, total);
		}
	}

	protected void notifySuccess(String taskId , String path) {
		DownloadCallback downloadCallback = listeners.get(taskId);
		if (downloadCallback != null) {
			downloadCallback.onSuccess(taskId, path);
			// Removed only after the callback returns, so onSuccess still runs while it is
			// registered.
			removeListener(taskId);
		}
	}

	protected void notifyError(String taskId , int code , String msg) {
		DownloadCallback downloadCallback = listeners.get(taskId);
		if (downloadCallback != null) {
			downloadCallback.onError(taskId, code, msg);
			removeListener(taskId);
		}
	}

	public abstract void startTask(DownloadTask downloadTask);

	public abstract boolean isRunning(String taskId);
}
