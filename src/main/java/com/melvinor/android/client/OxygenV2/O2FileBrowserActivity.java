/*
 * Lets the user browse local folders, starting at a directory passed in the intent extras, and
 * open a file in another app or upload it to a remote destination folder. Entering a folder with
 * showFolderContents pushes the list's scroll position onto viewablePositions, and goBack pops it
 * when returning to the parent; pressing back at the start directory closes the activity. A file
 * whose name is already in folderItemNames goes through a confirmation dialog; any other file goes
 * to upload, which checks the name and registers an ExternalUploadTask with the transfer manager,
 * keyed by absolute path. When that task finishes, the activity closes and onDestroy sends an
 * EXTERNAL_UPLOAD_FINISHED broadcast.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.android.client.adapter.O2FileBrowserAdapter;
import com.melvinor.android.client.dialog.O2ConfirmNewFileDialog;
import com.melvinor.android.client.transfer.O2TransferManager;
import com.melvinor.android.client.transfer.O2TransferTask;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2FolderItem;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.crypto.NoSuchPaddingException;

public class O2FileBrowserActivity extends O2Activity
{
    protected TextView pathView;
    protected ListView fileListView;

    /**
     * Remote folder that receives uploads; when null the title falls back to O2Resources.OXYGEN.
     */
    protected O2FolderItem destination;

    /**
     * Start directory and upper limit of navigation: goBack finishes the activity instead of going
     * above it.
     */
    protected File originDirectory;
    protected File currentDirectory;
    
    /**
     * Names already present in the destination, checked before each upload to decide whether a
     * confirmation dialog is needed.
     */
    protected Set<String> folderItemNames;

    /**
     * One saved first-visible position per folder level entered through showFolderContents, popped
     * by goBack to restore the scroll of the parent list.
     */
    protected Stack<Integer> viewablePositions;

    protected O2FileBrowserAdapter fileBrowserAdapter;

    protected View mainView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        viewablePositions = new Stack<Integer>();
        
        Bundle bundle = this.getIntent().getExtras();
        // All three extras are read here; the name array is copied into a HashSet so each clash
        // check is a set lookup.
        this.destination = (O2FolderItem) bundle.getSerializable("destination");
        this.originDirectory = (File) bundle.getSerializable("file");
        this.folderItemNames = new HashSet<String>(Arrays.asList((String[]) bundle.getSerializable("folderItemNames")));

        this.currentDirectory = this.originDirectory;

        this.setTitle(String.format(O2Resources.UPLOAD_TO, this.destination == null ? O2Resources.OXYGEN : this.destination.getName()));

        this.fileBrowserAdapter = new O2FileBrowserAdapter(this);

        this.prepareFileBrowserView();
    }

    protected void onStart()
    {
        super.onStart();
        // Runs on every onStart, so the hint reappears whenever the activity comes back into view.
        this.showMessage(O2Resources.PLEASE_SELECT_A_FILE_TO_UPLOAD, Toast.LENGTH_LONG);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Relisting on resume picks up files added or removed while another app was in front.
        this.refreshFileBrowserView();
    }

    @Override
    protected void onDestroy()
    {
        // Sent on every destroy, whether or not an upload took place.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(O2Application.BroadcastActions.EXTERNAL_UPLOAD_FINISHED.name());
        this.sendBroadcast(broadcastIntent);

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.file_browser_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.refresh)
            this.refreshFileBrowserView();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        File file = this.fileBrowserAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        menu.setHeaderTitle(file.getName());
        // Directories offer only Open; files offer Upload and Open.
        if (file.isDirectory())
            menu.add(R.string.open);
        else
        {
            menu.add(R.string.upload);
            menu.add(R.string.open);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String menuTitle = item.getTitle().toString();
        File file = this.fileBrowserAdapter.getItem(info.position);
        // The items are added without ids, so they are told apart by comparing titles with the
        // string resources. The directory test comes first so that Open on a folder browses into
        // it instead of handing it to an external viewer.
        if (file.isDirectory() && menuTitle.equals(this.getResources().getText(R.string.open)))
            this.showFolderContents(file);
        else if (menuTitle.equals(this.getResources().getText(R.string.open)))
            this.open(file);
        else if (menuTitle.equals(this.getResources().getText(R.string.upload)))
            if (this.folderItemNames.contains(file.getName()))
                this.dialogManager.showDialog(new O2ConfirmNewFileDialog().withFile(file), "O2ConfirmNewFileDialog");
            else
                this.upload(file);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.goBack();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    protected void prepareFileBrowserView()
    {
        // Inflated without a parent, then added to the base class's flipper; the two prepare calls
        // depend on mainView being set first.
        this.mainView = this.getLayoutInflater().inflate(R.layout.o2_file_browser_activity, null);
        this.prepareFilePaths();
        this.prepareListViews();
        super.addViewToFlipper(this.mainView);
    }

    protected void prepareFilePaths()
    {
        this.pathView = (TextView) this.mainView.findViewById(R.id.file_path);
        this.pathView.setText(originDirectory.getAbsolutePath());
    }

    protected void prepareListViews()
    {
        AdapterView.OnItemClickListener fileBrowserOnItemClickListener = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                File file = O2FileBrowserActivity.this.fileBrowserAdapter.getItem(position);
                // Same rules as the context menu: folders are entered, files are uploaded (with
                // confirmation on a name clash), and entries that are neither are ignored.
                if (file != null)
                    if (file.isDirectory())
                        O2FileBrowserActivity.this.showFolderContents(file);
                    else if (file.isFile())
                        if (O2FileBrowserActivity.this.folderItemNames.contains(file.getName()))
                            O2FileBrowserActivity.this.dialogManager.showDialog(new O2ConfirmNewFileDialog().withFile(file), "O2ConfirmNewFileDialog");
                        else
                            O2FileBrowserActivity.this.upload(file);
            }
        };
        this.fileListView = (ListView) this.mainView.findViewById(R.id.file_list);
        this.fileListView.setOnItemClickListener(fileBrowserOnItemClickListener);
        this.fileListView.setAdapter(this.fileBrowserAdapter);
        // Long-pressing an entry opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(this.fileListView);
    }

    @Override
    protected void refreshOnlineStateView()
    {
        super.refreshOnlineStateView();
        // The cache color hint follows the online or offline list background so scrolling does not
        // flash the wrong color.
        if (O2Android.isNetworkAvailable(this))
            fileListView.setCacheColorHint(getResources().getColor(R.color.listview_online_background_color));
        else
            fileListView.setCacheColorHint(getResources().getColor(R.color.listview_offline_background_color));
    }

    protected void refreshFileBrowserView()
    {
        this.refreshOnlineStateView();
        // listFiles returns null when the path is not a readable directory; the adapter is then
        // left empty.
        File[] files = this.currentDirectory.listFiles();
        this.fileBrowserAdapter.clear();
        if (files != null)
            this.fileBrowserAdapter.addAll(files);
        this.fileBrowserAdapter.notifyDataSetChanged();
    }

    protected void showFolderContents(final File directory)
    {
        this.refreshOnlineStateView();
        // The position is pushed before the directory changes so the matching pop in goBack
        // restores this list's scroll.
        this.viewablePositions.push(this.fileListView.getFirstVisiblePosition());
        this.currentDirectory = directory;
        // The listing is read now, but the adapter is changed inside a Runnable posted to the list
        // view, which runs on the UI thread; setSelectionAfterHeaderView then shows the new folder
        // from the top.
        final File[] files = this.currentDirectory.listFiles();

        this.fileListView.post(new Runnable()
        {
            @Override
            public void run()
            {
                O2FileBrowserActivity.this.fileBrowserAdapter.clear();
                if (files != null)
                    O2FileBrowserActivity.this.fileBrowserAdapter.addAll(files);
                O2FileBrowserActivity.this.fileBrowserAdapter.notifyDataSetChanged();
                O2FileBrowserActivity.this.fileListView.setSelectionAfterHeaderView();
            }
        });

        // The path label updates at once, before the posted list update runs.
        this.pathView.setText(this.currentDirectory.getAbsolutePath());
    }

    public void goBack()
    {
        // Compared as absolute path strings. For example, with origin /sdcard/Download, back from
        // /sdcard/Download/a shows /sdcard/Download, and a further back closes the activity.
        if (this.currentDirectory.getAbsolutePath().equals(this.originDirectory.getAbsolutePath()))
            this.finish();
        else
        {
            this.refreshOnlineStateView();
            this.currentDirectory = this.currentDirectory.getParentFile();
            final File[] files = this.currentDirectory.listFiles();

            this.fileListView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    O2FileBrowserActivity.this.fileBrowserAdapter.clear();
                    if (files != null)
                        O2FileBrowserActivity.this.fileBrowserAdapter.addAll(files);
                    O2FileBrowserActivity.this.fileBrowserAdapter.notifyDataSetChanged();
                    // Pops the position pushed when this child was entered. currentDirectory only
                    // moves down in showFolderContents and up here, so each pop pairs with an
                    // earlier push.
                    O2FileBrowserActivity.this.fileListView.setSelection(O2FileBrowserActivity.this.viewablePositions.pop());
                }
            });
            this.pathView.setText(this.currentDirectory.getAbsolutePath());
        }
    }

    protected void open(File file)
    {
        try
        {
            Intent fileIntent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is derived from the file name; if no installed app handles it,
            // startActivity throws ActivityNotFoundException and an error message is shown.
            fileIntent.setDataAndType(Uri.fromFile(file), O2Utility.getMimeType(file.getName()));
            startActivity(fileIntent);
            this.application.setIsBrowsing(true);
        }
        catch (ActivityNotFoundException e)
        {
            this.showMessage(O2Resources.MIME_TYPE_ERROR);
        }
    }

    public void upload(File localFile)
    {
        // Invalid names stop here with a message, and no dialog or task is started.
        if (O2Utility.isFileNameValid(localFile.getName()))
            this.upload(localFile, this.destination);
        else
            this.showMessage(O2Resources.INVALID_FILENAME);
    }
    
    protected void upload(File localFile, O2FolderItem destination)
    {
        O2TransferManager transferManager = this.application.getTransferManager();
        // The dialog is shown before the lookup, so tapping a file already being uploaded shows
        // its progress again without starting a second task.
        this.dialogManager.showTransferDialog(localFile);
        O2UploadTask uploadTask = transferManager.getUploadTask(localFile.getAbsolutePath());

        if (uploadTask == null)
        {
            uploadTask = new ExternalUploadTask(localFile, destination);
            // execute returns the task itself, which is registered under the same absolute-path
            // key that onPostExecute removes.
            transferManager.addUpload(localFile.getAbsolutePath(), (O2UploadTask) uploadTask.execute());
        }
    }

    /**
     * Upload task that also copies the uploaded file into the local cache and closes the browser
     * when it completes.
     */
    protected class ExternalUploadTask extends O2UploadTask
    {
        ExternalUploadTask(File localFile, O2FolderItem destination)
        {
            super(O2FileBrowserActivity.this.application, localFile, destination);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean uploadSuccess = super.doInBackground(params);
            if (uploadSuccess)
                try
                {
                    // A remote upload that succeeded is still reported as a failure, with a
                    // storage-limit exception, when there is not room for a cached copy of the
                    // local file's length.
                    if (this.hasEnoughStorageSpace(this.localFile.length()))
                        this.copyUploadedFileToCache(O2FileBrowserActivity.this.application, this.uploadedRemoteFile);
                    else
                    {
                        uploadSuccess = false;
                        this.exception = new O2TransferTask.O2StorageLimitReachedException();
                    }
                }
                catch (IOException e)
                {
                    // Each copy failure below is handled the same way: the result becomes false
                    // and the exception is kept for onPostExecute.
                    uploadSuccess = false;
                    this.exception = e;
                }
                catch (InvalidKeyException e)
                {
                    uploadSuccess = false;
                    this.exception = e;
                }
                catch (NoSuchAlgorithmException e)
                {
                    uploadSuccess = false;
                    this.exception = e;
                }
                catch (NoSuchPaddingException e)
                {
                    uploadSuccess = false;
                    this.exception = e;
                }
                catch (InvalidAlgorithmParameterException e)
                {
                    uploadSuccess = false;
                    this.exception = e;
                }

            return uploadSuccess;
        }

        @Override
        protected void onPostExecute(Boolean uploadSuccess)
        {
            // Dialog and registry entry are cleared for both outcomes; a failure is first passed
            // to the exception handler, and then the activity finishes either way.
            O2FileBrowserActivity.this.dialogManager.dismissTransferDialog(localFile);
            O2FileBrowserActivity.this.application.getTransferManager().removeUpload(this.localFile.getAbsolutePath());
            if (uploadSuccess)
                O2FileBrowserActivity.this.finish();
            else
            {
                O2FileBrowserActivity.this.exceptionHandler.handle(this.exception);
                O2FileBrowserActivity.this.finish();
            }
        }

        @Override
        protected void onProgressUpdate(Long... transferred)
        {
            // Only the first progress value is used, as the amount transferred so far for this
            // file's dialog.
            O2FileBrowserActivity.this.dialogManager.updateTransferDialogProgress(localFile, transferred[0]);
        }

        @Override
        protected void onCancelled()
        {
            // Cancellation dismisses the dialog only.
            O2FileBrowserActivity.this.dialogManager.dismissTransferDialog(localFile);
        }
    }
}
