/*
 * Shows the children of one folder, or of the root when no parent is given, and lets the user
 * open, download, upload, rename, delete, share and link those items. The list comes from three
 * sources in turn: the application cache at once, a local metadata query when the cache is empty,
 * and a server fetch whose result replaces both. Tapping a folder starts a new instance of this
 * activity for it, and tapping a file downloads it if needed, decrypts it and hands it to another
 * app. When the user comes back, onResume checks the plaintext copy against a timestamp saved in
 * preferences, then uploads it, re-encrypts it or deletes it. Inner AsyncTask subclasses do the
 * network and crypto work, and their UI-thread callbacks update the cache, the adapter and the
 * dialogs.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.melvinor.android.client.adapter.O2FolderItemsAdapter;
import com.melvinor.android.client.dialog.O2ExternalUploadMenuDialog;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.metadata.O2DeleteTask;
import com.melvinor.android.client.metadata.O2MetadataManager;
import com.melvinor.android.client.metadata.O2QueryFolderItemsTask;
import com.melvinor.android.client.security.O2CryptTask;
import com.melvinor.android.client.task.O2DeleteFolderItemTask;
import com.melvinor.android.client.task.O2ExpireWebLinksTask;
import com.melvinor.android.client.task.O2GetWebLinkTask;
import com.melvinor.android.client.task.O2LogoutTask;
import com.melvinor.android.client.task.O2RenameFolderItemTask;
import com.melvinor.android.client.task.O2RetrieveFolderItemsTask;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.transfer.O2TransferManager;
import com.melvinor.android.client.transfer.O2TransferTask;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2Weblink;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Uses listView, listViewLock, dialogManager, exceptionHandler, application and activityIsShowing,
 * which are not declared here and so come from the superclass chain.
 */
public class O2FolderItemsActivity extends O2ListActivity{

  /**
   * Folder whose children are listed; null stands for the root, which selects
   * O2MetadataManager.ROOT_ITEM_PARENT_ID as the cache key and O2Resources.OXYGEN as the title.
   */
  protected O2FolderItem parent;

  protected O2FolderItemsAdapter folderItemsAdapter;

  /**
   * The local query is started only when the cache has no children for this folder. The server
   * fetch held in the next field is replaced on each listFolderItems call, and the older one is
   * cancelled first.
   */
  protected O2QueryFolderItemsTask queryFolderItemsTask;
  protected O2RetrieveFolderItemsTask retrieveFolderItemsTask;
  /**
   * Non-null only while an external upload is awaited; it is set by
   * registerExternalUploadFinishedReceiver and cleared on the first broadcast or on unregister.
   */
  protected BroadcastReceiver externalUploadFinishedReceiver;

  /**
   * Set when a decrypted file is handed to another app to open or share; processOpenedFile reads
   * it on the next resume or on destroy, then resets it to null.
   */
  protected O2File openedFile;

  /**
   * Content URI and cache-directory file of the last shared copy, both set in
   * ShareDecryptedFileTask.shareFile.
   */
  protected Uri sharedFileUri;

  protected File sharedFile;

  protected O2ExternalUploadMenuDialog externalUploadMenu;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    externalUploadMenu = new O2ExternalUploadMenuDialog();

    // The launching intent must carry an extras bundle; an absent "parent" entry gives null from
    // getSerializable, which means the root.
    parent = (O2FolderItem)getIntent().getExtras().getSerializable("parent");

    // Must run before onResume, which calls folderItemsAdapter.refreshView and would fail on a
    // null adapter.
    prepareListViews();

    application.setShouldShowPinLock(true);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // The first load of the list happens in the call below, not in onCreate: with no opened file,
    // processOpenedFile(false) calls listFolderItems.
    folderItemsAdapter.refreshView();

