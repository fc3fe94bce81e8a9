/*
 * Application object that holds the app-wide services (preferences, security, crypto, transfers,
 * cache, per-user metadata), the SDK agent, and flags that must outlive single activities:
 * browsing, pending PIN lock and saved session. init() builds the services in dependency order,
 * picks the agent from a bundled properties resource and deletes loose files in the cache
 * directory; it runs at startup and again when login() resets the app. prepareUser() builds the
 * per-user metadata manager, restarts the background metadata update task and prepares that user's
 * working directory. The helpers map remote files to local paths and reject paths that resolve
 * outside the working directory, and they collect or delete cached files.
 */
package com.melvinor.android.client.OxygenV2;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.metadata.O2MetadataManager;
import com.melvinor.android.client.metadata.O2UpdateMetadataTask;
import com.melvinor.android.client.security.O2Cryptor;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.transfer.O2TransferManager;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2ClipBoard;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2AgentFactory;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2PINLockInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

public class O2Application extends Application {
	/**
	 * Sent as intent actions through name(), so the constant names are the action strings.
	 */
	public enum BroadcastActions{
		FINISH,
		EXIT,
		EXTERNAL_UPLOAD_FINISHED,
		EXIT_FILE_SHARE,
	};

	public static final String OXYGEN_QA = "QA";
	public static final String OXYGEN_INT = "INT";
	public static final String OXYGEN_PROD = "Oxygen";

	private static final String PRODUCT_NAME = "productName";
	private static final String SERVER_URL = "serverURL";

	private O2TransferManager transferManager = null;
	private O2MetadataManager metadataManager = null;
	private O2SecurityManager securityManager = null;
	private O2Cryptor cryptor = null;
	private O2PreferenceManager preferenceManager = null;
	private O2Cache cache = null;
	private O2ClipBoard clipBoard = null;
	private Boolean isBrowsingInApplication = false;
	private Boolean shouldShowPinLock =  false;// If the application is paused except a pin setup/ confirm/ pinlock activity should be launched
	private Boolean hasSessionInfo = false; // saved sessioninfos
	private O2Agent agent;
	private File workingDirectory;
	private O2UpdateMetadataTask updateMetadataTask;

	public Boolean getHasSessionInfo() {
		return hasSessionInfo;
	}

	public void setHasSessionInfo(Boolean hasSessionInfo) {
		this.hasSessionInfo = hasSessionInfo;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	    init();
	}

	public void init(){
		// The instance is not kept.
		new O2Resources(this);

		// Order matters: security needs preferences, and the cryptor needs security.
		preferenceManager = new O2PreferenceManager(this);
		securityManager = new O2SecurityManager(preferenceManager);
		cryptor = new O2Cryptor(securityManager);
		transferManager = new O2TransferManager();
		cache = new O2Cache(this);
		// prepareAgent writes to the preference manager, so it must come after it is built.
		prepareAgent();
		cleanTempFiles();
	}

