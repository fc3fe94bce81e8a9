/*
 * Keeps client session state: FileDetails per file ID, cached child lists per parent folder ID, an
 * online flag and a map of MIME type icons. getFileDetails does most of the work. It reuses or
 * creates a FileDetails and resets its decrypted path from the application. It then sets its
 * FileState from active transfers, from which of the plain, .secure and .secure.new local files
 * exist, and from whole-second timestamps compared by the FileDetails helpers. serializeToFile and
 * restoreFromFile store and reload the cache; the transient application and icon fields are not
 * written, so a restored object holds null for both.
 */
package com.melvinor.android.client.metadata;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-session cache of file states, cached folder listings and MIME type icons. The object is
 * written to and read from disk with Java serialization, without the application and the icons.
 */
public class O2Cache implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This enum represents possible states of a substrate file:
	 * <ul>
	 * <li>substrate file exists only in Oxygen Cloud</li>
	 * <li>an unencrypted, decrypted copy of substrate file exists locally (on device)</li>
	 * <li>decrypted copy of substrate file has local modifications that are not synchronized to Oxygen Cloud</li>
	 * <li>decrypted copy of substrate file is currently transferred from/to Oxygen Cloud</li>
	 * <li>an error state</li>
	 * </ul>
	 *
	 */
	public enum FileState {
		CLOUD, LOCAL, DIRTY, TRANSFERRING, ERROR
	}
	
	/**
	 * Encapsulates any details about a forefront file in terms of substrate file's state.
	 *
	 */
	public static class FileDetails implements Serializable {
		private static final long serialVersionUID = 1L;
		private FileState state = FileState.CLOUD;
		private String id = "";
		/**
		 * Base path of the local copies: getDecryptedFile uses it as is, getEncryptedFile appends
		 * .secure and getEncryptedNewFile appends .secure.new, so the three files sit side by side
		 * and move together when getFileDetails resets this path.
		 */
		private String decryptedFilePath = "";
		private String errorMessage = "";
		
		public FileDetails(String id) {
			this.id = id;
		}
		
		public FileDetails(String id, FileState state) {
			this.id = id;
			this.state = state;
		}
		
		public FileDetails(String id, FileState state, String decryptedFilePath) {
			this.id = id;
			this.state = state;
			this.decryptedFilePath = decryptedFilePath;
		}
		
		public FileDetails(String id, FileState state, String decryptedFilePath, String errorMessage) {
			this.id = id;
			this.state = state;
			this.decryptedFilePath = decryptedFilePath;
			this.errorMessage = errorMessage;
		}
		
		/**
		 * Leaves state at CLOUD and errorMessage at its default; each constructor likewise keeps
		 * the defaults for any field it does not take.
		 */
		public FileDetails(String id, String decryptedFilePath) {
			this.id = id;
			this.decryptedFilePath = decryptedFilePath;
		}
		
		public String getId() {
			return id;
		}
		
		public FileState getState() {
			return state;
		}
		
		public FileDetails setState(FileState state) {
			this.state = state;
			return this;
		}
		
		public FileDetails setDecryptedFilePath(String decryptedFilePath) {
			this.decryptedFilePath = decryptedFilePath;
			return this;
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}
		public FileDetails setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			return this;
		}
		
		public File getEncryptedFile() {
			return new File(decryptedFilePath + ".secure");
		}
		
		public File getEncryptedNewFile() {
			return new File(decryptedFilePath + ".secure.new");
		}
		
		public File getDecryptedFile() {
			return new File(decryptedFilePath);
		}
		
		/**
		 * Each timestamp check below truncates the file's modification time to whole seconds and
		 * compares it with lastModifiedTime; it is false when the file is missing or
		 * lastModifiedTime is zero or negative. Recent means not older (>=), dirty means strictly
		 * newer (>) and outdated means strictly older (<), so dirty and outdated are never both
		 * true for one file.
		 */
		public Boolean hasRecentDecryptedCopy(long lastModifiedTime) {
			File decryptedFile = getDecryptedFile();
			// Example: a time of 7432 ms becomes 7000, which is recent but not dirty against 7000,
			// and outdated against 8000.
			long decryptedModifiedTime = decryptedFile.lastModified() / 1000 * 1000;
			return decryptedFile.exists() && lastModifiedTime > 0 && decryptedModifiedTime >= lastModifiedTime;
		}
		
		public Boolean hasDirtyDecryptedCopy(long lastModifiedTime) {
			File decryptedFile = getDecryptedFile();
			long decryptedModifiedTime = decryptedFile.lastModified() / 1000 * 1000;
			return decryptedFile.exists() && lastModifiedTime > 0 && decryptedModifiedTime > lastModifiedTime;
		}
		
		public Boolean hasOutdatedDecryptedCopy(long lastModifiedTime) {
			File decryptedFile = getDecryptedFile();
			long decryptedModifiedTime = decryptedFile.lastModified() / 1000 * 1000;
			return decryptedFile.exists() && lastModifiedTime > 0 && decryptedModifiedTime < lastModifiedTime;
		}
		
		public Boolean hasDirtyEncryptedCopy(long lastModifiedTime) {
			File encryptedFile = getEncryptedFile();
			long encryptedModifiedTime = encryptedFile.lastModified() / 1000 * 1000;
			return encryptedFile.exists() && lastModifiedTime > 0 && encryptedModifiedTime > lastModifiedTime;
		}
		
		public Boolean hasOutdatedEncryptedCopy(long lastModifiedTime) {
			File encryptedFile = getEncryptedFile();
			long encryptedModifiedTime = encryptedFile.lastModified() / 1000 * 1000;
			return encryptedFile.exists() && lastModifiedTime > 0 && encryptedModifiedTime < lastModifiedTime;
		}
		
		public Boolean hasRecentEncryptedNewCopy(long lastModifiedTime) {
			File encryptedNewFile = getEncryptedNewFile();
			long encryptedNewModifiedTime = encryptedNewFile.lastModified() / 1000 * 1000;
			return encryptedNewFile.exists() && lastModifiedTime > 0 && encryptedNewModifiedTime >= lastModifiedTime;
		}
		
		public Boolean hasDirtyEncryptedNewCopy(long lastModifiedTime) {
			File encryptedNewFile = getEncryptedNewFile();
			long encryptedNewModifiedTime = encryptedNewFile.lastModified() / 1000 * 1000;
			return encryptedNewFile.exists() && lastModifiedTime > 0 && encryptedNewModifiedTime > lastModifiedTime;
		}
		
		public Boolean hasOutdatedEncryptedNewCopy(long lastModifiedTime) {
			File encryptedNewFile = getEncryptedNewFile();
			long encryptedNewModifiedTime = encryptedNewFile.lastModified() / 1000 * 1000;
			return encryptedNewFile.exists() && lastModifiedTime > 0 && encryptedNewModifiedTime < lastModifiedTime;
		}
		
	}
	
	// Application-scope, reference-only.
	private transient O2Application application;
	/**
	 * Keyed by O2File ID; entries are put only by getFileDetails and dropped by removeFileDetails
	 * or clear.
	 */
	private Map<String, FileDetails> filesDetails;
	
	private Boolean isOnline;
	/**
	 * Child lists per parent folder ID; the map keeps the list objects callers pass in and hands
	 * the same objects back, so changing a returned list changes the cache.
	 */
	private Map<String, List<O2FolderItem>> folderItemsChildrens;
	
	private transient Map<ResolveInfo, Drawable> mimeTypeIcons;
	
	public O2Cache(O2Application application) {
		this.application = application;
		this.filesDetails = new HashMap<String, FileDetails>();
		this.folderItemsChildrens = new HashMap<String, List<O2FolderItem>>();
		this.mimeTypeIcons = new HashMap<ResolveInfo, Drawable>();
		this.isOnline = true;
	}
	
	/**
	 * Swaps in new empty maps instead of emptying the old ones, so maps or lists handed out
	 * earlier keep their contents; application is kept and isOnline returns to true.
	 */
	public void clear() {
		this.filesDetails = new HashMap<String, FileDetails>();
		this.folderItemsChildrens = new HashMap<String, List<O2FolderItem>>();
		this.mimeTypeIcons = new HashMap<ResolveInfo, Drawable>();
		this.isOnline = true;
	}
	
	public Boolean isOnline() {
		return isOnline;
	}
	
	public void setOnlineState(Boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	public List<O2FolderItem> getChildFolderItems(String parentId) {
		return folderItemsChildrens.get(parentId);
	}
	
	public void setChildFolderItems(String parentId, List<O2FolderItem> o2FolderItems) {
		folderItemsChildrens.put(parentId, o2FolderItems);
	}
	
	public void removeChildFolderItems(String parentId) {
		folderItemsChildrens.remove(parentId);
	}
	
	/**
	 * The parent's list must already be cached, because it is fetched and changed in place; with
	 * no list this raises NullPointerException.
	 */
	public void addChildFolderItem(String parentId, O2FolderItem o2FolderItem) {
		List<O2FolderItem> items = getChildFolderItems(parentId);
		items.add(o2FolderItem);
		setChildFolderItems(parentId, items);
	}
	
	public void removeChildFolderItem(String parentId, O2FolderItem o2FolderItem) {
		List<O2FolderItem> items = getChildFolderItems(parentId);
		items.remove(o2FolderItem);
		setChildFolderItems(parentId, items);
	}
	
	public Map<ResolveInfo, Drawable> getMimeTypeIcons() {
		return mimeTypeIcons;
	}
	
	/**
	 * The stored entry is reused if present, otherwise a new one is made; either way its decrypted
	 * path is reset before any file check. States are tested in a fixed order and the first match
	 * wins: an unfinished download or upload gives TRANSFERRING, an existing .secure.new gives
	 * DIRTY, then the decrypted copy is judged, then the .secure copy, and with no local file the
	 * state is CLOUD.
	 */
	public FileDetails getFileDetails(O2File o2File) {
		FileDetails fileDetails = filesDetails.get(o2File.getID());
		File decryptedFile = application.getDecryptedCachedFile(o2File);
		
		if (fileDetails == null) {
			fileDetails = new FileDetails(o2File.getID(), FileState.CLOUD, decryptedFile.getAbsolutePath());
		}
		
		fileDetails.setDecryptedFilePath(decryptedFile.getAbsolutePath());
		
		File encryptedFile = fileDetails.getEncryptedFile();
		File encryptedNewFile = fileDetails.getEncryptedNewFile();
		
		// The preference key joins a fixed prefix with the file ID; its stored time is the
		// reference for spotting edits to the decrypted copy.
		String openedFileKey = application.getPreferenceManager().getOpenedFileKey() + o2File.getID();
		
		long lastModTimeBeforeOpen = application.getPreferenceManager().getLong(openedFileKey);
				
		O2DownloadTask downloadTask = application.getTransferManager().getDownloadTask(o2File.getID());
		O2UploadTask uploadTask = application.getTransferManager().getUploadTask(fileDetails.getDecryptedFile().getAbsolutePath());
		
		// A task counts as active while its status is PENDING or RUNNING; a FINISHED task or no
		// task lets the local file checks decide.
		if ((downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) || (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			fileDetails.setState(FileState.TRANSFERRING);
		} else if (encryptedNewFile.exists()) {
			fileDetails.setState(FileState.DIRTY);
		} else if (decryptedFile.exists()) {
			// Example: with a stored time of 5000 and a decrypted file changed at 7432 ms, 7000 >
			// 5000 gives DIRTY; with a stored time of 0 the dirty test is false and the server's
			// last modified time decides between CLOUD and LOCAL.
			if (fileDetails.hasDirtyDecryptedCopy(lastModTimeBeforeOpen)) {
				fileDetails.setState(FileState.DIRTY);
			} else if (fileDetails.hasOutdatedDecryptedCopy(o2File.getLastModifiedTime())) {
				fileDetails.setState(FileState.CLOUD);
			} else {
				fileDetails.setState(FileState.LOCAL);
			}
		} else if (encryptedFile.exists()) {
			// Only an older .secure copy gives CLOUD; a zero server time makes the outdated test
			// false, so the state is LOCAL.
			if (fileDetails.hasOutdatedEncryptedCopy(o2File.getLastModifiedTime())) {
				fileDetails.setState(FileState.CLOUD);
			} else {
				fileDetails.setState(FileState.LOCAL);
			}
		} else {
			fileDetails.setState(FileState.CLOUD);
		}
		
		// The refreshed entry is put back, so the map holds the last computed state for this ID.
		filesDetails.put(o2File.getID(), fileDetails);
		
		return fileDetails;
	}
	
	public FileDetails removeFileDetails(O2File o2File) {
		return filesDetails.remove(o2File.getID());
	}
	
	/**
	 * Writes the whole cache with Java serialization, including every FileDetails and cached
	 * folder list; IOException reaches the caller.
	 */
	public void serializeToFile(File file) throws IOException {
		FileOutputStream stream = new FileOutputStream(file);
    	try {
    		ObjectOutputStream outputStream = new ObjectOutputStream(stream);
    		outputStream.writeObject(this);
    		// Closing the object stream also closes the file stream, so the second close only
    		// matters when writing fails.
    		outputStream.close();
    	} finally {
    		stream.close();
    	}
	}
	
	/**
	 * Returns null when the file is missing, cannot be read or holds a class that cannot be found,
	 * after printing the stack trace.
	 */
	public static O2Cache restoreFromFile(File file) {
		O2Cache o2Cache = null;
		try {
			FileInputStream stream = new FileInputStream(file);
			try {
				ObjectInputStream inputStream = new ObjectInputStream(stream);
				o2Cache = (O2Cache) inputStream.readObject();
				inputStream.close();
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return o2Cache;
	}
}
