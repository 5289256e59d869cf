/*
 * Holds one download request: the caller's task id, the source URL, the target file path and the
 * expected size handed to the downloader.
 */
package delivery.download;

public class DownloadTask {

	private String taskId ;
	private String url ;
	private String path ;
	private long size ;


	public DownloadTask(String taskId, String url, String path, long size) {
		this.taskId = taskId;
		this.url = url;
		this.path = path;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}
}
