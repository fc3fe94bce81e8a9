/*
 * Downloads a remote file into a folder for that file under the application's working directory.
 * It resumes from the bytes already on disk, and unless the file is to be opened afterwards it
 * encrypts the result into a ".secure" copy and deletes the plain file. doInBackground checks free
 * space, builds the target path with prepareDecryptedFile and then calls download in a loop. A
 * connection failure or a short stream raises O2DownloadException with
 * UNABLE_TO_CONNECT_TO_SERVER, which makes the loop wait five seconds and resume. The
 * open-after-download flag is read only after the bytes are complete, so changing it during the
 * transfer still decides whether encryption happens. Failures are stored in the inherited
 * exception field and the task returns false.
 */
package com.melvinor.android.client.transfer;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class O2DownloadTask extends O2TransferTask
{
	/**
	 * Plain downloaded file, set by prepareDecryptedFile; it grows across attempts and is deleted
	 * once encrypted.
	 */
	protected File decryptedFile = null;
	/**
	 * Set by encryptDownloadedFile to the name of the plain file plus ".secure", in the same
	 * folder.
	 */
	protected File encryptedFile = null;
	/**
	 * When true at the end of the transfer, the plain file is kept and no encryption runs.
	 */
	protected Boolean openAfterDownload = false;

	protected O2DownloadTask(O2Application application, O2File remoteFile)
	{
		callingApplication = application;
		this.remoteFile = remoteFile;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			// Needs the remote length plus a margin, as computed in O2TransferTask.
			if (!hasEnoughStorageSpace(this.remoteFile.getLength()))
			{
				// Stored rather than thrown, so the caller reads it from the exception field.
				exception = new O2StorageLimitReachedException();
				return false;
			}

			if (isCancelled())
			{
				return false;
			}

			// A false result from O2Utility.createFile ends the task with no exception stored.
			if (!prepareDecryptedFile())
			{
				return false;
			}

			// The length on disk is the progress marker. With a remote length of 1000 and 400
			// bytes on disk, the next attempt requests from byte 400.
			while (!isCancelled() && decryptedFile.length() < remoteFile.getLength())
			{
				// A fresh URL is asked from the agent on every attempt.
				URL downloadUrl = new URL(callingApplication.getAgent().getDownloadURL(this.remoteFile));

				try
				{
					Boolean success = download(downloadUrl);

					if (success)
					{
						if (!openAfterDownload)
						{
							return encryptDownloadedFile();
						}
						else
						{
							return true;
						}
					}
					else
					{
						// download returns false only when the task was cancelled mid-stream.
						return false;
					}
				}
				catch (FileNotFoundException e)
				{
					// Connection errors arrive wrapped as O2DownloadException, so this comes from
					// opening the local file for writing, which a retry does not mend. The outer
					// handler stores it.
					throw e;
				}
				catch (O2DownloadException e)
				{
					// Only connection failures are retried; any other reason code reaches the
					// outer handler.
					if (e.getReasonCode() == O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER)
					{
						try
						{
							Thread.sleep(5000);
						}
						catch (InterruptedException ee)
						{
							// An interrupted wait ends the task without storing an exception.
							return false;
						}
					}
					else
					{
						throw e;
					}
				}
			}

			// The loop is skipped when the local file is already complete, as for an empty remote
			// file.
			if (!isCancelled())
			{
				if (!openAfterDownload)
				{
					return encryptDownloadedFile();
				}
				return true;
			}
		}
		catch (O2DownloadException e)
		{
			this.exception = e;
		}
		catch (MalformedURLException e)
		{
			this.exception = e;
		}
		catch (IOException e)
		{
			this.exception = e;
		}
		catch (O2NetworkException e)
		{
			this.exception = e;
		}
		catch (O2InvalidSessionException e)
		{
			this.exception = e;
		}
		catch (O2RuleException e)
		{
			this.exception = e;
		}
		catch (O2UnexpectedException e)
		{
			this.exception = e;
		}
		catch (InvalidKeyException e)
		{
			this.exception = e;
		}
		catch (NoSuchAlgorithmException e)
		{
			this.exception = e;
		}
		catch (NoSuchPaddingException e)
		{
			this.exception = e;
		}
		catch (InvalidAlgorithmParameterException e)
		{
			this.exception = e;
		}

		// Reached after a caught exception, or on cancellation.
		return false;
	}

	public Boolean willOpenAfterDownload()
	{
		return this.openAfterDownload;
	}

	/**
	 * Returns this so calls can be chained onto the task.
	 */
	public O2DownloadTask setOpenAfterDownload(Boolean openAfterDownload)
	{
		this.openAfterDownload = openAfterDownload;
		return this;
	}

	/**
	 * Both the plain and the encrypted file live in this folder, named from O2Android.getTagId of
	 * the remote id.
	 */
	protected File getLocalFileFolder()
	{
		File cacheDirectory = callingApplication.getWorkingDirectory();
		final String remoteFileId = O2Android.getTagId(remoteFile.getID());
		return new File(cacheDirectory, remoteFileId);
	}

	/**
	 * Throws IOException when the remote name would resolve outside the file's folder.
	 */
	protected Boolean prepareDecryptedFile() throws IOException
	{
		this.decryptedFile = childFile(getLocalFileFolder(), remoteFile.getName());
		return O2Utility.createFile(decryptedFile);
	}

	/**
	 * Compares canonical paths and adds a trailing separator so that a sibling such as "/w/abc2"
	 * does not pass as inside "/w/abc". For example, the name "../x" in "/w/abc" resolves to
	 * "/w/x" and is rejected.
	 */
	private static File childFile(File folder, String name) throws IOException
	{
		File child = new File(folder, name);
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
		{
			folderPath = folderPath + File.separator;
		}
		if (!child.getCanonicalPath().startsWith(folderPath))
		{
			throw new IOException("Invalid file name: " + name);
		}
		return child;
	}

	protected Boolean download(URL downloadUrl) throws O2NetworkException, O2InvalidSessionException, O2RuleException, O2UnexpectedException,
			IOException, MalformedURLException, O2DownloadException
	{
		HttpURLConnection downloadHttpUrlConnection;
		InputStream downloadStream;
		try
		{
			downloadHttpUrlConnection = (HttpURLConnection) downloadUrl.openConnection();

			// Starts from zero when no partial file exists.
			long byteOffset = 0;
			if (decryptedFile.exists())
			{
				byteOffset = this.decryptedFile.length();
			}
			// Asks for the rest of the file. With 400 bytes on disk, the header is "bytes=400-".
			downloadHttpUrlConnection.setRequestProperty("Range", "bytes=" + byteOffset + "-");
			downloadStream = new BufferedInputStream(downloadHttpUrlConnection.getInputStream());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new O2DownloadException(this.remoteFile, O2Resources.NETWORK_EXCEPTION_ERROR, e,
					O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
		}

		OutputStream decryptedFileWriter = null;

		final int chunkSize = 16384;

		try
		{
			// Appends when earlier bytes exist; otherwise it writes from the start.
			decryptedFileWriter = new FileOutputStream(decryptedFile, this.decryptedFile.length() > 0);
			byte data[] = new byte[chunkSize];
			long bytesRead = 0;
			long bytesReceived = 0;
			while (true)
			{
				// readDownloadStream turns read errors into connection failures, and it returns -1
				// at end of stream, which leaves the loop.
				bytesRead = readDownloadStream(downloadStream, data);
				if (bytesRead > 0)
				{
					// Cancellation is noticed only after a chunk arrives; the finally block still
					// closes both streams.
					if (isCancelled())
					{
						return false;
					}

					decryptedFileWriter.write(data, 0, (int) bytesRead);
					bytesReceived += bytesRead;
					data = new byte[chunkSize];
					// Reports the total length on disk, so the progress includes bytes from
					// earlier attempts.
					publishProgress(decryptedFile.length());
				}
				else
				{
					break;
				}
			}

			// A stream that ends before the length the server announced is reported as a
			// connection failure, so that doInBackground resumes from the bytes on disk.
			if (bytesReceived < downloadHttpUrlConnection.getContentLength())
			{
				// If getContentLength returns -1 for an unknown length, this check never fires.
				// With 600 announced and 250 received, it throws.
				throw new O2DownloadException(this.remoteFile, O2Resources.NETWORK_EXCEPTION_ERROR, null,
						O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
			}

			// Copies the remote modification time onto the local file.
			decryptedFile.setLastModified(remoteFile.getLastModifiedTime());
			publishProgress(decryptedFile.length());
			return true;
		}
		finally
		{
			// Runs on every path, including cancellation and the short-stream exception.
			downloadHttpUrlConnection.disconnect();
			if (downloadStream != null)
			{
				downloadStream.close();
			}
			if (decryptedFileWriter != null)
			{
				decryptedFileWriter.flush();
				decryptedFileWriter.close();
			}
		}
	}

	/**
	 * Always returns true when it completes; an encryption or file failure propagates as an
	 * exception to doInBackground.
	 */
	protected Boolean encryptDownloadedFile() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException
	{
		encryptedFile = new File(getLocalFileFolder(), this.decryptedFile.getName() + ".secure");
		callingApplication.getCryptor().encrypt(this.decryptedFile, this.encryptedFile);
		encryptedFile.setLastModified(this.remoteFile.getLastModifiedTime());
		// The plain copy is removed only after encrypt has returned.
		decryptedFile.delete();
		return true;
	}

	/**
	 * Wraps read errors with an empty message and the retryable reason code.
	 */
	protected long readDownloadStream(InputStream downloadStream, byte[] buffer) throws O2DownloadException, IOException
	{
		try
		{
			return downloadStream.read(buffer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new O2DownloadException(this.remoteFile, "", e,
					O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
		}
	}

	/**
	 * The reason code is what doInBackground inspects to decide whether to retry.
	 */
	public static class O2DownloadException extends O2Exception
	{
		private static final long serialVersionUID = 1L;

		public O2DownloadException(O2File remoteFile, String message, Throwable cause,
				O2Exception.ReasonCode exceptionReasonCode)
		{
			super(message, cause, exceptionReasonCode);
		}
	}
}
