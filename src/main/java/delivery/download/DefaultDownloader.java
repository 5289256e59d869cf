/*
 * Adapts a singleton download manager to the callback model of DownloadBridge. Each caller task id
 * maps to a random int id in a static map, and that mapping is kept for the process, so restarting
 * the same task id reuses the same manager id. start either attaches a new listener to a task the
 * manager still reports in status 2, or drops the old task, clears the target file and adds a new
 * non-resumable task. DownloadListenerAdapter turns manager events into the bridge's notify calls,
 * which reach the callback registered in download.
 */
package delivery.download;

import com.jd.jrapp.library.downloader.DownloadManager;
import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.exception.DownloadException;
import com.jd.jrapp.library.downloader.listener.DownloadListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DefaultDownloader extends DownloadBridge {
	
	public DefaultDownloader() {
		// getInstance is called only so that a missing or broken download manager fails here, as a
		// RuntimeException, rather than on the first download.
		try {
			DownloadManager.getInstance();
		} catch (Throwable e) {
			throw new RuntimeException("Deliverer DefaultDownloader construction fail , please compile 'com.jd.jrapp.library:downloader'" +
					" or customize Downloader and set it" , e);
		}
 	}

	/**
	 * Static, so all instances share it; entries are never removed, so a task id keeps its manager
	 * id for the life of the process.
	 */
	private static Map<String,Integer> taskIds = Collections.synchronizedMap(new HashMap<String, Integer>());
	

	/**
	 * Runs under the manager's lock, which its runners hold while they tell a listener, so a
	 * listener that starts the next download takes the locks in the same order as any other caller.
	 */
	@Override
	public void startTask(DownloadTask downloadTask) {
		synchronized (DownloadManager.getInstance()) {
			start(downloadTask);
		}
	}

	private void start(DownloadTask downloadTask) {
		int id ;
		if (taskIds.containsKey(downloadTask.getTaskId())) {
			id = taskIds.get(downloadTask.getTaskId());
		} else {
			// A new random id is stored before use, so a later call with the same task id finds
			// this task through getTask.
			id = new Random().nextInt();
			taskIds.put(downloadTask.getTaskId() , id);
		}

		TaskInfo task = DownloadManager.getInstance().getTask(id);
		// A fresh adapter is made on each call; events are routed by task id, so either listener
		// reaches the callback last registered in download.
		DownloadListenerAdapter listener = new DownloadListenerAdapter(downloadTask, this);
		if (task != null) {
			// status 2: the task is still downloading, only attach the new listener
			if (task.getStatus() == 2) {
				task.setDownloadListener(listener);
				return;
			} else {
				// A task in any other status is removed, so the download restarts from the
				// beginning instead of resuming.
				DownloadManager.getInstance().removeTask(task);
			}
		}
		File file = new File(downloadTask.getPath());
		// The target file is deleted so the non-resumable download writes into an empty file;
		// otherwise the parent directories are created so the manager can write the file.
		if (file.exists()) {
			file.delete();
		} else {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		}
		TaskInfo newTask = new TaskInfo.Builder()
				.setUrl(downloadTask.getUrl())
				.setId(id)
				.setPath(downloadTask.getPath())
				.build();
		// Not resumable, to match the file deletion above.
		newTask.setResumable(false);
		newTask.setSize(downloadTask.getSize());
		newTask.setDownloadListener(listener);
		DownloadManager.getInstance().addTask(newTask);

	}

	@Override
	public boolean isRunning(String taskId) {
		if (taskIds.containsKey(taskId)) {
			int id = taskIds.get(taskId);
			TaskInfo task = DownloadManager.getInstance().getTask(id);
			return task != null;
		}
		return false;
	}

	/**
	 * Forwards only start, progress, finish and failure; waiting, paused and removed events reach
	 * no callback.
	 */
	static class DownloadListenerAdapter implements DownloadListener {

		private DownloadTask task ;
		private DefaultDownloader owner;

		public DownloadListenerAdapter(DownloadTask task, DefaultDownloader owner) {
			this.task = task;
			this.owner = owner;
		}


		@Override
		public void onProgress(long progress, long total) {
			if (owner != null) owner.notifyProgress(task.getTaskId(), progress, total);
		}

		@Override
		public void onStart() {
			if (owner != null)  owner.notifyStart(task.getTaskId());
		}

		@Override
		public void onFinished() {
			// Reports the path from the DownloadTask, the same path the manager task was built
			// with.
			if (owner != null) owner.notifySuccess(task.getTaskId(), task.getPath());
		}

		@Override
		public void onWaiting() {}

		@Override
		public void onFailed(DownloadException e) {
			if (owner != null) owner.notifyError(task.getTaskId() , e.getCode() , e.getMessage());
		}

		@Override
		public void onPaused() {

		}

		@Override
		public void onRemoved() {

		}
	}
	

}
