/*
 * Registers at most one transfer task per key, with downloads keyed by remote file id and uploads
 * keyed by local file path, each in its own HashMap. The add methods keep an existing entry and
 * still return the task that was passed in, so getDownloadTask or getUploadTask is the way to
 * reach the one actually registered. Removal cancels a task with interruption allowed before
 * dropping its entry.
 */
package com.melvinor.android.client.transfer;

import java.util.HashMap;
import java.util.Map;

public class O2TransferManager
{
	private Map<String, O2DownloadTask> downloadTasks = new HashMap<String, O2DownloadTask>();

	private Map<String, O2UploadTask> uploadTasks = new HashMap<String, O2UploadTask>();

	public O2DownloadTask getDownloadTask(String remoteFileId)
	{
		return this.downloadTasks.get(remoteFileId);
	}

	/**
	 * A duplicate id leaves the first task in place; the argument is returned but is not stored.
	 */
	public O2DownloadTask addDownload(String remoteFileId, O2DownloadTask downloadTask)
	{
		if (!this.downloadTasks.containsKey(remoteFileId))
		{
			this.downloadTasks.put(remoteFileId, downloadTask);
		}

		return downloadTask;
	}

	public void removeDownload(String remoteFileId)
	{
		O2DownloadTask downloadTask = this.downloadTasks.get(remoteFileId);
		if (downloadTask != null)
		{
			// The true argument lets a blocking read or the retry sleep be interrupted.
			downloadTask.cancel(true);
			this.downloadTasks.remove(remoteFileId);
		}
	}

	public void removeAllDownloads()
	{
		for (O2DownloadTask task : this.downloadTasks.values())
		{
			task.cancel(true);
		}
		this.downloadTasks.clear();
	}

	/**
	 * A running task that has its flag cleared encrypts its file when it finishes.
	 */
	public void cancelOpenAfterDownload(String remoteFileId)
	{
		O2DownloadTask downloadTask = this.downloadTasks.get(remoteFileId);
		if (downloadTask != null)
		{
			downloadTask.setOpenAfterDownload(false);
		}
	}

	public O2UploadTask getUploadTask(String localFilePath)
	{
		return this.uploadTasks.get(localFilePath);
	}

	public O2UploadTask addUpload(String localFilePath, O2UploadTask uploadTask)
	{
		if (!this.uploadTasks.containsKey(localFilePath))
		{
			this.uploadTasks.put(localFilePath, uploadTask);
		}
		return uploadTask;
	}

	public void removeUpload(String localFilePath)
	{
		O2UploadTask uploadTask = this.uploadTasks.get(localFilePath);
		if (uploadTask != null)
		{
			uploadTask.cancel(true);
			this.uploadTasks.remove(localFilePath);
		}
	}

	public void removeAllUploads()
	{
		for (O2UploadTask task : this.uploadTasks.values())
		{
			task.cancel(true);
		}
		this.uploadTasks.clear();
	}

	/**
	 * Downloads are cancelled before uploads.
	 */
	public void removeAllTransfers()
	{
		removeAllDownloads();
		removeAllUploads();
	}
}
