/*
 * Lets the user pick a destination folder for a file or text shared into the app and uploads it
 * there. onCreate builds the view and checks the stored session data, then either starts login or
 * validates the session in the background. onResume then lists the parent folder's items with
 * RetrieveO2FoldersTask, whose result replaces the adapter contents under a write lock. Tapping a
 * folder or space opens a new instance of this activity for that folder and carries any shared
 * text along, while the shared file itself travels through the O2ClipBoard singleton. When an
 * upload ends, an EXIT_FILE_SHARE broadcast makes every open instance that registered its receiver
 * finish.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvinor.android.client.adapter.O2FileShareAdapter;
import com.melvinor.android.client.dialog.O2ConfirmNewFileDialog;
import com.melvinor.android.client.task.O2RetrieveFolderItemsTask;
import com.melvinor.android.client.task.O2ValidateSessionInfoTask;
import com.melvinor.android.client.transfer.O2TransferManager;
import com.melvinor.android.client.transfer.O2TransferTask;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.android.client.utility.O2ClipBoard;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2NetworkException;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.NoSuchPaddingException;

public class O2FileShareActivity extends O2Activity
{
	public static final String FILE_SHARE_INTENT = "fileShareMode";
		
	protected O2FileShareAdapter fileShareAdapter;
	protected ListView folderItemsListView;
    protected RetrieveO2FoldersTask retrieveO2FoldersTask;
	protected BroadcastReceiver exitFileShareReceiver;
	/**
	 * Fair read/write lock; refreshListView(List) holds its write lock while it clears and refills
	 * the adapter.
	 */
	protected ReadWriteLock listViewLock;
	/**
	 * First visible row, saved before a reload and restored after it so the list keeps its scroll
	 * place across refreshes.
	 */
	protected int firstViewablePosition = 0;	
	/**
	 * Folder whose contents are listed and uploaded into, read from the "parent" extra; null
	 * stands for the root, as the busy message in RetrieveO2FoldersTask shows.
	 */
	protected O2FolderItem parent;
	protected View mainView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This share flow is closed by its own EXIT_FILE_SHARE receiver, registered a few lines
        // below, rather than by the base class's finish receiver.
        this.unregisterFinishIntentReceiver();
        this.listViewLock = new ReentrantReadWriteLock(true);
        
        // Besides building the upload button and folder list, this moves a file from the intent's
        // EXTRA_STREAM into O2ClipBoard. Subfolder instances need that, because their intents
        // carry only "parent" and possibly EXTRA_TEXT.
        this.prepareFileShareView();        
        this.registerExitFileShareIntentReceiver();
        // Requires the intent to have extras. An external share intent without a "parent" entry
        // gives null here, which lists the root.
        this.parent = (O2FolderItem) this.getIntent().getExtras().getSerializable("parent");
        
        O2PreferenceManager preferenceManager = this.application.getPreferenceManager();
        
        O2SessionInfo sessionInfo = null;
        
        // Read failures are swallowed and leave sessionInfo null, which takes the login path below
        // just as having no stored session does.
        try
        {
        	sessionInfo = preferenceManager.getStoredSessionInfo();
        }
        catch(IOException e) {}
        catch(ClassNotFoundException e) {}
        
        // Without a stored session or user, login is started and this activity finishes, so
        // nothing gets listed.
        if(sessionInfo == null)
        {
        	this.application.login(this);
        	this.finish();
        	return;
        }
        
        String oxygenId = preferenceManager.getStoredUser();
        
        if(oxygenId == null)
        {
        	this.application.login(this);
        	this.finish();
        	return;
        }
        
        // Validation runs only when the application holds no session yet. Meanwhile onResume shows
        // a busy dialog, and the task's onPostExecute calls onResume again so the folder gets
        // listed.
        if(!this.application.getHasSessionInfo())
        {
            new ValidateO2SessionInfoTask(this.application.getAgent(), sessionInfo, this, oxygenId).execute();
            this.application.setIsBrowsing(true);
        }
    }
	
	/**
	 * Lists the folder only once a session exists; otherwise the validation task started in
	 * onCreate triggers the listing when it succeeds.
	 */
	@Override
    protected void onResume()
    {
    	super.onResume();
    	
    	if(this.application.getHasSessionInfo())
    		this.listFolderItems();
    	else
    		this.dialogManager.showBusyDialog(O2Resources.LOADING_ROOT);
	}

	@Override
	protected void onDestroy()
	{
		this.unregisterExitFileShareIntentReceiver();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the load cannot
        // refresh views of this destroyed activity.
        if(this.retrieveO2FoldersTask != null)
            this.retrieveO2FoldersTask.cancel(true);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.file_share_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Refresh reloads the current folder and cancels any load already running; the item is
		// still passed on to the base class.
		if(item.getItemId() == R.id.refresh)
		{
			this.listFolderItems();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Inflates the layout and wires up both parts before handing the view to the base class's
     * flipper.
     */
    private void prepareFileShareView()
    {
    	this.mainView = this.getLayoutInflater().inflate(R.layout.o2_file_share_activity, null);
    	this.prepareTapHereToUploadButton();
    	this.prepareFolderItemsList();
    	
    	super.addViewToFlipper(this.mainView);
    }
    
    /**
     * Chooses the file to upload: a file from this intent's EXTRA_STREAM replaces the clipboard
     * one, and otherwise the file left by an earlier instance is kept. The sharedFile captured
     * here stays fixed for this screen.
     */
    private void prepareTapHereToUploadButton()
    {
    	File sharedFileFromExtraStream = this.getFileFromExtraStream();

        if(sharedFileFromExtraStream != null)
            O2ClipBoard.getInstance().setSharedFile(sharedFileFromExtraStream);

        final File sharedFile = O2ClipBoard.getInstance().getSharedFile();
    	
    	View.OnClickListener tapHereToUploadOnClickListener = new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
                // With a file, a name clash in the current folder asks first through
                // O2ConfirmNewFileDialog, and otherwise the upload starts at once. Without a file,
                // any shared text goes to the new-file dialog.
                if(sharedFile != null)
    			    if(fileShareAdapter.hasFileOrFolder(sharedFile.getName()))
                        dialogManager.showDialog(new O2ConfirmNewFileDialog().withFile(sharedFile),
                                "O2ConfirmNewFileDialog");
                    else
                        upload(O2ClipBoard.getInstance().getSharedFile());
                else
                    getFileFromExtraText();
			}
        };
        
        View tapToUploadLayout = this.mainView.findViewById(R.id.tap_to_upload_layout);
        tapToUploadLayout.setOnClickListener(tapHereToUploadOnClickListener);
        
        TextView fileNameView = (TextView) tapToUploadLayout.findViewById(R.id.file_name);
        TextView tapHereToUploadView = (TextView) tapToUploadLayout.findViewById(R.id.tap_to_upload);
        
        // With no file, the file-name row collapses to zero height and the prompt is centred
        // vertically in its RelativeLayout.
        if(sharedFile != null)
            fileNameView.setText(O2ClipBoard.getInstance().getSharedFile().getName());
        else
        {
            fileNameView.setHeight(0);

            RelativeLayout.LayoutParams tapHereToUploadParams = (RelativeLayout.LayoutParams)
                    tapHereToUploadView.getLayoutParams();

            tapHereToUploadParams.addRule(RelativeLayout.CENTER_VERTICAL);

            tapHereToUploadView.setLayoutParams(tapHereToUploadParams);
        }
    }
    
    /**
     * Binds the adapter to the list and registers it for a context menu; only folders and spaces
     * react to taps, while files are shown but ignored.
     */
    private void prepareFolderItemsList()
    {
    	this.folderItemsListView = (ListView) this.mainView.findViewById(R.id.file_list);
    	
    	this.fileShareAdapter = new O2FileShareAdapter(this);
    	this.folderItemsListView.setAdapter(this.fileShareAdapter);
    	
    	this.registerForContextMenu(this.folderItemsListView);
    	AdapterView.OnItemClickListener folderOnItemClickListener = new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
                O2FolderItem folderItem = fileShareAdapter.getItem(position);

                if(folderItem.getType() == O2FolderItem.Type.O2Folder
                        || folderItem.getType() == O2FolderItem.Type.O2Space)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parent", folderItem);

                    // Shared text is forwarded only when no file is pending, because the file
                    // already reaches the next screen through the clipboard.
                    if(O2ClipBoard.getInstance().getSharedFile() == null)
                    {
                        Bundle intentBundle = O2FileShareActivity.this.getIntent().getExtras();

                        if(intentBundle != null)
                        {
                            // Shared text may be styled, a CharSequence that is not a String.
                            CharSequence sharedText = intentBundle.getCharSequence(Intent.EXTRA_TEXT);
                            String sharedTextFileContentOrUrl = sharedText == null ? null : sharedText.toString();

                            if(sharedTextFileContentOrUrl != null)
                                bundle.putString(Intent.EXTRA_TEXT, sharedTextFileContentOrUrl);
                        }
                    }

                    application.setIsBrowsing(true);
                    // Each folder opens a new instance with ACTION_SEND, stacking one screen per
                    // level; the EXIT_FILE_SHARE broadcast later finishes each one still open.
                    startActivity(new Intent(getApplicationContext(), O2FileShareActivity.class).putExtras(bundle).setAction(Intent.ACTION_SEND));
                }
			}
        };
        
        this.folderItemsListView.setOnItemClickListener(folderOnItemClickListener);
    }

    /**
     * Offers the intent's EXTRA_TEXT as the content of a new, unnamed file; missing extras or
     * missing text do nothing.
     */
    protected void getFileFromExtraText()
    {
        Bundle extras = this.getIntent().getExtras();

        if(extras != null)
        {
            CharSequence sharedText = extras.getCharSequence(Intent.EXTRA_TEXT);
            String sharedTextFileContentOrUrl = sharedText == null ? null : sharedText.toString();

            if(sharedTextFileContentOrUrl != null)
                this.getDialogManager().showNewFileDialog(null, sharedTextFileContentOrUrl);
        }
    }
    
    /**
     * Turns the EXTRA_STREAM Uri into a local File, or returns null when there is none or it can't
     * be used. A content Uri is resolved through the MediaStore DATA column and a file Uri through
     * its path; either result is refused if it is missing or lies inside this app's data
     * directory. A mailto Uri yields no file; instead its subject plus ".txt" becomes the name and
     * its body the content in the new-file dialog.
     */
    protected File getFileFromExtraStream()
    {
    	File sharedFile = null;
    	Bundle extras = this.getIntent().getExtras();
    	Uri streamFileUrl = null;
    	
    	if(extras != null)
		{
    		streamFileUrl = (Uri)extras.get(Intent.EXTRA_STREAM);
    	
	        if(streamFileUrl == null)
				return sharedFile;
		}
		
		String scheme = streamFileUrl.getScheme();
		
		if (scheme.equals("content"))
		{
			String [] filePathColumn = { MediaStore.MediaColumns.DATA };
			Cursor cursor = this.getContentResolver().query(streamFileUrl, filePathColumn, null, null, null);
	
			// The cursor is closed on both branches, and a query that finds no row leaves
			// sharedFile null.
			if(cursor != null && cursor.moveToFirst())
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
	
				// A provider may give no path, and then there is no file.
				File file = filePath == null ? null : new File(filePath);
				
				if(file != null && file.exists() && !this.isPrivateAppFile(file))
					sharedFile = file;
			}
			else if(cursor != null)
				cursor.close();
		}
		else if (scheme.equals("file"))
		{
			File file = new File(streamFileUrl.getPath());
			
			if (file.exists() && !this.isPrivateAppFile(file))
				sharedFile = file;
		}
		else if (scheme.equals("mailto"))
		{
			MailTo mailTo = MailTo.parse(streamFileUrl.toString());
			String fileName = mailTo.getSubject();
			String mailBody = mailTo.getBody();
			
			this.getDialogManager().showNewFileDialog(fileName == null ? null : fileName + ".txt", mailBody);
		}		
		
		return sharedFile;
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved first. With data
     * dir /data/data/x, the path /data/data/x/files/a counts as private but /data/data/xy does
     * not, because of the separator check. If a path can't be made canonical, the file counts as
     * private and is refused.
     */
    private boolean isPrivateAppFile(File file)
    {
    	try
    	{
    		String dataDir = new File(this.getApplicationInfo().dataDir).getCanonicalPath();
    		String path = file.getCanonicalPath();
    		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    	}
    	catch(IOException e)
    	{
    		return true;
    	}
    }

    public boolean hasFileOrFolder(String fileOrFolderName)
    {
    	return this.fileShareAdapter.hasFileOrFolder(fileOrFolderName);
    }
    
    /**
     * Cancels any running load before starting a new one, so only the latest result refreshes the
     * list.
     */
    private void listFolderItems()
    {
    	if(this.retrieveO2FoldersTask != null)
            this.retrieveO2FoldersTask.cancel(true);
        
    	this.retrieveO2FoldersTask = new RetrieveO2FoldersTask(this.parent);
        this.retrieveO2FoldersTask.execute();
    }
    
    /**
     * A null list from a failed load empties the adapter. Otherwise names starting with "." or "~"
     * are dropped: [".git", "~tmp", "Docs"] shows only Docs.
     */
    private void addViewableFolderItems(List<O2FolderItem> folders)
    {
        if(folders == null)
        	this.fileShareAdapter.clear();
        else
        {
			List<O2FolderItem> viewableFolderItems = new ArrayList<O2FolderItem>();
			
			for(O2FolderItem folder : folders)
			{
				String name = folder.getName();
				
				if(!name.startsWith(".") && !name.startsWith("~"))
					viewableFolderItems.add(folder);
			}
	        
	        this.fileShareAdapter.addAll(viewableFolderItems);
        }
    }

    /**
     * Redraws the online-state view and the adapter without loading new data.
     */
    public void refreshListView()
    {
        this.refreshOnlineStateView();
        this.fileShareAdapter.refreshView();
    }

    /**
     * Swaps in a fresh result but keeps the scroll place. The first visible row is saved, the
     * adapter is cleared and refilled under the write lock, and then that row is selected again.
     * The busy dialog is dismissed only while the activity is showing.
     */
    private void refreshListView(List<O2FolderItem> folders)
    {
        this.updateCurrentFirstViewablePosition();

        this.listViewLock.writeLock().lock();

        this.fileShareAdapter.clear();
        this.addViewableFolderItems(folders);

        this.updateFirstViewablePositions();
        this.refreshListView();

        this.listViewLock.writeLock().unlock();

        if(this.activityIsShowing)
            dialogManager.dismissBusyDialog();
    }

    protected void updateCurrentFirstViewablePosition()
    {
    	this.firstViewablePosition = this.folderItemsListView.getFirstVisiblePosition();
    }

    protected void updateFirstViewablePositions()
    {
        this.folderItemsListView.setSelection(this.firstViewablePosition);
    }
    
    /**
     * On EXIT_FILE_SHARE the screen calls onUserLeaveHint and finishes. SharedFileUploadTask sends
     * this broadcast when an upload ends, so the whole stack of share screens closes.
     */
    private void registerExitFileShareIntentReceiver()
    {
        IntentFilter exitFileShareIntentFilter = new IntentFilter();
        exitFileShareIntentFilter.addAction(O2Application.BroadcastActions.EXIT_FILE_SHARE.name());
 		
 		this.exitFileShareReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				O2FileShareActivity.this.onUserLeaveHint();
				O2FileShareActivity.this.finish();
			}
		};
 
 		this.registerReceiver(this.exitFileShareReceiver, exitFileShareIntentFilter);
    }

    /**
     * The field is nulled after unregistering, so a second call does nothing.
     */
    private void unregisterExitFileShareIntentReceiver()
	{
		if(this.exitFileShareReceiver != null)
		{
			this.unregisterReceiver(this.exitFileShareReceiver);
			this.exitFileShareReceiver = null;
		}
	}
    
    /**
     * Uploads into the current folder if O2Utility.isFileNameValid accepts the name; a null file
     * is ignored, and an invalid name only shows a message.
     */
    public void upload(File file)
	{
    	if(file != null)
		{
			if(O2Utility.isFileNameValid(file.getName()))
				this.upload(file, this.parent);
			else
				this.showMessage(O2Resources.INVALID_FILENAME);
		}
	}
	
	/**
	 * The transfer dialog is shown on every call. A new task starts only when no upload is
	 * registered for this absolute path or the registered one has finished or been cancelled, so a
	 * repeated tap during an upload just shows the dialog again.
	 */
	public void upload(File fileToUpload, O2FolderItem parent)
    {
		O2TransferManager transferManager = this.application.getTransferManager();

		this.dialogManager.showTransferDialog(fileToUpload);
		
		O2UploadTask existingTask = transferManager.getUploadTask(fileToUpload.getAbsolutePath());

		if(existingTask == null || existingTask.getStatus() == AsyncTask.Status.FINISHED || existingTask.isCancelled())
		{
			SharedFileUploadTask uploadTask = new SharedFileUploadTask(fileToUpload, parent);
			// execute() returns the task itself, so the cast yields uploadTask, which the manager
			// keys by absolute path.
			transferManager.addUpload(fileToUpload.getAbsolutePath(), (SharedFileUploadTask) uploadTask.execute());
		}
    }

    /**
     * Checks the stored session off the main thread. If it is invalid, login starts and the
     * activity finishes. If it is valid, the session is marked as present, the user is prepared,
     * and onResume is called directly so the listing path runs.
     */
    protected class ValidateO2SessionInfoTask extends O2ValidateSessionInfoTask
    {
    	O2Activity callerActivity;
    	String oxygenId;
    	
		public ValidateO2SessionInfoTask(O2Agent agent, O2SessionInfo sessionInfo, O2Activity callerActivity, String oxygenId)
		{
			super(agent, sessionInfo);
			this.callerActivity = callerActivity;
			this.oxygenId = oxygenId;
		}
    	
		@Override
		protected void onPostExecute(Boolean isValid)
		{
            O2FileShareActivity.this.dialogManager.dismissBusyDialog();
  
            if (!isValid)
            {
                O2FileShareActivity.this.application.login(this.callerActivity);
                O2FileShareActivity.this.finish();
                return;
            }

            O2FileShareActivity.this.application.setHasSessionInfo(true);
            O2FileShareActivity.this.application.prepareUser(this.oxygenId);
            O2FileShareActivity.this.application.setShouldShowPinLock(true);
            O2FileShareActivity.this.application.setIsBrowsing(false);

            O2FileShareActivity.this.onResume();
		}
    }
	
	/**
	 * After a successful upload, checks storage space for the local file's size and copies the
	 * uploaded remote file into the cache. Any failure is kept in exception for onPostExecute to
	 * report.
	 */
	class SharedFileUploadTask extends O2UploadTask
    {
        SharedFileUploadTask(File localFile, O2FolderItem parent)
        {
            super(O2FileShareActivity.this.application, localFile, parent);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean uploadSuccess = super.doInBackground(params);
            
            if(uploadSuccess)
            	try
                {
                    // A successful upload is still reported as failed, with
                    // O2StorageLimitReachedException as the cause, when hasEnoughStorageSpace
                    // rejects localFile.length() bytes.
                    if(!hasEnoughStorageSpace(localFile.length()))
                    {
                        this.exception = new O2TransferTask.O2StorageLimitReachedException();
                        return false;
                    }
                	
                    copyUploadedFileToCache(O2FileShareActivity.this.application, this.uploadedRemoteFile);
                    return true;
                }
                catch (IOException e) { this.exception = e; }
                catch (InvalidKeyException e) { this.exception = e; }
                catch (NoSuchAlgorithmException e) { this.exception = e; }
                catch (NoSuchPaddingException e) { this.exception = e; }
                catch (InvalidAlgorithmParameterException e) { this.exception = e; }

            return false;
        }

        /**
         * Runs whether or not the upload worked: dismisses the dialog, unregisters the task by
         * path, reports any error, clears the clipboard file and broadcasts EXIT_FILE_SHARE to
         * close the share screens.
         */
        @Override
        protected void onPostExecute(Boolean uploadSuccess)
        {
            O2FileShareActivity.this.dialogManager.dismissTransferDialog(this.localFile);

            O2FileShareActivity.this.application.getTransferManager().removeUpload(this.localFile.getAbsolutePath());

            if(!uploadSuccess)
                O2FileShareActivity.this.exceptionHandler.handle(this.exception);

            O2ClipBoard.getInstance().setSharedFile(null);
            this.notifySharedUploadFinished();
        }

        @Override
        protected void onProgressUpdate(Long... bytesTransferred)
        {
        	O2FileShareActivity.this.dialogManager.updateTransferDialogProgress(this.localFile, bytesTransferred[0]);
        }

        @Override
        protected void onCancelled()
        {
            O2FileShareActivity.this.dialogManager.dismissTransferDialog(this.localFile);
        }

        protected void notifySharedUploadFinished()
        {
            Intent exitSharingActivitiesIntent = new Intent();
            exitSharingActivitiesIntent.setAction(O2Application.BroadcastActions.EXIT_FILE_SHARE.name());
            O2FileShareActivity.this.sendBroadcast(exitSharingActivitiesIntent);
        }
    }
    
    /**
     * Shows a busy dialog naming the folder, or the root message when parent is null, while
     * loading. Afterwards it passes folderItems to refreshListView even when the load failed, so a
     * failed load empties the list.
     */
    private class RetrieveO2FoldersTask extends O2RetrieveFolderItemsTask
    {
    	RetrieveO2FoldersTask(O2FolderItem parent)
        {
            super(O2FileShareActivity.this.application.getAgent(), parent, true);
        }

        @Override
        protected void onPreExecute()
        {
        	O2FileShareActivity.this.activateLoadingAnimation(true);
    		
            if(this.parent != null)
                O2FileShareActivity.this.setTitle(this.parent.getName());
            
            String busyMessage = this.parent == null ? O2Resources.LOADING_ROOT : String.format(O2Resources.LOADING, this.parent.getName());
            O2FileShareActivity.this.dialogManager.showBusyDialog(busyMessage);
        }

        @Override
        protected void onPostExecute(Boolean listSuccess)
        {
            O2FileShareActivity.this.dialogManager.dismissBusyDialog();

            if(O2FileShareActivity.this.activityIsShowing)
            	O2FileShareActivity.this.activateLoadingAnimation(false);
   
            O2FileShareActivity.this.refreshListView(this.folderItems);

            // Network errors go to the handler together with the task's
            // alwaysShowO2NetworkException flag; any other failure uses the plain handler.
            if(!listSuccess || this.folderItems == null)
            	if(this.exception instanceof O2NetworkException)
                    O2FileShareActivity.this.exceptionHandler.handle(
                            (O2NetworkException) this.exception, this.alwaysShowO2NetworkException);
                else
                    O2FileShareActivity.this.exceptionHandler.handle(this.exception);

            // At the root, and only while the activity is showing, a hint about sharing is shown
            // after each load.
            if(this.parent == null)
    			if(O2FileShareActivity.this.activityIsShowing)
                    O2FileShareActivity.this.showMessage(O2Resources.SHARE_FILE_MESSAGE);
        }
    }
}
