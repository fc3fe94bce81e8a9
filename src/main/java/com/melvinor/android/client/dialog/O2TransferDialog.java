/*
 * Shows the progress of a single file transfer, which is an upload when a local file is set and a
 * download when a remote file is set. withLocalFile or withRemoteFile picks the mode and clears
 * the other file, so the dialog tracks at most one of them. onCreateDialog builds the progress bar
 * and status labels. setTransferredSize then reads the matching task from the application's
 * transfer manager and updates those views, so it must not run before the dialog is created. The
 * cancel button removes the transfer from the manager, and pausing or dismissing the dialog turns
 * off opening the file after download.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.transfer.O2TransferManager;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;

import java.io.File;

public class O2TransferDialog extends O2Dialog {

	protected File localFile;

	protected O2File remoteFile;

	protected long fileSize;

	protected ProgressBar progressBar;

	protected TextView transferSize;
	protected TextView transferPercent;



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The superclass builds the dialog; the cast to AlertDialog is needed so the custom view
		// can be set with setView.
		AlertDialog dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
		
		// set main view
		view = activity.getLayoutInflater().inflate(R.layout.o2_transfer_dialog, null);

		progressBar = (ProgressBar)view.findViewById(R.id.transfer_progress);

		// A maximum of 100 lets setProgress pass the whole-number percentage straight to the bar.
		progressBar.setMax(100);

		ImageButton cancelButton = (ImageButton)view.findViewById(R.id.transfer_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

				// The local file is checked first. The with methods null out the other field, so
				// only one branch applies.
				if (localFile != null) {
					application.getTransferManager().removeUpload(localFile.getAbsolutePath());
				} else if (remoteFile != null) {
					application.getTransferManager().removeDownload(remoteFile.getID());

					// Only a folder items host is asked to delete its local copy for the cancelled
					// download; other hosts just lose the transfer.
					if (activity instanceof O2FolderItemsActivity) {
						((O2FolderItemsActivity)activity).deleteLocalFile(remoteFile);
					}
				}
			}
		});
		
		transferSize = (TextView)view.findViewById(R.id.transfer_size_status);
		// This placeholder shows until the first setTransferredSize call replaces it.
		if (remoteFile != null) {
			transferSize.setText(O2Resources.PREPARING_TO_DOWNLOAD);
		} else {
			transferSize.setText(O2Resources.PREPARING_TO_UPLOAD);
		}
		transferPercent = (TextView)view.findViewById(R.id.transfer_percent_status);

		dialog.setView(view);

		dialog.setOnKeyListener(disableDialogDismissOnKeyListener);

		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clearing the open-after-download flag here means a download that finishes while the
		// screen is paused is not opened automatically.
		if (remoteFile != null) {
			O2DownloadTask downloadTask = application.getTransferManager().getDownloadTask(remoteFile.getID());

			if (downloadTask != null) {
				downloadTask.setOpenAfterDownload(false);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (remoteFile != null) {
			O2DownloadTask downloadTask = application.getTransferManager().getDownloadTask(remoteFile.getID());

			if (downloadTask != null) {
				downloadTask.setOpenAfterDownload(false);
			}
		}

		super.onDismiss(dialog);
	}



	public O2TransferDialog withLocalFile(File localFile) {
		// The title and size are taken from the file when it is attached. For uploads, setProgress
		// reads the size again on each update.
		title = localFile.getName();
		fileSize = localFile.length();
		this.localFile = localFile;
		remoteFile = null;
		return this;
	}
	public File getLocalFile() {
		return this.localFile;
	}



	public O2TransferDialog withRemoteFile(O2File remoteFile) {
		title = remoteFile.getName();
		fileSize = remoteFile.getLength();
		this.remoteFile = remoteFile;
		localFile = null;
		return this;
	}

	public O2File getRemoteFile() {
		return this.remoteFile;
	}



	/**
	 * This is the public entry point for progress updates and delegates to the private
	 * setProgress.
	 */
	public O2TransferDialog setTransferredSize(long transferredSize) {
		setProgress(transferredSize);

		return this;
	}

	private O2TransferDialog setProgress(long transferredSize) {
		application = (O2Application)getActivity().getApplication();

		O2TransferManager transferManager = application.getTransferManager();
		O2Cache cache = application.getCache();

		O2DownloadTask downloadTask = null;
		O2UploadTask uploadTask = null;

		// A task lookup can return null, for example once the transfer has been removed. The null
		// task then only changes which status text is chosen at 100%.
		if (remoteFile != null) {
			downloadTask = transferManager.getDownloadTask(remoteFile.getID());
		}
		if (localFile != null) {
			uploadTask = transferManager.getUploadTask(localFile.getAbsolutePath());
		}

		if (localFile != null) {
			fileSize = localFile.length();
		}

	    int transferProgress = 0;

		// A zero size skips the division and leaves the progress at 0%. Otherwise the fraction is
		// truncated: 512 of 2048 bytes gives 25, and 999 of 1000 gives 99, not 100.
		if (fileSize != 0) {
			transferProgress = (int)((transferredSize / (double)fileSize) * 100);
		}

		String transferSizeStatus = "";

		// At 0% the label says it is preparing. For a download it says decrypting instead when the
		// cache's decrypted file does not exist yet.
		if (transferProgress == 0) {
			if (remoteFile != null) {
				transferSizeStatus = O2Resources.PREPARING_TO_DOWNLOAD;
			} else {
				transferSizeStatus = O2Resources.PREPARING_TO_UPLOAD;
			}

			if (remoteFile != null) {
				O2Cache.FileDetails fileDetails = cache.getFileDetails(remoteFile);
				File decryptedFile = fileDetails.getDecryptedFile();

				if (!decryptedFile.exists()) {
					transferSizeStatus = String.format(O2Resources.DECRYPTING, "");
				}
			}
		} else if (transferProgress == 100) {
			transferSizeStatus = O2Resources.PROCESSING;

			// At 100% the label says processing. It says encrypting instead for an upload task, or
			// for a download that will not be opened after finishing.
			if ((downloadTask != null && !downloadTask.willOpenAfterDownload()) || uploadTask != null) {
				transferSizeStatus = String.format(O2Resources.ENCRYPTING, "");
			}
		} else if (remoteFile != null) {
			transferSizeStatus = String.format(O2Resources.DOWNLOADED_PART_OF_PART, O2Utility.calculateSize(transferredSize), O2Utility.calculateSize(fileSize));
		} else if (localFile != null) {
			transferSizeStatus = String.format(O2Resources.UPLOADED_PART_OF_PART, O2Utility.calculateSize(transferredSize), O2Utility.calculateSize(fileSize));
		}

		String transferPercentStatus = String.valueOf(transferProgress) + O2Resources.PERCENT_PUNCTUATION;

		// These views exist only after onCreateDialog, which is why updates must come after the
		// dialog is created.
		transferSize.setText(transferSizeStatus);
		transferPercent.setText(transferPercentStatus);

		progressBar.setProgress(transferProgress);

		return this;
	}

}
