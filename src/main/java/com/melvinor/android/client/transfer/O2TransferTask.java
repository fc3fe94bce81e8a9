/*
 * Holds what upload and download tasks share: the remote file, the application, the exception a
 * failed run stores, and a free-space check. Progress values are byte counts as Long, and the
 * result is a Boolean.
 */
package com.melvinor.android.client.transfer;

import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2File;

import java.io.IOException;

public abstract class O2TransferTask extends AsyncTask<Void, Long, Boolean>
{
	protected O2File remoteFile = null;

	protected O2Application callingApplication;

	protected Exception exception;

	private final static double encryptionOverheadLimit = 0.01; // 1%

	private final static long oneHundredMB = 104857600;

	/**
	 * Requires the size plus a margin of the larger of 100 MiB and 1% of the size to be strictly
	 * below the available space. For a 20 GB file the 1% margin, 200 MB, is the one used.
	 */
	protected boolean hasEnoughStorageSpace(long fileToTransferSize)
	{
		long maxOverheadSize = oneHundredMB;

		if (fileToTransferSize * encryptionOverheadLimit > oneHundredMB)
		{
			maxOverheadSize = (long) (fileToTransferSize * encryptionOverheadLimit);
		}

		if (fileToTransferSize + maxOverheadSize < O2Android.getAvailableStorageSpace())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/** Exception that signals there is not enough storage space for a transfer. */
	public static class O2StorageLimitReachedException extends IOException
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The message comes from O2Resources.
		 */
		public O2StorageLimitReachedException()
		{
			super(O2Resources.STORAGE_LIMIT_REACHED_ERROR);
		}
	}
}