	private void prepareAgent(){
		Properties configFile = new Properties();
		// try-with-resources closes the stream even when loading fails.
		try (InputStream config = getResources().openRawResource(R.raw.oxygen)) {
			configFile.load(config);
		} catch (Resources.NotFoundException e) {
			agent = O2AgentFactory.createAndroidO2Agent();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing key gives null, and so does a failed load, which leaves both values null.
		String agentType = configFile.getProperty(PRODUCT_NAME);
		String serverURL = configFile.getProperty(SERVER_URL);

		preferenceManager.setProductMode(agentType);
		// Only the exact name "Oxygen" gets the default agent; any other value, null included,
		// gets an agent for serverURL.
		if(agentType!=null && agentType.equals(OXYGEN_PROD)){ // For the production version
			agent= O2AgentFactory.createAndroidO2Agent();
		}else{ // For other versions
			agent = O2AgentFactory.createAndroidO2AgentCustomURL(serverURL);
		}
	}

	private void cleanTempFiles(){
		File cacheDir = getCacheDir();
		File[] tempFiles = cacheDir.listFiles();
		// Only plain files directly under the cache directory are deleted; subfolders and their
		// contents stay.
		for(File tempFile : tempFiles){
			if(tempFile.isFile())
				tempFile.delete();
		}
	}

	public void prepareUser(String oxygenID){
		// Rebuilt when the user changes or after a logout stopped the updates, so calling again
		// with the same ID otherwise keeps the running manager and updates.
		if(metadataManager==null || !TextUtils.equals(metadataManager.getUserOxygenID(), oxygenID) || updateMetadataTask.isCancelled()){
			metadataManager = new O2MetadataManager(this, oxygenID);
			metadataManager.setRecurringDeleteDBOrphans();

			startMetadataUpdates();

			prepareWorkingDirectory(oxygenID);
		}
	}



	public O2Agent getAgent() {
		return agent;
	}

	public File getWorkingDirectory() {
		return workingDirectory;
	}

	public O2TransferManager getTransferManager(){
		return transferManager;
	}

	public O2MetadataManager getMetadataManager() {
		return metadataManager;
	}

	public O2SecurityManager getSecurityManager(){
		return securityManager;
	}

	public O2Cryptor getCryptor(){
		return cryptor;
	}

	public O2PreferenceManager getPreferenceManager(){
		return preferenceManager;
	}

	public O2Cache getCache(){
		return cache;
	}

	public O2ClipBoard getClipboard(){
		return clipBoard;
	}

	public File getCacheFileParentFolder(O2File remoteFile){
		// The folder name comes from the file ID through getTagId.
		String folderId = O2Android.getTagId(remoteFile.getID());
		File parentFolder = new File(workingDirectory, folderId);
		// The check is skipped while workingDirectory is null, before prepareUser; an ID that
		// resolves to "../x" lands outside the directory and throws.
		if(workingDirectory != null && !isWithin(workingDirectory, parentFolder))
			throw new IllegalArgumentException("Invalid folder id: " + folderId);
		return parentFolder;
	}
	public File getDecryptedCachedFile(O2File remoteFile){
		File parentFolder = getCacheFileParentFolder(remoteFile);
		File cachedFile = new File(parentFolder, remoteFile.getName());
		// For example, a name of "../../a" resolves above parentFolder and is rejected.
		if(!isWithin(parentFolder, cachedFile))
			throw new IllegalArgumentException("Invalid file name: " + remoteFile.getName());
		return cachedFile;
	}

	private static boolean isWithin(File base, File file){
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Canonical paths resolve ".." and links; the added separator stops a sibling such as
			// ".../Files2" matching base ".../Files". An IOException counts as outside.
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	// data that need to live through activities within the application because of browsing subfolders
	public Boolean isBrowsing(){
		return isBrowsingInApplication;
	}

	public void setIsBrowsing(Boolean isBrowsing){
		this.isBrowsingInApplication = isBrowsing;
	}

	public boolean shouldShowPinLock(){
		return shouldShowPinLock && !isBrowsingInApplication;
	}

	public boolean isPinlockEnforcedByServer() throws O2NetworkException, O2InvalidSessionException, O2RuleException, O2UnexpectedException{
		// Any SDK exception from the server call goes to the caller.
		O2PINLockInfo pinlockInfo = agent.getPINLockInfo();
		return pinlockInfo.isPINLockEnforced();

	}

	//in the cases that you wanna call this from application eg. onPause inside the activity, think about setting it from there
	public void setShouldShowPinLock(Boolean shouldShowPinLock){
		// Nothing changes without an active PIN; false is always stored, and true only when not
		// browsing. For example, PIN active and browsing with true leaves the flag unchanged.
		if(getSecurityManager().isPinActive() && (shouldShowPinLock && !isBrowsingInApplication || !shouldShowPinLock))
			this.shouldShowPinLock = shouldShowPinLock;
	}


	/**
	 * Walks the tree recursively and collects files whose names end in ".secure" or ".secure.new".
	 */
	public void getEncryptedCacheFiles(File folderOrFile, List<File> encryptedCacheFiles){
		if(folderOrFile.isDirectory()){
			File[] foldersOrFiles = folderOrFile.listFiles();
			for(File file : foldersOrFiles){
				getEncryptedCacheFiles(file, encryptedCacheFiles);
			}
		} else if (folderOrFile.isFile()) {
			String fileName = folderOrFile.getName();
			if(fileName.endsWith(".secure") || fileName.endsWith(".secure.new")){
				encryptedCacheFiles.add(folderOrFile);
			}
		}
	}

	public void getDecryptedCacheFiles(File folderOrFile, List<File> decryptedCacheFiles){
		if(folderOrFile.isDirectory()){
			File[] foldersOrFiles = folderOrFile.listFiles();
			for(File file : foldersOrFiles){
				getDecryptedCacheFiles(file, decryptedCacheFiles);
			}
		} else if (folderOrFile.isFile()) {
			String fileName = folderOrFile.getName();
			// Only an exact ".secure" ending is left out, so ".secure.new" files appear in both
			// lists.
			if(!fileName.endsWith(".secure")){
				decryptedCacheFiles.add(folderOrFile);
			}
		}
	}



	public void login(O2Activity activity){
		final O2Activity finalActivity= activity;
		final O2Application application = (O2Application) activity.getApplication();
			// Run on the UI thread so background task callbacks can call login.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stopping the cleanup and the update task before the user is removed leaves
					// the task cancelled, so a later prepareUser rebuilds the manager.
					O2MetadataManager.cancelRecurringDeleteDBOrphans(finalActivity);
					application.stopMetadataUpdates();
					Intent startSessionActivityIntent = new Intent(finalActivity, O2SessionActivity.class);
					// If file share activity, then reopen this activity
					if(finalActivity instanceof O2FileShareActivity){
						Intent fileShareActivityIntent = finalActivity.getIntent();
						Bundle bundle = new Bundle();
						// The original share intent goes with the session screen so the share can
						// be reopened after login.
						bundle.putParcelable(O2SessionActivity.FILE_SHARE_INTENT, fileShareActivityIntent);
						startSessionActivityIntent.putExtras(bundle);
					}
					application.getPreferenceManager().removeSession();
					application.getPreferenceManager().removeUser();
					application.setHasSessionInfo(false);
					// Rebuilds the services and the agent; metadataManager and workingDirectory
					// are left as they are.
					application.init(); // Reset everything
					finalActivity.startActivity(startSessionActivityIntent);

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(O2Application.BroadcastActions.FINISH.name());
					finalActivity.sendBroadcast(broadcastIntent);


				}
			});
	}

	public void stopMetadataUpdates() {
		if(updateMetadataTask!=null)
			updateMetadataTask.cancel(true);
	}

	public void startMetadataUpdates() {
		// The previous task is cancelled first, so at most one update task is started from here.
		stopMetadataUpdates();
		updateMetadataTask = new O2UpdateMetadataTask(this);
		// It loops until cancelled: on the serial executor it would hold back every other task.
		updateMetadataTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void prepareWorkingDirectory(String userOxygenID){
		// The path is <external cache>/<oxygenID>/Files.
		workingDirectory = new File(getExternalCacheDir(), userOxygenID+"/Files");
		// listFiles gives null when the directory does not exist yet; only top-level files are
		// deleted.
		File[] tempFiles = workingDirectory.listFiles();
		if(tempFiles!=null)
			for(File tempFile : tempFiles){
				if(tempFile.isFile())
					tempFile.delete();
			}

		// The key is made only when no PIN is active and neither the IV key nor the hashed key is
		// stored.
		if(!securityManager.isPinActive() && preferenceManager.getSecretIVKey()==null && preferenceManager.getHashedKey()==null){ //If no pin is active and i use secret encryption save the secretIV Key
			// Files cached under an earlier key can no longer be decrypted, so clear the cache
			deleteCacheFiles();
			preferenceManager.putString(preferenceManager.getSecretIVKeyStringKey(), securityManager.generateKey());
		}

		// A plain file at this path is removed so that mkdirs can create the directory.
		if(workingDirectory.exists() && !workingDirectory.isDirectory() && !workingDirectory.delete())
			Log.e(O2Application.class.getName(), "Bad cache not deleted properly!");
		if(!workingDirectory.exists() && !workingDirectory.mkdirs())
			Log.e(O2Application.class.getName(), "Cache directory not created properly!");
	}



	/**
	 * Deletes everything under the working directory depth-first with an explicit stack, but keeps
	 * the directory itself. Example: root holds folder d, which holds file f. Root is pushed, then
	 * d, then f; f is deleted; d is listed again, found empty and deleted; root is then empty and
	 * the loop stops.
	 */
	public void deleteCacheFiles(){
		Stack<File> stack = new Stack<File>();
		stack.push(workingDirectory);
		while(!stack.isEmpty()){
			// A null workingDirectory, as before prepareUser, is simply popped, so the loop ends.
			if(stack.lastElement()==null || !stack.lastElement().exists())
				stack.pop();
			else if(!stack.lastElement().isDirectory()){
				stack.pop().delete();
			} else {
				File[] currentFileList = stack.lastElement().listFiles();
				if(currentFileList.length > 0){
					for(File currentFile : currentFileList){
						stack.push(currentFile);
					}
				} else {
					// The working directory is never popped, so it stays in place with nothing
					// left inside it.
					if(stack.peek().equals(workingDirectory))
						break;
					stack.pop().delete();
				}
			}
		}

	}

}