    processOpenedFile(false);
  }

  @Override
  protected void onDestroy()
  {
    // Passing true re-encrypts any opened file locally without starting an upload or reloading the
    // list, since the activity is going away.
    processOpenedFile(true);

    unregisterExternalUploadFinishedReceiver();
    if(retrieveFolderItemsTask != null)
    {
      retrieveFolderItemsTask.cancel(true);
    }

    // Asks the application-level transfer manager to remove all of its transfers.
    application.getTransferManager().removeAllTransfers();

    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.folder_items_menu, menu);
    // The upload entry is found by position, so folder_items_menu must keep it as the second item;
    // e.g. in a folder named "Docs" its title becomes O2Resources.UPLOAD_TO formatted with "Docs".
    MenuItem upload_item = menu.getItem(1);
    upload_item.setTitle(String.format(O2Resources.UPLOAD_TO, (parent == null ? O2Resources.OXYGEN : parent.getName()))); 
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    Boolean displayMenu = super.onPrepareOptionsMenu(menu);

    // The loading animation is switched back on whenever either fetch is still pending or running,
    // so rebuilding the menu does not leave it off while data is loading.
    if ((retrieveFolderItemsTask != null && (retrieveFolderItemsTask.getStatus() == AsyncTask.Status.RUNNING || retrieveFolderItemsTask.getStatus() == AsyncTask.Status.PENDING))
        || (queryFolderItemsTask != null && (queryFolderItemsTask.getStatus() == AsyncTask.Status.RUNNING || queryFolderItemsTask.getStatus() == AsyncTask.Status.PENDING)))
    {
      activateLoadingAnimation(true);
    }

    return displayMenu;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemID = item.getItemId();
    if(itemID == R.id.refresh)
    {
      // A manual refresh always shows the busy dialog and always reports network errors; the
      // automatic reloads elsewhere pass false for one or both flags.
      listFolderItems(true, true);
    }
    else if(itemID == R.id.preferences)
    {
      // Each navigation to another screen of the app in this file sets this flag first; the
      // external support link below does not set it.
      application.setIsBrowsing(true);
      startActivity(new Intent(getApplicationContext(), O2SettingsActivity.class));
    }
    else if (itemID == R.id.support)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(O2Resources.SUPPORT_URL));
      startActivity(intent);
    }
    else if (itemID == R.id.menu_upload)
    {
      externalUploadMenu.show(getSupportFragmentManager(), "ExternalUploadDialog");
    }
    else if(itemID == R.id.logout)
    {
      new LogoutO2Task(this).execute();
    }

    // Every selection, handled or not, is also passed to the superclass.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
  {
    super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

    // The cast assumes the menu comes from the list view, which is the only view registered for
    // context menus in prepareListViews.
    O2FolderItem folderItem = folderItemsAdapter.getItem(((AdapterView.AdapterContextMenuInfo)contextMenuInfo).position);

    // The app shows its own dialog for the item, so the framework ContextMenu is left empty.
    dialogManager.showFolderItemContextMenuDialog(folderItem);
  }

  protected void prepareListViews()
  {
    // Lets views inside each row take focus while the row itself still receives item clicks.
    listView.setItemsCanFocus(true);

    folderItemsAdapter = new O2FolderItemsAdapter(this);
    listView.setAdapter(folderItemsAdapter);

    registerForContextMenu(listView);

    AdapterView.OnItemClickListener folderItemsListOnItemClickListener = new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        O2FolderItem folderItem = folderItemsAdapter.getItem(position);

        O2FolderItem.Type folderItemType = folderItem.getType();
        // Folders and spaces both open a new activity instance with the item serialized as its
        // "parent", so each level sits on the back stack and Back returns to the level above.
        if(folderItemType == O2FolderItem.Type.O2Folder || folderItemType == O2FolderItem.Type.O2Space)
        {
          Bundle folderItemBundle = new Bundle();
          folderItemBundle.putSerializable("parent", folderItem);

          application.setIsBrowsing(true);
          startActivity(new Intent(getApplicationContext(), O2FolderItemsActivity.class).putExtras(folderItemBundle));
        }
        else if(folderItem.getType() == O2FolderItem.Type.O2File)
        {
          // Files go through openAfterDownload, which chooses between waiting, downloading and
          // opening; items of any other type do nothing on click.
          openAfterDownload((O2File)folderItem); 
        }
      }
    };
    listView.setOnItemClickListener(folderItemsListOnItemClickListener);

    addListViewToFlipper();
  }

  /**
   * Lists the children of the folder this activity was started for.
   */
  protected void listFolderItems(Boolean alwaysShowBusyDialog, Boolean alwaysShowO2NetworkException)
  {
    listFolderItems(parent, alwaysShowBusyDialog, alwaysShowO2NetworkException);
  }

  /**
   * The parent parameter hides the field, so any folder can be requested; the busy-dialog flag and
   * the network-error flag are passed on to the new task.
   */
  protected void listFolderItems(O2FolderItem parent, Boolean alwaysShowBusyDialog, Boolean alwaysShowO2NetworkException)
  {
    // Cancelling the older fetch keeps a slow earlier response from overwriting the list after a
    // newer request; its onCancelled also cancels its local query.
    if(retrieveFolderItemsTask != null)
    {
      retrieveFolderItemsTask.cancel(true);
    }

    // execute() returns the task itself, so the field holds the running task for status checks in
    // onPrepareOptionsMenu and the query callbacks.
    retrieveFolderItemsTask = (O2RetrieveFolderItemsTask)(new RetrieveO2FolderItemsTask(parent, alwaysShowBusyDialog, alwaysShowO2NetworkException)).execute();
  }

  protected void addViewableFolderItems(List<O2FolderItem> folderItems)
  {
    List<O2FolderItem> viewableFolderItems = new ArrayList<O2FolderItem>();
    for(O2FolderItem folderItem : folderItems)
    {
      String name = folderItem.getName();
      // Names starting with "." or "~" are hidden, e.g. ".config" or "~draft.doc", while "a.txt"
      // is shown.
      if(!name.startsWith(".") && !name.startsWith("~"))
      {
        if(folderItem.getType() == O2FolderItem.Type.O2File)
        {
          // Each visible file has its local cached copies renamed to the remote name as the list
          // loads, so a rename done elsewhere is applied locally.
          validateCacheFileName((O2File)folderItem);
        }

        viewableFolderItems.add(folderItem);
      }
    }

    // Items are appended, so callers clear the adapter first, as updateFolderItemsListView does.
    folderItemsAdapter.addAll(viewableFolderItems);
  }

  // Renames the cached copies so they follow the remote file's current name
  private void validateCacheFileName(O2File remoteFile)
  {
    // If the cache folder for the file does not exist there is nothing local to rename.
    File cacheFileParentFolder = application.getCacheFileParentFolder(remoteFile);
    if(cacheFileParentFolder.exists())
    {
      String remoteFileName = remoteFile.getName();
      for(File file : cacheFileParentFolder.listFiles())
      {
        String fileName = file.getName();
        File targetFile;
        // The target is chosen by suffix. If the remote name is now "b.txt", "a.txt.secure"
        // becomes "b.txt.secure", "a.txt.secure.new" becomes "b.txt.secure.new" (that name does
        // not end in ".secure", so it reaches the second branch) and "a.txt" becomes "b.txt".
        if(fileName.endsWith(".secure"))
        { 
          targetFile = new File(cacheFileParentFolder, remoteFileName + ".secure");
        }
        else if(fileName.endsWith(".secure.new"))
        {
          targetFile = new File(cacheFileParentFolder, remoteFileName + ".secure.new");
        }
        else
        {
          targetFile = new File(cacheFileParentFolder, remoteFileName);
        }

        // A remote name with path parts such as "../x" resolves outside the cache folder and fails
        // this check, so the local file is left where it is.
        if(isDirectChildOf(cacheFileParentFolder, targetFile))
        {
          file.renameTo(targetFile);
        }
      }
    }
  }

  private boolean isDirectChildOf(File folder, File file)
  {
    try
    {
      // Both sides are made canonical, so "." and ".." segments and symbolic links are resolved
      // before the parent folders are compared.
      return folder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
    }
    catch(IOException exception)
    {
      // If either path cannot be resolved, the answer is false and validateCacheFileName skips the
      // rename.
      return false;
    }
  }

  protected void updateFolderItemsListView(List<O2FolderItem> folderItems)
  {
    // The scroll position is saved before the adapter is cleared and restored after the new items
    // are added, so a reload keeps the user's place.
    updateCurrentFirstViewablePosition();

    // The write lock covers clear, add and position restore together, so code that takes
    // listViewLock never sees a half-filled list.
    listViewLock.writeLock().lock();
    folderItemsAdapter.clear();
    addViewableFolderItems(folderItems);
    updateFirstViewablePositions();
    listViewLock.writeLock().unlock();

    // The busy dialog is only dismissed while the activity is showing.
    if(activityIsShowing)
    {
      dialogManager.dismissBusyDialog();
    }

    refreshView();
  }

  public void refreshView()
  {
    refreshOnlineStateView();
    folderItemsAdapter.refreshView();
  }

  public void openAfterDownload(O2File remoteFile)
  {
    O2Cache.FileState fileState = application.getCache().getFileDetails(remoteFile).getState(); 
    O2DownloadTask existingTask = application.getTransferManager().getDownloadTask(remoteFile.getID()); 
    
    // A live download task or a TRANSFERRING cache state both mean a transfer is already under
    // way; the existing task, if any, is told to open the file when it finishes, and only the
    // progress dialog is shown.
    if((existingTask != null && existingTask.getStatus() != AsyncTask.Status.FINISHED && !existingTask.isCancelled()) 
    || fileState == O2Cache.FileState.TRANSFERRING)
    {
      if(existingTask != null)
      {
        existingTask.setOpenAfterDownload(true);
      }
      dialogManager.showTransferDialog(remoteFile);
    }
    else
    {
      // CLOUD means no local copy exists, so the file is downloaded and then opened.
      if(fileState == O2Cache.FileState.CLOUD)
      {
        download(remoteFile, true);
      }
      else if(fileState == O2Cache.FileState.LOCAL || fileState == O2Cache.FileState.DIRTY)
      {
        // LOCAL and DIRTY both have an encrypted local copy to decrypt; any other state does
        // nothing.
        openDecryptedFile(remoteFile);
      }
    }
  }

  public void download(O2File remoteFile, Boolean openAfterDownload)
  {
    O2TransferManager transferManager = application.getTransferManager();

    // The progress dialog is shown even when a download is already running, so a second tap just
    // shows its progress again.
    dialogManager.showTransferDialog(remoteFile);

    O2DownloadTask downloadTask = transferManager.getDownloadTask(remoteFile.getID());
    // A new task is only created when none is registered for this ID or the registered one was
    // cancelled; a running task keeps its own openAfterDownload setting and the argument here is
    // not applied to it.
    if(downloadTask == null || (downloadTask != null && downloadTask.isCancelled()))
    {
     DownloadO2FileTask newDownloadTask = new DownloadO2FileTask(remoteFile);
     newDownloadTask.setOpenAfterDownload(openAfterDownload);
     // Downloads are registered by remote file ID; DownloadO2FileTask.onPostExecute removes the
     // entry when it finishes.
     transferManager.addDownload(remoteFile.getID(), (O2DownloadTask)newDownloadTask.execute());
    }
  }

  public void openDecryptedFile(O2File file)
  {
    O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(file);
    File encryptedFile = fileDetails.getEncryptedFile();
    File encryptedNewFile = fileDetails.getEncryptedNewFile();
    File decryptedFile = fileDetails.getDecryptedFile();

    // The "new" encrypted copy holds local changes not yet uploaded, written after a failed upload
    // or an offline edit, so it takes priority over the main encrypted copy.
    if(encryptedNewFile.exists())
    {
      new OpenDecryptedFileTask(file, encryptedNewFile, decryptedFile).execute();
    }
    else
    {
      new OpenDecryptedFileTask(file, encryptedFile, decryptedFile).execute();
    }
  }

  private void processOpenedFile(boolean isExiting)
  {
    // With no opened file this is just the resume-time reload, which shows no busy dialog and does
    // not force network-error messages.
    if(openedFile == null)
    {
      if(!isExiting)
      {
        listFolderItems(false, false);
      }
    }
    else
    {
      O2Cache.FileDetails openedFileDetail = application.getCache().getFileDetails(openedFile);
      File encryptedOpenFile = openedFileDetail.getEncryptedFile();
      File encryptedNewOpenFile = openedFileDetail.getEncryptedNewFile();
      File decryptedOpenFile = openedFileDetail.getDecryptedFile();

      // The preference key is the shared opened-file prefix plus the file ID;
      // OpenDecryptedFileTask stored the plaintext's modification time under it when the file was
      // opened.
      String openedFileKey = application.getPreferenceManager().getOpenedFileKey() + openedFile.getID();
      long fileLastModifiedTimeBeforeOpen = application.getPreferenceManager().getLong(openedFileKey);

      // A dirty plaintext means the other app changed it. Both encrypted copies are deleted
      // because the plaintext is now the only current version.
      if(openedFileDetail.hasDirtyDecryptedCopy(fileLastModifiedTimeBeforeOpen))
      {
        encryptedOpenFile.delete();
        encryptedNewOpenFile.delete();
        // Online and still resuming, the plaintext is uploaded; offline or exiting, it is
        // encrypted into the "new" copy so the change survives until a later upload.
        if(O2Android.isNetworkAvailable(this) && !isExiting)
        {
          upload(openedFile);
        }
        else
        {
          new EncryptFileTask(openedFile, decryptedOpenFile, encryptedNewOpenFile, isExiting).execute();
        }
      }
      else
      {
        // Unchanged content is re-encrypted into the main copy only if that copy is missing or
        // outdated relative to the stored time.
        if(!encryptedOpenFile.exists() || openedFileDetail.hasOutdatedEncryptedCopy(fileLastModifiedTimeBeforeOpen))
        {
           new EncryptFileTask(openedFile, decryptedOpenFile, encryptedOpenFile, isExiting).execute();
        }
        else
        {
          // Otherwise the encrypted copy is current, so the plaintext and the stored open time are
          // simply removed.
          decryptedOpenFile.delete();
          application.getPreferenceManager().remove(openedFileKey);
        }
      }
      // Cleared at once, so a second resume before the tasks above finish does not process the
      // same file again.
      openedFile = null;
    }
  }

  public void upload(O2File remoteFile)
  {
    // Uploads go to the folder this activity lists.
    upload(remoteFile, parent);
  }

  public void upload(O2File remoteFile, O2FolderItem parent)
  {
    O2TransferManager transferManager = application.getTransferManager();

    O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(remoteFile);
    File decryptedFile = fileDetails.getDecryptedFile();

    dialogManager.showTransferDialog(decryptedFile);

    // Uploads are keyed by the plaintext's absolute path rather than the file ID;
    // UploadO2FileTask.onPostExecute removes the same key.
    O2UploadTask uploadTask = transferManager.getUploadTask(decryptedFile.getAbsolutePath());
    if(uploadTask == null || (uploadTask != null && uploadTask.isCancelled()))
    {
      UploadO2FileTask newUploadTask = new UploadO2FileTask(remoteFile, parent);
      transferManager.addUpload(decryptedFile.getAbsolutePath(), (UploadO2FileTask)newUploadTask.execute());
    }
  }

  protected void registerExternalUploadFinishedReceiver()
  {
    // A receiver from an earlier start of the uploader is let go before the field is replaced.
    unregisterExternalUploadFinishedReceiver();

    // The action string is the enum constant's name(), which the sender must use for the broadcast
    // to match.
    IntentFilter externalUploadFinishedFilter = new IntentFilter();
    externalUploadFinishedFilter.addAction(O2Application.BroadcastActions.EXTERNAL_UPLOAD_FINISHED.name());
    externalUploadFinishedReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // The receiver unregisters itself on its first broadcast, so each register call waits for
        // exactly one finished upload.
        if(externalUploadFinishedReceiver != null)
        {
          unregisterReceiver(externalUploadFinishedReceiver);
          externalUploadFinishedReceiver = null;
        }

        // Reloads without forcing the busy dialog but always reports network errors.
        listFolderItems(false, true);
      }
    };
    registerReceiver(externalUploadFinishedReceiver, externalUploadFinishedFilter);
  }

  protected void unregisterExternalUploadFinishedReceiver()
  {
    if(externalUploadFinishedReceiver != null)
    {
      // The null check makes a second call harmless, e.g. onDestroy after the receiver already
      // removed itself.
      unregisterReceiver(externalUploadFinishedReceiver);
      externalUploadFinishedReceiver = null;
    }
  }

  public void startExternalUploader(File rootDirectory)
  {
    // The receiver is registered before the browser starts, so a finish broadcast sent while this
    // activity is in the background is still received.
    registerExternalUploadFinishedReceiver();

    Bundle fileBrowserBundle = new Bundle();
    fileBrowserBundle.putSerializable("destination", parent);
    // The names currently in the list go to the file browser as a String array.
    fileBrowserBundle.putSerializable("folderItemNames", folderItemsAdapter.getFolderItemNames().toArray(new String[0]));
    fileBrowserBundle.putSerializable("file", rootDirectory);
    
    application.setIsBrowsing(true);
    startActivity(new Intent(getApplicationContext(), O2FileBrowserActivity.class).putExtras(fileBrowserBundle));
  }

  public void rename(O2FolderItem folderItem, String newName)
  {
    // The check only covers items loaded into the adapter; if the name is taken, a warning is
    // shown and no request is sent.
    if (!folderItemsAdapter.hasFileOrFolder(newName))
    {
      (new RenameO2FolderItemTask(folderItem, newName)).execute();
    }
    else
    {
      showMessage(O2Resources.FILE_EXISTS_WARNING);
    }
  }

  /**
   * The local copies, cache entry and list row are only removed once the server delete succeeds,
   * in DeleteO2FolderItemTask.onPostExecute.
   */
  public void delete(O2FolderItem folderItem)
  {
    (new DeleteO2FolderItemTask(folderItem)).execute();
  }

  public void deleteLocalFile(O2File file)
  {
    O2Cache cache = application.getCache();
    O2Cache.FileDetails fileDetails = cache.getFileDetails(file);

    File decryptedFile = fileDetails.getDecryptedFile();
    // Deleting a file that does not exist just returns false, so this works for any mix of local
    // copies.
    fileDetails.getEncryptedFile().delete();
    fileDetails.getEncryptedNewFile().delete();

    File localFileParentFolder = decryptedFile.getParentFile();
    decryptedFile.delete();
    // File.delete does not remove a folder that still has entries, so the parent folder only goes
    // away once all three copies are gone.
    localFileParentFolder.delete();

    refreshView();
  }

  public void shareFile(O2File file)
  {
    O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(file);
    File decryptedFile = fileDetails.getDecryptedFile();
    File encryptedFile = fileDetails.getEncryptedFile();
    File encryptedNewFile = fileDetails.getEncryptedNewFile();

    // As in openDecryptedFile, unsynced local changes in the "new" copy are shared in preference
    // to the main encrypted copy.
    if(encryptedNewFile.exists())
    {
      encryptedFile = encryptedNewFile;
    }

    new ShareDecryptedFileTask(file, encryptedFile, decryptedFile).execute();
  }

  /**
   * The link screen opens only after the server returns, from GetO2WebLinkTask.onPostExecute.
   */
  public void startShareLinkActivity(O2FolderItem folderItem)
  {
    (new GetO2WebLinkTask(application.getAgent(), folderItem)).execute();
  }

  public void openFileInfo(O2File fileItem)
  {
    Bundle fileItemBundle = new Bundle();
    fileItemBundle.putSerializable("fileItem", fileItem);

    application.setIsBrowsing(true);
    startActivity(new Intent(getApplicationContext(), O2FileInfoActivity.class).putExtras(fileItemBundle));
  }

  public void onClickStopSharing(O2FolderItem folderItem)
  {
    getDialogManager().showStopSharingDialog(folderItem);
  }

  /**
   * Only a failure produces feedback beyond the busy dialog.
   */
  public void expireWebLink(O2FolderItem folderItem)
  {
    (new ExpireO2WebLinksTask(application.getAgent(), folderItem)).execute();
  }

  public boolean isAtRootLevel()
  {
    // True only when no folder was passed in the intent.
    return (parent == null);
  }

  protected class RetrieveO2FolderItemsTask extends O2RetrieveFolderItemsTask
  {
    /**
     * When false, the busy dialog is only shown if nothing is cached and the user would otherwise
     * see an empty list.
     */
    protected boolean alwaysShowBusyDialog = false;

    RetrieveO2FolderItemsTask(O2FolderItem parent, Boolean alwaysShowBusyDialog, Boolean alwaysShowO2NetworkException)
    {
      // The network-error flag goes to the base task and is read back in onPostExecute.
      super(O2FolderItemsActivity.this.application.getAgent(), parent, alwaysShowO2NetworkException);

      this.alwaysShowBusyDialog = alwaysShowBusyDialog;
    }

    @Override
    protected void onPreExecute()
    {
      // Runs on the UI thread before the server fetch starts in the background.
      setTitle(parent == null ? O2Resources.OXYGEN : parent.getName());

      activateLoadingAnimation(true);

      String loadingMessage;
      if(parent == null)
      {
        loadingMessage = O2Resources.LOADING_ROOT;
      }
      else
      {
        loadingMessage = String.format(O2Resources.LOADING, parent.getName());
      }

      if(alwaysShowBusyDialog)
      {
        dialogManager.showBusyDialog(loadingMessage);
      }

      String parentID;
      if(parent == null)
      {
        parentID = O2MetadataManager.ROOT_ITEM_PARENT_ID;
      }
      else
      {
        parentID = parent.getID();
      }

      List<O2FolderItem> cachedFolderItems = application.getCache().getChildFolderItems(parentID);
      // A cache hit is shown at once and no local query is started; the server result replaces it
      // later.
      if(cachedFolderItems != null && cachedFolderItems.size() > 0)
      {
        updateFolderItemsListView(cachedFolderItems);
      }
      else
      {
        // Avoids showing the busy dialog twice when it was already shown above.
        if(!alwaysShowBusyDialog)
        {
          dialogManager.showBusyDialog(loadingMessage);
        }

        O2MetadataManager metadataManager = application.getMetadataManager();
        queryFolderItemsTask = (O2QueryFolderItemsTask)(new QueryO2FolderItemsTask(metadataManager, parentID)).execute();
        // This retrieve, not the field: execute() runs onPreExecute before the field is set.
        metadataManager.addListFolderItemsTask(this, queryFolderItemsTask);
      }
    }

    @Override
    protected void onPostExecute(Boolean retrieveSuccess)
    {
      // The animation stops if the activity is showing, or if no local query is still pending or
      // running; otherwise the query's own onPostExecute stops it.
      if(activityIsShowing || queryFolderItemsTask == null || (queryFolderItemsTask != null && queryFolderItemsTask.getStatus() != AsyncTask.Status.RUNNING && queryFolderItemsTask.getStatus() != AsyncTask.Status.PENDING))
      {
        activateLoadingAnimation(false);
      }

      if(retrieveSuccess && folderItems != null)
      {
        // the server result replaces any pending local query
        O2MetadataManager metadataManager = application.getMetadataManager();
        O2QueryFolderItemsTask queryDBFolderItemsTask = metadataManager.getQueryFolderItemsTask(retrieveFolderItemsTask);
        if(queryDBFolderItemsTask != null)
        {
          queryDBFolderItemsTask.cancel(true);
          metadataManager.removeRetrieveFolderItemsTask(retrieveFolderItemsTask);
        }

        updateFolderItemsListView(folderItems);

        String parentID;
        if(parent == null)
        {
          parentID = O2MetadataManager.ROOT_ITEM_PARENT_ID;
        }
        else
        {
          parentID = parent.getID();
        }

        // The server list becomes the cache content for this folder, then the metadata manager is
        // told to update its stored children for the same ID.
        application.getCache().setChildFolderItems(parentID, folderItems);
        metadataManager.updateChildFolderItems(parentID);
      }
      else
      {
        // Network errors honour the caller's flag for whether to show them; every other failure
        // goes to the general handler. The refresh then updates the online state shown.
        if(exception instanceof O2NetworkException)
        {
          exceptionHandler.handle((O2NetworkException)exception, alwaysShowO2NetworkException);
        }
        else
        {
          exceptionHandler.handle(exception);
        }
        refreshView();
      }
    }

    @Override
    protected void onCancelled()
    {
      // Cancelling the paired local query keeps it from filling the list with older stored items
      // after this fetch was dropped.
      if(queryFolderItemsTask != null)
      {
        queryFolderItemsTask.cancel(true);
      }
    }
  }

  protected class QueryO2FolderItemsTask extends O2QueryFolderItemsTask
  {
    public QueryO2FolderItemsTask(O2MetadataManager metadataManager, String parentId)
    {
      super(metadataManager, parentId);
    }

    @Override
    protected void onPostExecute(Boolean querySuccess)
    {
      // The animation stops only when the server fetch is no longer pending or running, since that
      // fetch may still be loading.
      if(activityIsShowing && retrieveFolderItemsTask.getStatus() != AsyncTask.Status.RUNNING && retrieveFolderItemsTask.getStatus() != AsyncTask.Status.PENDING)
      {
        activateLoadingAnimation(false);
      }

      // Cancelled queries and empty results change nothing; an empty local store leaves the busy
      // dialog up until the server fetch finishes.
      if(!isCancelled() && querySuccess &&  storedFolderItems.size() > 0)
      {
        O2Cache cache = application.getCache();
        List<O2FolderItem> cachedFolderItems = cache.getChildFolderItems(parentId);
        // If the cache filled while the query ran, the cached items are shown; otherwise the
        // stored items seed the cache and the list.
        if(cachedFolderItems != null && cachedFolderItems.size() > 0)
        {
          updateFolderItemsListView(cachedFolderItems);
        }
        else
        {
          cache.setChildFolderItems(parentId, storedFolderItems);
          updateFolderItemsListView(storedFolderItems);
        }
      }
    }
  }

  protected class DeleteO2FolderItemTask extends O2DeleteFolderItemTask
  {
    DeleteO2FolderItemTask(O2FolderItem folderItem)
    {
      super(O2FolderItemsActivity.this.application.getAgent(), folderItem);
    }

    @Override
    protected void onPreExecute()
    {
      dialogManager.showBusyDialog(String.format(O2Resources.DELETING, folderItem.getName()));
    }

    @Override
    protected void onPostExecute(Boolean deleteSuccess)
    {
      if(activityIsShowing)
      {
        dialogManager.dismissBusyDialog();
      }

      // On failure the item stays in the list and the cache.
      if(!deleteSuccess)
      {
        exceptionHandler.handle(exception);
      }
      else
      {
        // For a file, the local copies and its cache details are removed before the list entry, so
        // nothing local remains for a deleted item.
        if(folderItem.getType() == O2FolderItem.Type.O2File)
        {
          deleteLocalFile((O2File)folderItem);
          application.getCache().removeFileDetails((O2File)folderItem);
        }
        
        // The child entry is removed under the activity's folder ID, or the root ID when there is
        // no parent.
        application.getCache().removeChildFolderItem(O2FolderItemsActivity.this.parent == null ? O2MetadataManager.ROOT_ITEM_PARENT_ID : O2FolderItemsActivity.this.parent.getID(), folderItem);
        folderItemsAdapter.remove(folderItem);
        (new O2DeleteTask(application.getMetadataManager())).execute(folderItem.getID());
      }
    }
  }

  protected class RenameO2FolderItemTask extends O2RenameFolderItemTask
  {
    RenameO2FolderItemTask(O2FolderItem folderItem, String newName)
    {
      super(O2FolderItemsActivity.this.application.getAgent(), folderItem, newName);
    }

    @Override
    protected void onPreExecute()
    {
      dialogManager.showBusyDialog(String.format(O2Resources.RENAMING, folderItem.getName(), newName));
    }

    @Override
    protected void onPostExecute(Boolean renameSuccess)
    {
      if(activityIsShowing)
      {
        dialogManager.dismissBusyDialog();
      }

      // A file's cached copies are renamed to the new name before the cache entry and the row are
      // swapped for the renamed item.
      if(renameSuccess && renamedFolderItem != null)
      {
        if(renamedFolderItem.getType() == O2FolderItem.Type.O2File)
        {
          validateCacheFileName((O2File)renamedFolderItem);
        }
        updateMetadataCache();
        updateListView();
      }
      else
      {
        exceptionHandler.handle(exception);
      }
    }

    protected void updateMetadataCache()
    {
      O2Cache cache = application.getCache();
      cache.removeChildFolderItem(O2FolderItemsActivity.this.parent == null ? O2MetadataManager.ROOT_ITEM_PARENT_ID : O2FolderItemsActivity.this.parent.getID(), folderItem);
      cache.addChildFolderItem(O2FolderItemsActivity.this.parent == null ? O2MetadataManager.ROOT_ITEM_PARENT_ID : O2FolderItemsActivity.this.parent.getID(), renamedFolderItem);
    }

    protected void updateListView()
    {
      listViewLock.writeLock().lock();
      // The adapter change is posted to the list view's queue, so it runs on the UI thread after
      // this callback returns.
      listView.post(new Runnable()
      {
        @Override
        public void run()
        {
          folderItemsAdapter.remove(folderItem);
          folderItemsAdapter.add(renamedFolderItem);
        }
      });
      listViewLock.writeLock().unlock();
    }
  }

  protected class GetO2WebLinkTask extends O2GetWebLinkTask
  {
    public GetO2WebLinkTask(O2Agent agent, O2FolderItem folderItem)
    {
      super(agent, folderItem);
    }

    @Override
    protected void onPreExecute()
    {
      dialogManager.showBusyDialog(String.format(O2Resources.GETTING_LINK, folderItem.getName()));
    }

    @Override
    protected void onPostExecute(O2Weblink weblink)
    {
      if(activityIsShowing)
      {
        dialogManager.dismissBusyDialog();
      }

      if(exception != null)
      {
        exceptionHandler.handle(exception);
      }
      else
      {
        Bundle weblinkBundle = new Bundle();
        weblinkBundle.putSerializable("folderItem", folderItem);

        // With no existing link, "weblinkUrl" is set to null and the expiry and password keys are
        // left out; the sharing screen still gets the folder item.
        if(weblink == null)
        {
          weblinkBundle.putStringArray("weblinkUrl", null);
        }
        else
        {
          weblinkBundle.putString("weblinkUrl", weblink.getWeblinkURL());
          weblinkBundle.putLong("weblinkExpirationTime", weblink.getExpirationTime());
          weblinkBundle.putBoolean("weblinkIsPasswordRequired", weblink.isPasswordRequired());
        }

        application.setIsBrowsing(true);
        startActivity(new Intent(getApplicationContext(), O2WeblinkSharingActivity.class).putExtras(weblinkBundle));
      }
    }
  }

  protected class ExpireO2WebLinksTask extends O2ExpireWebLinksTask
  {
    public ExpireO2WebLinksTask(O2Agent agent, O2FolderItem folderItem)
    {
      super(agent, folderItem);
    }

    @Override
    protected void onPreExecute()
    {
      dialogManager.showBusyDialog(String.format(O2Resources.EXPIRING_LINKS, folderItem.getName()));
    }

    @Override
    protected void onPostExecute(Boolean linksExpired)
    {
      if(activityIsShowing)
      {
        dialogManager.dismissBusyDialog();
      }

      if(!linksExpired)
      {
        exceptionHandler.handle(exception);
      }
    }
  }

  protected class DownloadO2FileTask extends O2DownloadTask
  {
    /**
     * Remembers whether the TRANSFERRING refresh has been done, so the row is redrawn once per
     * download instead of on every progress tick.
     */
    protected O2Cache.FileState fileState = O2Cache.FileState.CLOUD;

    public DownloadO2FileTask(O2File file)
    {
      super(O2FolderItemsActivity.this.application, file);
    }

    @Override
    protected void onPreExecute()
    {
      refreshView();
    }

    @Override
    protected void onProgressUpdate(Long... transferred)
    {
      // A progress update that arrives after cancelling removes the partial local copies.
      if(isCancelled())
      {
        deleteLocalFile(remoteFile);
      }
      else
      {
        long bytesTransferred = transferred[0];
        dialogManager.updateTransferDialogProgress(remoteFile, bytesTransferred);
        
        // E.g. 512 of 2048 bytes gives 25. A zero-length file gives NaN or infinity, which casts
        // to 0 or Integer.MAX_VALUE, so it never triggers the refresh.
        int progress = (int)((((double)bytesTransferred)/remoteFile.getLength())*100);
        if(progress > 0 && progress < 100)
        {
          O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(remoteFile);
          if(fileState != O2Cache.FileState.TRANSFERRING && fileDetails.getState() == O2Cache.FileState.TRANSFERRING)
          {
            fileState = O2Cache.FileState.TRANSFERRING;
            refreshView();
          }
        }
      }
    }

    @Override
    protected void onPostExecute(Boolean downloadSuccess)
    {
      // The dialog is dismissed and the registration removed first, so a later tap can start a new
      // download for the same ID.
      dialogManager.dismissTransferDialog(remoteFile);
      application.getTransferManager().removeDownload(remoteFile.getID());

      if(!downloadSuccess)
      {
        deleteLocalFile(remoteFile);
        // A plain IOException other than the storage-limit exception shows the local-storage
        // message; a rule exception with OBJECT_NOT_FOUND shows the download error; anything else,
        // including the storage limit, goes to the general handler.
        if(exception != null && exception instanceof IOException && !(exception instanceof O2TransferTask.O2StorageLimitReachedException))
        {
          showMessage(O2Resources.LOCAL_STORAGE_ERROR);
          exception.printStackTrace();
        }
        else if(exception != null && exception instanceof O2RuleException && ((O2RuleException)exception).getReasonCode() == O2Exception.ReasonCode.OBJECT_NOT_FOUND)
        {
          showMessage(O2Resources.DOWNLOAD_ERROR);
          exception.printStackTrace();
        }
        else
        {
          exceptionHandler.handle(exception);
        }
      }
      else
      {
        // The plaintext is stamped with the server's modification time before it is opened.
        decryptedFile.setLastModified(remoteFile.getLastModifiedTime());
        refreshView();
        if(openAfterDownload)
        {
          openDecryptedFile(remoteFile);
        }
        else
        {
          // When the download was not meant to open the file, the plaintext copy is removed right
          // away.
          decryptedFile.delete();
          refreshView();
        }
      }
    }
  }

  public class OpenDecryptedFileTask extends DecryptFileTask
  {
    public OpenDecryptedFileTask(O2File file, File encryptedFile, File decryptedFile)
    {
      super(file, encryptedFile, decryptedFile);
    }

    @Override
    protected void onPreExecute()
    {
      // An existing plaintext is not decrypted again: the task cancels itself, and because
      // AsyncTask skips onPostExecute after cancel, it opens the file directly here.
      if(!decryptedFile.exists())
      {
        dialogManager.showBusyDialog(String.format(O2Resources.DECRYPTING_FILE,  decryptedFile.getName()), false);
      }
      else
      {
        cancel(true);
        dialogManager.dismissBusyDialog();
        openDecryptedFile();
      }
    }

    @Override
    protected void onPostExecute(Boolean decryptSucess)
    {
      super.onPostExecute(decryptSucess);
      // The base callback first handles errors and copies the encrypted file's time onto the
      // plaintext, then the file is opened.
      openDecryptedFile();
    }

    protected void openDecryptedFile()
    {
      // If decryption failed and no plaintext exists, nothing is opened and openedFile stays
      // unchanged.
      if(decryptedFile.exists())
      {
        // Recording the file and its plaintext time here lets processOpenedFile, on the next
        // resume, tell whether the other app changed it.
        openedFile = file;

        String openedFileKey = application.getPreferenceManager().getOpenedFileKey() + file.getID();
        application.getPreferenceManager().putLong(openedFileKey, decryptedFile.lastModified());

        O2Android.openFile(O2FolderItemsActivity.this, decryptedFile);
      }
    }
  }

  protected class UploadO2FileTask extends O2UploadTask
  {
    protected O2File remoteFile = null;
    /**
     * Same role as in DownloadO2FileTask: the row is redrawn once when the cache first reports
     * TRANSFERRING.
     */
    protected O2Cache.FileState fileState = O2Cache.FileState.CLOUD;

    public UploadO2FileTask(O2File remoteFile, O2FolderItem parent)
    {
      // The local file is the plaintext copy, known from the start so that a failed or cancelled
      // upload can always end with it; doInBackground decrypts it first when it is missing.
      super(O2FolderItemsActivity.this.application, O2FolderItemsActivity.this.application.getCache().getFileDetails(remoteFile).getDecryptedFile(), parent);
      this.remoteFile = remoteFile;
    }

    @Override
    protected void onPreExecute()
    {
      refreshView();
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
      // Runs off the UI thread, so the decryption below does not block the interface.
      O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(remoteFile);

      File decryptedFile = fileDetails.getDecryptedFile();
      File encryptedNewFile = fileDetails.getEncryptedNewFile();
      File encryptedFile = fileDetails.getEncryptedFile();
      
      try
      {
        // Plaintext missing: it is rebuilt from the "new" encrypted copy first, else from the main
        // one; if neither exists the base upload runs with the missing file.
        if(!decryptedFile.exists())
        {
          if(encryptedNewFile.exists())
          {
            application.getCryptor().decrypt(encryptedNewFile, decryptedFile);
          }
          else if(encryptedFile.exists())
          {
            application.getCryptor().decrypt(encryptedFile, decryptedFile);
          }
        }

        // Set again before the base call in case the base class changed it.
        localFile = decryptedFile;
        Boolean uploadSuccess = super.doInBackground(params);

        // finalizeUpload runs only when the server returned the uploaded file's metadata; an
        // exception there falls to the catches and the task reports failure.
        if(uploadSuccess && uploadedRemoteFile != null)
        {
          finalizeUpload();
          return true;
        }
      }
      catch(InvalidKeyException exception)
      {
        // Each crypto or IO failure is stored for onPostExecute, which passes it to the exception
        // handler.
        this.exception = exception;
      }
      catch(NoSuchAlgorithmException exception)
      {
        this.exception = exception;
      }
      catch(NoSuchPaddingException exception)
      {
        this.exception = exception;
      }
      catch (InvalidAlgorithmParameterException exception)
      {
        this.exception = exception;
      }
      catch(IOException exception)
      {
        this.exception = exception;
      }

      return false;
    }

    @Override
    protected void onPostExecute(Boolean uploadSuccess)
    {
      // The dialog and registration keys match the plaintext File and path used when upload()
      // started this task.
      dialogManager.dismissTransferDialog(localFile);
      application.getTransferManager().removeUpload(localFile.getAbsolutePath());

      // On failure the plaintext is encrypted back into the "new" copy so the change is kept for a
      // later retry.
      if(!uploadSuccess || uploadedRemoteFile == null)
      {
        restoreLocalFileStatus();
        exceptionHandler.handle(exception);
      }
      else
      {
        // The cache entry is swapped for the server's metadata, and the stored open time is
        // dropped because the local copy is now synced.
        O2Cache cache = application.getCache();
        cache.removeChildFolderItem(parent == null ? O2MetadataManager.ROOT_ITEM_PARENT_ID : parent.getID(), remoteFile);
        cache.addChildFolderItem(parent == null ? O2MetadataManager.ROOT_ITEM_PARENT_ID : parent.getID(), uploadedRemoteFile);

        String openedFileKey = application.getPreferenceManager().getOpenedFileKey() + remoteFile.getID();
        application.getPreferenceManager().remove(openedFileKey);

        listViewLock.writeLock().lock();
        folderItemsAdapter.remove(remoteFile);
        folderItemsAdapter.add(uploadedRemoteFile);
        listViewLock.writeLock().unlock();
      }
      // The folder is reloaded after success and after failure.
      listFolderItems(false, false);
    }

    @Override
    protected void onProgressUpdate(Long... transferred)
    {
      if(!isCancelled())
      {
        long bytesTransferred = transferred[0];
        dialogManager.updateTransferDialogProgress(localFile, bytesTransferred);
        
        // Progress is measured against the local plaintext's length, the bytes being sent, e.g.
        // 300 of 1200 gives 25.
        int progress = (int)((((double)bytesTransferred)/localFile.length())*100);
        if(progress > 0 && progress < 100)
        {
          O2Cache.FileDetails fileDetails = application.getCache().getFileDetails(remoteFile);
          if(fileState != O2Cache.FileState.TRANSFERRING && fileDetails.getState() == O2Cache.FileState.TRANSFERRING)
          {
            fileState = O2Cache.FileState.TRANSFERRING;
            refreshView();
          }
        }
      }
    }

    @Override
    protected void onCancelled()
    {
      dialogManager.dismissTransferDialog(localFile);

      // A cancelled upload also keeps its change by encrypting the plaintext into the "new" copy.
      restoreLocalFileStatus();
    }

    private void finalizeUpload() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException
    {
      O2Cache cache = application.getCache();
      O2Cache.FileDetails fileDetails = cache.getFileDetails(remoteFile);

      File decryptedFile = fileDetails.getDecryptedFile();
      File encryptedFile = fileDetails.getEncryptedFile();
      File encryptedNewFile = fileDetails.getEncryptedNewFile();
      long uploadedRemoteFileCloudTime = uploadedRemoteFile.getLastModifiedTime();

      // The main encrypted copy may be missing, e.g. processOpenedFile deletes it for a dirty
      // file, so it is rebuilt from the plaintext before the plaintext is deleted.
      if(!encryptedFile.exists())
      {
        application.getCryptor().encrypt(decryptedFile, encryptedFile);
      }
      decryptedFile.delete();
      encryptedNewFile.delete();
      // The encrypted copy takes the server's modification time, which the cache can then compare
      // with the cloud version.
      encryptedFile.setLastModified(uploadedRemoteFileCloudTime);
    }

    private void restoreLocalFileStatus()
    {
      refreshView();

      O2Cache cache = application.getCache();
      O2Cache.FileDetails fileDetails = cache.getFileDetails(remoteFile);
      File encryptedNewFile = fileDetails.getEncryptedNewFile();

      // The "new" copy is the target, so openDecryptedFile, shareFile and a later upload all pick
      // up these changes; isExiting false means the busy dialog is shown and the list reloads.
      new EncryptFileTask(remoteFile, localFile, encryptedNewFile, false).execute();
    }
  }

  public class ShareDecryptedFileTask extends DecryptFileTask
  {
    public ShareDecryptedFileTask(O2File file, File encryptedFile, File decryptedFile)
    {
      super(file, encryptedFile, decryptedFile);
    }

    @Override
    protected void onPreExecute()
    {
      // Overrides the base without calling it, so decryption always runs, even when a plaintext
      // copy already exists.
      dialogManager.showBusyDialog(String.format(O2Resources.DECRYPTING_FILE, decryptedFile.getName()), false);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
      // O2CryptTask's doInBackground does the decryption; only after it succeeds is createTempFile
      // called with the plaintext and its name.
      if(super.doInBackground(params))
      {
        try
        {
          O2Android.createTempFile(O2FolderItemsActivity.this, decryptedFile, decryptedFile.getName());

          return true;
        }
        catch(IOException exception)
        {
          this.exception = exception;
        }
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean decryptSucess)
    {
      super.onPostExecute(decryptSucess);
      // Runs after the base callback, which reports a failed decryption.
      shareFile();
    }

    protected void shareFile()
    {
      // Sharing proceeds only if a file with the plaintext's name exists directly in
      // getCacheDir().
      if(new File(getCacheDir() + File.separator + decryptedFile.getName()).exists())
      {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");

        // The URI uses the app's provider authority with the file name as its path; the
        // read-permission flag below lets the receiving app open it through that provider.
        sharedFileUri = Uri.parse("content://com.melvinor.android.client.OxygenV2.provider/" + decryptedFile.getName());
        sharedFile = new File(getCacheDir() + File.separator + decryptedFile.getName());

        shareIntent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Marking the file as opened makes processOpenedFile re-encrypt or clean up the plaintext
        // when the user returns.
        openedFile = file;
        
        application.setIsBrowsing(true);
        startActivity(Intent.createChooser(shareIntent, O2Resources.SHARE));
      }
    }
  }

  public class DecryptFileTask extends O2CryptTask
  {
    /**
     * Field initializers run after the superclass constructor, so the arrays it stored already
     * hold the files given to this constructor.
     */
    protected File encryptedFile = inputFiles[0];
    protected File decryptedFile = outputFiles[0];
    protected O2File file;

    public DecryptFileTask(O2File file, File encryptedFile, File decryptedFile)
    {
      super(O2FolderItemsActivity.this.application, new File[]{encryptedFile}, new File[]{decryptedFile}, Cipher.DECRYPT_MODE);
      this.file = file;
    }

    @Override
    protected void onPreExecute()
    {
      // An existing plaintext is never overwritten; the task cancels itself and its onPostExecute
      // does not run.
      if(!decryptedFile.exists())
      {
        dialogManager.showBusyDialog(String.format(O2Resources.DECRYPTING_FILE,  decryptedFile.getName()), false);
      }
      else
      {
        cancel(true);
        dialogManager.dismissBusyDialog();
      }
    }

    @Override
    protected void onPostExecute(Boolean decryptSucess)
    {
      dialogManager.dismissBusyDialog();

      if(!decryptSucess)
      {
        exceptionHandler.handle(exception);
      }
      else
      {
        // The plaintext gets the encrypted copy's modification time.
        long encryptedFileLastModifiedTime = encryptedFile.lastModified();
        decryptedFile.setLastModified(encryptedFileLastModifiedTime);
        
        refreshView();
      }
    }
  }


  protected class EncryptFileTask extends O2CryptTask
  {
    protected O2File sourceFile;
    protected File decryptedFile;
    protected File encryptedFile;
    /**
     * When true, no busy dialog is shown and the list is not reloaded; this is used while the
     * activity is exiting.
     */
    protected boolean isExiting;

    public EncryptFileTask(O2File sourceFile, File decryptedFile, File encryptedFile, boolean isExiting)
    {
      super(O2FolderItemsActivity.this.application, new File[]{decryptedFile}, new File[]{encryptedFile}, Cipher.ENCRYPT_MODE);

      this.sourceFile = sourceFile;
      // Read from the arrays the superclass stored, so they are the same File objects the cipher
      // works on.
      this.decryptedFile = inputFiles[0];
      this.encryptedFile = outputFiles[0];
      this.isExiting = isExiting;
    }

    @Override
    protected void onPreExecute()
    {
      if(!isExiting)
      {
        // No busy dialog is shown while exiting.
        dialogManager.showBusyDialog(String.format(O2Resources.ENCRYPTING_FILE,  decryptedFile.getName()), false);
      }
    }

    @Override
    protected void onPostExecute(Boolean encryptSucess)
    {
      // Dismissed in every case, including while exiting.
      dialogManager.dismissBusyDialog();

      if(!encryptSucess)
      {
        exceptionHandler.handle(exception);
      }
      else
      {
        // On success the stored open timestamp is dropped and, unless the activity is exiting,
        // the folder list reloads.
        updateOutputFilesTimesAndDeleteInputFiles();

        String openedFileKey = application.getPreferenceManager().getOpenedFileKey() + sourceFile.getID();
        application.getPreferenceManager().remove(openedFileKey);

        refreshView();
        if(!isExiting)
        {
          listFolderItems(false, false);
        }
      }
    }
  }

  protected class LogoutO2Task extends O2LogoutTask
  {
    /**
     * Kept in their own fields; this application field hides the activity's own inside the task.
     */
    final O2Activity activity;
    final O2Application application;

    public LogoutO2Task(O2Activity activity)
    {
      super(activity);

      this.activity = activity;
      this.application = (O2Application)activity.getApplication();
    }

    @Override
    protected void onPreExecute()
    {
      dialogManager.showBusyDialog(O2Resources.LOGGING_OUT, false);
    }

    @Override
    protected void onPostExecute(Boolean logoutSuccess)
    {
      dialogManager.dismissBusyDialog();

      if(!logoutSuccess)
      {
        // A failed logout is only printed to the stack trace.
        exception.printStackTrace();
      }

      // Login starts whether or not the logout succeeded.
      application.login(activity);
    }
  }
}
