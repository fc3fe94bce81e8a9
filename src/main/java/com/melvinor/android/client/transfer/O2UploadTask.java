/*
 * Uploads a local file into a destination folder. It asks the agent for an upload handle, POSTs
 * the file as multipart to the handle's URL with Commons HttpClient, confirms the upload with the
 * agent to obtain the new file id, and then fetches the resulting O2File. UploadFilePart streams
 * the file in 16 KiB chunks, publishing bytes sent and failing the request on cancellation.
 * Failures are stored in the inherited exception field and the task returns false.
 * copyUploadedFileToCache, which encrypts the local file into the cache, is not called by
 * doInBackground.
 */
package com.melvinor.android.client.transfer;

import android.util.Log;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2UploadHandle;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class O2UploadTask extends O2TransferTask
{
	/**
	 * Set only when the confirmation returned an id and the lookup ran.
	 */
	protected O2File uploadedRemoteFile = null;
	protected File localFile = null;
	protected O2FolderItem parent;

	public O2UploadTask(O2Application application, File localFile, O2FolderItem destination)
	{
		this.callingApplication = application;
		this.localFile = localFile;
		this.parent = destination;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			O2Agent agent = callingApplication.getAgent();

			O2UploadHandle uploadHandle = agent.getUploadHandle(this.parent, this.localFile);
			// A null handle fails the task without storing an exception.
			if (uploadHandle == null || isCancelled())
			{
				return false;
			}

			// upload returns true only on HTTP 200; every other status throws.
			if (upload(uploadHandle))
			{
				if (isCancelled())
				{
					return false;
				}

				String uploadedFileId = agent.confirmUpload(uploadHandle, parent, localFile);
				// A null id or a cancellation falls through to the final false.
				if (uploadedFileId != null && !isCancelled())
				{
					this.uploadedRemoteFile = (O2File) agent.getFolderItem(uploadedFileId);
					// Success depends on the agent returning an item for the new id.
					return this.uploadedRemoteFile != null;
				}
			}
		}
		catch (HttpException e)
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
		catch (O2UnexpectedException e)
		{
			this.exception = e;
		}
		catch (O2RuleException e)
		{
			this.exception = e;
		}

		return false;
	}

	protected Boolean upload(O2UploadHandle uploadHandle) throws HttpException, IOException, O2UnexpectedException
	{
		HttpClient httpClient = new HttpClient();
		// Turns off Expect: 100-continue, so the body is sent straight after the headers.
		httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

		PostMethod post = new PostMethod(uploadHandle.getUploadURL());
		try
		{
			// Assemble array of POST parts from MIME data.
			Part[] partArray = new Part[] { new UploadFilePart(localFile) };
			post.setRequestEntity(new MultipartRequestEntity(partArray, post.getParams()));

			// Do actual POST.
			int response = httpClient.executeMethod(post);
			// Only 200 counts as success; even 201 is treated as a failure.
			switch (response)
			{
			case HttpStatus.SC_OK:
				return true;

			default:
				Log.e("O2UploadTask", "Upload failed with POST response code: " + response);
				throw new O2UnexpectedException("Upload failed with POST response code: " + response, new HttpException());
			}
		}
		finally
		{
			// Releases the connection whether the POST succeeded or threw.
			post.releaseConnection();
		}
	}

	/**
	 * Does nothing for a null remote file. It also creates the cache folder when it is missing.
	 */
	protected void copyUploadedFileToCache(O2Application application, O2File remoteFile) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException
	{
		if (remoteFile != null)
		{
			File uploadedFileFolderInO2Cache = application.getCacheFileParentFolder(remoteFile);
			if (!uploadedFileFolderInO2Cache.exists())
			{
				uploadedFileFolderInO2Cache.mkdirs();
			}

			File uploadedFileInO2Cache = childFile(uploadedFileFolderInO2Cache, remoteFile.getName() + ".secure");
			// Removes any earlier cached copy before encrypting.
			uploadedFileInO2Cache.delete();
			application.getCryptor().encrypt(localFile, uploadedFileInO2Cache);
			uploadedFileInO2Cache.setLastModified(remoteFile.getLastModifiedTime());

			// Deletes the local file only when it lies directly in the working directory,
			// comparing absolute paths.
			if (localFile.getParentFile().getAbsolutePath().equals(application.getWorkingDirectory().getAbsolutePath()))
			{
				localFile.delete();
			}
		}
	}

	/**
	 * Same containment check as in O2DownloadTask: a name resolving outside the folder throws
	 * IOException.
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

	/**
	 * Not static, so it can call isCancelled and publishProgress of the enclosing task.
	 */
	protected class UploadFilePart extends FilePart
	{
		UploadFilePart(File file) throws FileNotFoundException
		{
			super(file.getName(), file);
		}

		/*
		 * Overridden to check whether the upload has been cancelled during the data transfer and to publish the progress.
		 * @see org.apache.commons.httpclient.methods.multipart.FilePart#sendData(java.io.OutputStream)
		 */
		@Override
		protected void sendData(OutputStream outputStream) throws IOException
		{
			InputStream reader = this.getSource().createInputStream();
			try
			{
				// A zero-length file sends no body bytes.
				if (lengthOfData() == 0)
				{
					return;
				}

				final int chunkSize = 16384;
				byte data[] = new byte[chunkSize];

				long bytesWritten = 0;

				while (true)
				{
					// read returns -1 at end of file, which ends the part.
					long bytesRead = reader.read(data);
					if (bytesRead <= 0)
					{
						return;
					}
					else
					{
						outputStream.write(data, 0, (int) bytesRead);
						data = new byte[chunkSize];
						bytesWritten += bytesRead;
						// Progress counts the bytes of this part sent so far.
						publishProgress(bytesWritten);
					}

					// Cancellation stops after the current chunk and fails the request, as the
					// server would otherwise wait for the rest of the body.
					if (isCancelled())
					{
						throw new InterruptedIOException("Upload cancelled");
					}
				}
			}
			catch (IOException e)
			{
				// A failed read or write fails the request, so the upload is not reported done.
				e.printStackTrace();
				throw e;
			}
			finally
			{
				reader.close();
			}
		}
	}

	public static class O2UploadException extends O2Exception
	{
		private static final long serialVersionUID = 1L;

		public O2UploadException(String message, Throwable cause,
				O2Exception.ReasonCode exceptionReasonCode)
		{
			super(message, cause, exceptionReasonCode);
		}
	}
}
