package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.dialog.O2TransferDialog;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2AgentFactory;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private O2Application application;
    private StorageStub stub;

    @Before
    public void startStandIn() throws Exception {
        // other runs on this machine may hold the port for a while
        stub = null;
        for (long end = System.currentTimeMillis() + 120000; stub == null; Thread.sleep(200))
            try {
                stub = StorageStub.start(StorageStub.DEFAULT_PORT);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end)
                    throw busy;
            }
    }

    @After
    public void stopStandIn() {
        StorageStub.stop();
    }

    @Test
    public void tappingAFileDownloadsItAndOpensTheDecryptedCopy() throws Exception {
        O2FolderItemsActivity space = aliceSpace();
        tap(space, "notes.txt");
        assertTrue(dialog(space, "O2TransferDialog") instanceof O2TransferDialog);

        Intent view = viewer();
        File decrypted = new File(view.getData().getPath());
        assertEquals("text/plain", view.getType());
        assertEquals("First notes.", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));

        comeBack(space);
        O2File notes = (O2File) item(space, "notes.txt");
        O2Host.waitFor("the encrypted copy", () -> !decrypted.exists());
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        assertTrue(details.getEncryptedFile().exists());
        assertEquals(O2Cache.FileState.LOCAL, details.getState());

        tap(space, "notes.txt");
        assertNull(application.getTransferManager().getDownloadTask(notes.getID()));
        assertEquals(decrypted.getPath(), viewer().getData().getPath());
    }

    @Test
    public void contextMenuDownloadCachesTheFileWithoutOpeningIt() throws Exception {
        O2FolderItemsActivity space = aliceSpace();
        O2File notes = (O2File) item(space, "notes.txt");
        contextMenu(space, "notes.txt", O2Resources.DOWNLOAD);
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        O2Host.waitFor("the encrypted copy", () -> details.getEncryptedFile().exists()
                && application.getTransferManager().getDownloadTask(notes.getID()) == null);
        assertFalse(details.getDecryptedFile().exists());
        assertEquals(O2Cache.FileState.LOCAL, application.getCache().getFileDetails(notes).getState());
        assertNull(O2Host.nextStarted());
    }

    @Test
    public void cancellingTheTransferDialogStopsTheDownloadAndRemovesItsCopies() throws Exception {
        O2FolderItemsActivity space = aliceSpace();
        O2File notes = (O2File) item(space, "notes.txt");
        File decrypted = application.getCache().getFileDetails(notes).getDecryptedFile();
        O2DownloadTask download;
        synchronized (stub) { // the stand-in holds the download back until the cancel
            tap(space, "notes.txt");
            O2Host.waitFor("the local copy", decrypted::exists);
            download = application.getTransferManager().getDownloadTask(notes.getID());
            dialog(space, "O2TransferDialog").getDialog().findViewById(R.id.transfer_cancel_button).performClick();
        }
        O2Host.waitFor("the download's end", () -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(decrypted.exists());
        assertFalse(new File(decrypted.getPath() + ".secure").exists());
        assertEquals(O2Cache.FileState.CLOUD, application.getCache().getFileDetails(notes).getState());
    }

    @Test
    public void anEditedCopyIsUploadedOnComingBack() throws Exception {
        O2FolderItemsActivity space = aliceSpace();
        tap(space, "notes.txt");
        edit(viewer(), "Edited in the viewer.");
        comeBack(space);
        O2Host.waitFor("the upload", () -> "Edited in the viewer.".equals(remoteText("notes.txt")));
    }

    @Test
    public void anEditedCopyIsKeptWhileOfflineAndUploadedLater() throws Exception {
        O2FolderItemsActivity space = aliceSpace();
        O2File notes = (O2File) item(space, "notes.txt");
        tap(space, "notes.txt");
        edit(viewer(), "Edited offline.");
        StorageStub.stop();
        comeBack(space);
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        O2Host.waitFor("the kept edit", () -> details.getEncryptedNewFile().exists() && !details.getDecryptedFile().exists());
        assertEquals(O2Cache.FileState.DIRTY, application.getCache().getFileDetails(notes).getState());

        startStandIn(); // back, with a fresh state: the app's agent signs in again
        application.getAgent().login("YOUR_CLIENT_API_KEY", "alice", "alice-pass");
        contextMenu(space, "notes.txt", O2Resources.UPLOAD);
        O2Host.waitFor("the upload", () -> "Edited offline.".equals(remoteText("notes.txt")));
    }

    // ---- host help: the screens, rows and intents of a run

    private O2FolderItemsActivity aliceSpace() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        application = (O2Application) root.getApplication();
        tap(root, "Alice's Space");
        O2FolderItemsActivity space = O2Host.follow(O2FolderItemsActivity.class);
        item(space, "notes.txt");
        return space;
    }

    private static O2FolderItem item(Activity activity, String name) {
        ListView list = O2Host.find(activity, ListView.class);
        O2FolderItem[] found = new O2FolderItem[1];
        O2Host.waitFor(name, () -> (found[0] = find(list.getAdapter(), name)) != null);
        return found[0];
    }

    private static O2FolderItem find(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (((O2FolderItem) adapter.getItem(i)).getName().equals(name))
                return (O2FolderItem) adapter.getItem(i);
        return null;
    }

    private static void tap(Activity activity, String name) {
        ListView list = O2Host.find(activity, ListView.class);
        O2FolderItem item = item(activity, name);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == item)
                list.performItemClick(null, i, i);
    }

    /** A long press on the row, then the label picked in the app's context menu dialog. */
    private static void contextMenu(O2FolderItemsActivity activity, String name, String label) {
        ListView list = O2Host.find(activity, ListView.class);
        O2FolderItem item = item(activity, name);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == item)
                list.getChildAt(i).performLongClick();
        AlertDialog menu = (AlertDialog) ((DialogFragment) dialog(activity, "O2FolderItemContextMenuDialog")).getDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (label.equals(items.getItemAtPosition(i)))
                items.performItemClick(null, i, i);
    }

    private static DialogFragment dialog(O2Activity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The viewer that the app starts for a file (ACTION_VIEW). */
    private static Intent viewer() {
        Intent[] started = new Intent[1];
        O2Host.waitFor("a viewer", () -> {
            Intent intent;
            while ((intent = O2Host.nextStarted()) != null)
                if (Intent.ACTION_VIEW.equals(intent.getAction()))
                    return (started[0] = intent) != null;
            return false;
        });
        return started[0];
    }

    /** The viewer saves new text into the file it was given, a few seconds after it opened it. */
    private static void edit(Intent view, String text) throws Exception {
        File file = new File(view.getData().getPath());
        long opened = file.lastModified();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(opened + 5000);
    }

    /** The text of a file in Alice's Space, as the stand-in holds it. */
    private String remoteText(String name) {
        try {
            O2Agent agent = O2AgentFactory.createAndroidO2AgentCustomURL(stub.getApiURL());
            agent.login("YOUR_CLIENT_API_KEY", "alice", "alice-pass");
            O2FolderItem file = find(agent.list(find(agent.list(), "Alice's Space")), name);
            try (InputStream in = new URL(agent.getDownloadURL((O2File) file)).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static O2FolderItem find(List<O2FolderItem> items, String name) {
        for (O2FolderItem item : items)
            if (item.getName().equals(name))
                return item;
        return null;
    }

    /** The user leaves for another app and comes back to the activity. */
    private static void comeBack(Activity activity) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }
}
