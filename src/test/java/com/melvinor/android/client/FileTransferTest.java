/*
 * Robolectric tests of downloading, opening, editing, uploading and sharing files against the
 * StorageStub server. Each test starts the server fresh, and teardown stops it once the app's
 * queued tasks have ended. The tests drive activities and tasks through O2Host. They check the
 * app's cached copies (encrypted, decrypted and the new encrypted copy kept for upload), the cache
 * state, the intents the app starts, and the text the server ends up holding, read back by
 * remoteText. Private helpers at the end act out user steps: leaving and returning, editing in a
 * viewer, swiping and sharing from another app.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FileBrowserActivity;
import com.melvinor.android.client.OxygenV2.O2FileShareActivity;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.dialog.O2TransferDialog;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.transfer.O2UploadTask;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2UploadHandle;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private O2Application application;
    private StorageStub stub;

    @Before
    public void startStandIn() throws Exception {
        // Kept in a field because tapWhileHeldBack locks it and remoteText signs in to it.
        stub = StorageStub.start(StorageStub.DEFAULT_PORT);
        application = O2Host.application();
    }

    @After
    public void stopStandIn() {
        // Tasks still queued on the serial executor finish first, while the server is still up.
        settle();
        O2Host.stop();
    }

    @Test
    public void tappingAFileDownloadsItAndOpensTheDecryptedCopy() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2Host.tap(space, "notes.txt");
        // The tap shows a transfer dialog while the download runs.
        assertTrue(O2Host.dialog(space, "O2TransferDialog") instanceof O2TransferDialog);

        // The app then hands the decrypted copy to a viewer, with the MIME type taken from the
        // file.
        Intent view = O2Host.started(Intent.ACTION_VIEW);
        File decrypted = new File(view.getData().getPath());
        assertEquals("text/plain", view.getType());
        assertEquals("First notes.", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));

        // After the return, the decrypted copy is deleted and the encrypted one kept, and the row
        // shows the local state icon.
        comeBack(space);
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.waitFor("the encrypted copy", () -> !decrypted.exists());
        assertTrue(application.getCache().getFileDetails(notes).getEncryptedFile().exists());
        assertSame(O2Resources.GOOD_FILE_ICON, O2Host.stateIcon(space, "notes.txt"));

        O2Host.tap(space, "notes.txt");
        // No download task is registered, so the reopened copy came from the encrypted one rather
        // than the server.
        assertNull(application.getTransferManager().getDownloadTask(notes.getID()));
        assertEquals(decrypted.getPath(), O2Host.started(Intent.ACTION_VIEW).getData().getPath());
        assertEquals("First notes.", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void contextMenuDownloadCachesTheFileWithoutOpeningIt() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        write(details.getEncryptedFile(), "left by an interrupted run"); // outdated, so the file is in the cloud state
        details.getEncryptedFile().setLastModified(notes.getLastModifiedTime() - 1000);
        // A context-menu download replaces the outdated copy, leaves no decrypted copy and starts
        // no activity.
        O2Host.download(space, notes);
        assertFalse(details.getDecryptedFile().exists());
        assertEquals(O2Cache.FileState.LOCAL, application.getCache().getFileDetails(notes).getState());
        assertNull(O2Host.nextStarted());

        // A tap afterwards opens the freshly downloaded text, not the outdated bytes.
        O2Host.tap(space, "notes.txt");
        Intent view = O2Host.started(Intent.ACTION_VIEW);
        assertEquals("First notes.", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancellingTheTransferDialogStopsTheDownloadAndRemovesItsCopies() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        File decrypted = application.getCache().getFileDetails(notes).getDecryptedFile();
        // The cancel button is pressed while the download is held back, so the cancel lands in the
        // middle of the transfer.
        O2DownloadTask download = tapWhileHeldBack(space, notes, decrypted, // the cancel
                () -> O2Host.dialog(space, "O2TransferDialog").getDialog().findViewById(R.id.transfer_cancel_button).performClick());
        O2Host.waitFor("the download's end", () -> download.getStatus() == AsyncTask.Status.FINISHED);
        // Neither the decrypted copy nor the file with .secure appended is left, and the state
        // falls back to CLOUD.
        assertFalse(decrypted.exists());
        assertFalse(new File(decrypted.getPath() + ".secure").exists());
        assertEquals(O2Cache.FileState.CLOUD, application.getCache().getFileDetails(notes).getState());
    }

    @Test
    public void anEmptyFileIsDownloadedAndOpened() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        // A zero-byte file is uploaded through an anonymous O2UploadTask subclass. Its initializer
        // calls doInBackground directly on the test thread, so the upload has finished before the
        // refresh lists it.
        File empty = new File(application.getCacheDir(), "empty.txt");
        assertTrue(empty.createNewFile());
        new O2UploadTask(application, empty, O2Host.named(application.getAgent().list(), "Alice's Space")) {
            {
                assertTrue(doInBackground());
            }
        };
        shadowOf(space).clickMenuItem(R.id.refresh);
        O2Host.tap(space, "empty.txt");
        // The opened copy has length 0, so an empty download must still produce a file to open.
        assertEquals(0, new File(O2Host.started(Intent.ACTION_VIEW).getData().getPath()).length());
    }

    @Test
    public void aDownloadWhoseFolderGoesEndsWithTheLocalStorageError() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        File decrypted = application.getCache().getFileDetails(notes).getDecryptedFile();
        O2DownloadTask download = tapWhileHeldBack(space, notes, decrypted, // the storage goes
                () -> assertTrue(decrypted.delete() && decrypted.getParentFile().delete()));
        // With its folder gone, the download cannot write, and it ends with the local storage
        // error toast.
        O2Host.waitFor("the download's end", () -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(O2Resources.LOCAL_STORAGE_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledUploadEndsItsRequest() throws Exception {
        O2Host.openSpace("Alice's Space");
        File local = new File(application.getCacheDir(), "long.txt");
        Files.write(local.toPath(), new byte[40000]); // more than the upload's 16384-byte chunk
        O2FolderItem space = O2Host.named(application.getAgent().list(), "Alice's Space");
        O2UploadHandle handle = application.getAgent().getUploadHandle(space, local);
        AtomicReference<Exception> end = new AtomicReference<>();
        // The upload runs on a thread of its own because it blocks on the connection. Whatever it
        // throws is stored in end for the test thread to check.
        new Thread(() -> new O2UploadTask(application, local, space) {
            {
                cancel(true); // the user's cancel, while the first chunk is sent
                try {
                    upload(handle);
                } catch (Exception e) {
                    end.set(e);
                }
            }
        }).start();
        // The cancelled request must end with an InterruptedIOException instead of completing the
        // upload.
        O2Host.waitFor("the cancelled upload's end", () -> end.get() instanceof InterruptedIOException);
    }

    @Test
    public void anEditedCopyIsUploadedOnComingBack() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2Host.tap(space, "notes.txt");
        // The edit leaves the copy five seconds newer than when it was opened, which the app takes
        // as a change to upload on the return.
        edit(O2Host.started(Intent.ACTION_VIEW), "Edited in the viewer.");
        comeBack(space);
        O2Host.waitFor("the upload", () -> "Edited in the viewer.".equals(remoteText("notes.txt")));
    }

    @Test
    public void anEditedCopyIsKeptWhileOfflineAndUploadedLater() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.tap(space, "notes.txt");
        edit(O2Host.started(Intent.ACTION_VIEW), "Edited offline.");
        // The server stops before the return, so the upload cannot happen yet.
        StorageStub.stop();
        comeBack(space);
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        // The edit survives as the new encrypted copy, the decrypted copy is removed, and the
        // state is DIRTY.
        O2Host.waitFor("the kept edit", () -> details.getEncryptedNewFile().exists() && !details.getDecryptedFile().exists());
        assertEquals(O2Cache.FileState.DIRTY, application.getCache().getFileDetails(notes).getState());

        settle(); // the app's tasks against the unreachable stand-in have ended
        startStandIn(); // back, with a fresh state: the app's agent signs in again
        application.getAgent().login("YOUR_CLIENT_API_KEY", "alice", "alice-pass");
        // A context-menu upload then sends the kept edit.
        O2Host.contextMenu(space, "notes.txt", O2Resources.UPLOAD);
        O2Host.waitFor("the upload", () -> "Edited offline.".equals(remoteText("notes.txt")));
    }

    @Test
    public void aFilePickedOnTheDeviceIsUploadedToTheFolder() throws Exception {
        // Downloads gets a folder holding a ticket, plus a report at the top level.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        write(new File(downloads, "trip/ticket.txt"), "Seat 42.");
        write(new File(downloads, "report.txt"), "Quarter done.");
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2FileBrowserActivity browser = browseDownloads(space);
        ListView files = O2Host.find(browser, ListView.class);
        // The device browser lists folders before files.
        assertEquals(Arrays.asList("trip", "report.txt"), O2Host.names(browser));

        // Tapping the folder enters it, and Back returns to the level above rather than leaving
        // the browser.
        files.performItemClick(null, 0, 0);
        O2Host.waitFor("the folder", () -> O2Host.names(browser).equals(Arrays.asList("ticket.txt")));
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        O2Host.waitFor("the folder above", () -> O2Host.names(browser).equals(Arrays.asList("trip", "report.txt")));
        write(new File(downloads, "agenda.txt"), "Monday.");
        // A file written later appears only after the menu's refresh, sorted by name among the
        // files.
        shadowOf(browser).clickMenuItem(R.id.refresh);
        assertEquals(Arrays.asList("trip", "agenda.txt", "report.txt"), O2Host.names(browser));

        // Position 2 is report.txt. Tapping a file uploads it and finishes the browser.
        files.performItemClick(null, 2, 2);
        O2Host.waitFor("the upload", () -> browser.isFinishing());
        assertEquals("Quarter done.", remoteText("report.txt"));
        // Back in the space, the uploaded file must be listed.
        comeBack(space);
        O2Host.item(space, "report.txt");
    }

    @Test
    public void theContextMenusUploadChecksTheNameAndAsksBeforeReplacing() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        write(new File(downloads, "draft."), "Unfinished.");
        write(new File(downloads, "notes.txt"), "Newer notes.");
        O2FileBrowserActivity browser = browseDownloads(O2Host.openSpace("Alice's Space"));
        // A trailing dot makes the name invalid, so the upload is refused with a toast.
        uploadFromContextMenu(browser, "draft.");
        assertEquals(O2Resources.INVALID_FILENAME, ShadowToast.getTextOfLatestToast());
        // The folder already holds this name, so the app asks first; confirming replaces the
        // server's copy.
        uploadFromContextMenu(browser, "notes.txt");
        O2Host.alertDialog(browser, "O2ConfirmNewFileDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the upload", () -> "Newer notes.".equals(remoteText("notes.txt")));
        // The refused file never reached the server.
        assertNull(remoteText("draft."));
    }

    @Test
    public void aSwipeToTheRightGoesBackOneFolder() throws Exception {
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "trip/day1/ticket.txt"), "Seat 42.");
        O2FileBrowserActivity browser = browseDownloads(O2Host.openSpace("Alice's Space"));
        O2Host.tap(browser, "trip");
        O2Host.tap(browser, "day1");
        O2Host.position(browser, "ticket.txt");
        // Two folders deep, a swipe to the right must show the parent level rather than end the
        // activity.
        swipeRight(browser);
        // The main looper is idled so that work posted by the gesture runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("day1"), O2Host.names(browser));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void aFileSharedFromAnotherAppIsUploadedToThePickedFolder() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.txt");
        write(photo, "A sunny day.");
        // A file URI shared from another app opens the space picker, with the user already signed
        // in.
        O2FileShareActivity space = shareToAliceSpace(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        ListView list = O2Host.find(space, ListView.class);
        // In the share screen, file rows are disabled and folder rows stay enabled, so only a
        // folder can be chosen as the target.
        assertFalse(list.getAdapter().isEnabled(O2Host.position(space, "notes.txt")));
        assertTrue(list.getAdapter().isEnabled(O2Host.position(space, "Documents")));

        // The tap-to-upload area uploads the shared file to the folder shown, under the file's own
        // name.
        space.findViewById(R.id.tap_to_upload_layout).performClick();
        O2Host.waitFor("the upload", () -> "A sunny day.".equals(remoteText("photo.txt")));
    }

    @Test
    public void sharedTextIsUploadedAsAFileUnderAValidNameItMayReplace() throws Exception {
        // Shared text has no name, so the upload asks for one in a dialog.
        O2FileShareActivity space = shareToAliceSpace(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Shared words."));
        space.findViewById(R.id.tap_to_upload_layout).performClick();
        AlertDialog name = O2Host.alertDialog(space, "O2NewFileDialog");
        ((EditText) name.findViewById(R.id.file_name)).setText(".notes");
        // A leading dot is refused with a toast, and the dialog stays open for another try.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(O2Resources.INVALID_FILENAME, ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());

        ((EditText) name.findViewById(R.id.file_name)).setText("notes.txt");
        // A valid name the folder already holds asks for confirmation before replacing.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.alertDialog(space, "O2ConfirmNewFileDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the upload", () -> "Shared words.".equals(remoteText("notes.txt")));
    }

    @Test
    public void aPickedFileWhoseNameTheFolderHoldsReplacesItOnceConfirmed() throws Exception {
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt"), "Newer notes.");
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2FileBrowserActivity browser = browseDownloads(space);
        // Position 0 is notes.txt, the only file in Downloads.
        O2Host.find(browser, ListView.class).performItemClick(null, 0, 0);
        O2Host.alertDialog(browser, "O2ConfirmNewFileDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the upload", () -> "Newer notes.".equals(remoteText("notes.txt")));
    }

    @Test
    public void aContentUriIsSharedAsTheFileItNames() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.txt");
        write(clip, "Frame one.");
        // The content URI is turned into a path through the test's registered provider, and the
        // file is uploaded under the name at the end of that path.
        Robolectric.setupContentProvider(SendingApp.class, "sending.app");
        SendingApp.path = clip.getPath();
        O2FileShareActivity space = shareToAliceSpace(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://sending.app/7")));
        space.findViewById(R.id.tap_to_upload_layout).performClick();
        O2Host.waitFor("the upload", () -> "Frame one.".equals(remoteText("clip.txt")));
    }

    @Test
    public void aContentUriWithNoPathOpensTheShareScreenWithNoFile() throws Exception {
        Robolectric.setupContentProvider(SendingApp.class, "sending.app");
        // With a null path, the share screen must still open and not finish.
        SendingApp.path = null;
        O2FileShareActivity space = shareToAliceSpace(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://sending.app/8")));
        assertFalse(space.isFinishing());
    }

    @Test
    public void styledSharedTextIsUploadedAsItsText() throws Exception {
        SpannableString text = new SpannableString("Bold words.");
        // Bold covers the first four characters; the uploaded file must carry only the plain text.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        O2FileShareActivity space = shareToAliceSpace(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text));
        space.findViewById(R.id.tap_to_upload_layout).performClick();
        AlertDialog name = O2Host.alertDialog(space, "O2NewFileDialog");
        ((EditText) name.findViewById(R.id.file_name)).setText("bold.txt");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the upload", () -> "Bold words.".equals(remoteText("bold.txt")));
    }

    @Test
    public void aSharedMailLinkProposesATextFileNamedAfterItsSubject() throws Exception {
        O2Host.signIn("alice", "alice-pass");
        // A mailto URI in the stream extra: the subject plus .txt becomes the proposed file name.
        Intent mail = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("mailto:bob@example.com?subject=Plan&body=Step%20two."));
        // The receiving activity is resolved through the package manager, as a real share would
        // be.
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(mail.setType("text/plain"), 0);
        O2FileShareActivity spaces = (O2FileShareActivity) O2Host.start(mail.setClassName(taker.activityInfo.packageName, taker.activityInfo.name));
        AlertDialog name = O2Host.alertDialog(spaces, "O2NewFileDialog");
        assertEquals("Plan.txt", ((EditText) name.findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void anUploadCancelledBeforeItStartsKeepsTheEdit() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.download(space, notes);
        O2Cache.FileDetails details = application.getCache().getFileDetails(notes);
        Files.copy(details.getEncryptedFile().toPath(), details.getEncryptedNewFile().toPath()); // an edit kept for a later upload
        // The latch blocks the serial executor, so the upload task queued next cannot start before
        // the cancel is pressed.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the app's earlier tasks still run
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        O2Host.contextMenu(space, "notes.txt", O2Resources.UPLOAD);
        O2Host.dialog(space, "O2TransferDialog").getDialog().findViewById(R.id.transfer_cancel_button).performClick();
        // Releasing the latch lets the executor go on; the cancelled task must neither upload nor
        // delete the kept edit.
        busy.countDown();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        // The kept edit remains, and the server still holds the original text.
        assertTrue(details.getEncryptedNewFile().exists());
        assertEquals("First notes.", remoteText("notes.txt"));
    }

    @Test
    public void theCacheStateFollowsTheLocalCopies() throws Exception {
        O2File notes = (O2File) O2Host.item(O2Host.openSpace("Alice's Space"), "notes.txt");
        O2Cache cache = application.getCache();
        O2Cache.FileDetails details = cache.getFileDetails(notes);
        // With no local copy at all, the state is CLOUD.
        assertEquals(O2Cache.FileState.CLOUD, details.getState());
        write(details.getEncryptedFile(), "sealed");
        // An encrypted copy exactly as new as the server's file counts as LOCAL; one second older
        // counts as CLOUD again.
        details.getEncryptedFile().setLastModified(notes.getLastModifiedTime());
        assertEquals(O2Cache.FileState.LOCAL, cache.getFileDetails(notes).getState());
        details.getEncryptedFile().setLastModified(notes.getLastModifiedTime() - 1000);
        assertEquals(O2Cache.FileState.CLOUD, cache.getFileDetails(notes).getState());

        // A decrypted copy as new as the file is LOCAL as well.
        write(details.getDecryptedFile(), "opened");
        details.getDecryptedFile().setLastModified(notes.getLastModifiedTime());
        assertEquals(O2Cache.FileState.LOCAL, cache.getFileDetails(notes).getState());
        O2PreferenceManager preferences = application.getPreferenceManager();
        preferences.putLong(preferences.getOpenedFileKey() + notes.getID(), notes.getLastModifiedTime()); // the time it was opened at
        // Changed after the recorded open time, the decrypted copy makes the state DIRTY.
        details.getDecryptedFile().setLastModified(notes.getLastModifiedTime() + 1000);
        assertEquals(O2Cache.FileState.DIRTY, cache.getFileDetails(notes).getState());
        details.getDecryptedFile().delete();
        // A new encrypted copy on its own also means DIRTY.
        write(details.getEncryptedNewFile(), "sealed edit");
        assertEquals(O2Cache.FileState.DIRTY, cache.getFileDetails(notes).getState());
    }

    @Test
    public void aPartialDownloadAsksOnlyForItsMissingTail() throws Exception {
        O2File notes = (O2File) O2Host.item(O2Host.openSpace("Alice's Space"), "notes.txt");
        File partial = application.getCache().getFileDetails(notes).getDecryptedFile();
        write(partial, "XXXXX"); // 5 of the 12 bytes of "First notes."
        // The anonymous subclass points the task at the partial file and calls download directly.
        // Only the missing bytes are fetched, so the first five stay as written.
        new O2DownloadTask(application, notes) {
            {
                decryptedFile = partial;
                download(new URL(application.getAgent().getDownloadURL(notes)));
            }
        };
        // Five written bytes plus the seven fetched ones: "XXXXX" followed by " notes.", 12 bytes
        // in all.
        assertEquals("XXXXX notes.", new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fileNamesAreValidatedAgainstReservedNamesAndCharacters() {
        // Reserved device names are refused only when they stand alone: con.txt passes, CON fails.
        // Spaces and non-ASCII letters are allowed.
        for (String valid : new String[] { "notes.txt", "con.txt", "a b", "Ärger.txt" })
            assertTrue(valid, O2Utility.isFileNameValid(valid));
        // Refused: empty, a leading dot, a trailing dot, a .cloud extension, a reserved name, a
        // slash, a colon, an asterisk and a 261-character name.
        for (String invalid : new String[] { "", ".hidden", "ends.", "photo.cloud", "CON", "a/b", "a:b", "a*b", "x".repeat(261) })
            assertFalse(invalid, O2Utility.isFileNameValid(invalid));
    }

    /** The sending app's provider: the media DATA column of its item. */
    public static class SendingApp extends ContentProvider {
        /**
         * Static, so a test sets it before Robolectric's provider instance answers the query.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The single row holds one value, so the caller must ask for exactly one column or
            // MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- host help: the screens, rows and intents of a run

    /** Another app's text/plain share, to the activity that takes it; it lists the two spaces, the user opens one. */
    private static O2FileShareActivity shareToAliceSpace(Intent intent) throws Exception {
        // Signs in first, then starts whichever activity resolves a text/plain send, as the system
        // would for a real share.
        O2Host.signIn("alice", "alice-pass");
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent.setType("text/plain"), 0);
        Activity spaces = O2Host.start(intent.setClassName(taker.activityInfo.packageName, taker.activityInfo.name));
        O2Host.item(spaces, "Handbook");
        O2Host.tap(spaces, "Alice's Space");
        // Tapping a space opens another share activity for it. That activity is returned once
        // notes.txt is found in its list.
        O2FileShareActivity space = O2Host.follow(O2FileShareActivity.class);
        O2Host.item(space, "notes.txt");
        return space;
    }

    /** The menu's Upload, then Downloads as its source. */
    private static O2FileBrowserActivity browseDownloads(O2FolderItemsActivity space) {
        // The upload menu asks for a source, and picking Downloads opens the device file browser.
        shadowOf(space).clickMenuItem(R.id.menu_upload);
        O2Host.pick(O2Host.alertDialog(space, "ExternalUploadDialog"), O2Resources.DOWNLOADS);
        return O2Host.follow(O2FileBrowserActivity.class);
    }

    /** A tap on the file while the stand-in holds its download back; once the local copy exists, meanwhile runs. */
    private O2DownloadTask tapWhileHeldBack(O2FolderItemsActivity space, O2File file, File decrypted, Runnable meanwhile) {
        // Earlier tasks end first, so the download started by the tap is the only one held back.
        settle();
        // Holding the lock on stub holds the download back. The lock is released only when this
        // block ends, after meanwhile has run.
        synchronized (stub) {
            O2Host.tap(space, file.getName());
            O2Host.waitFor("the local copy", decrypted::exists);
            // The task is taken before meanwhile runs, so the caller can wait for its FINISHED
            // status.
            O2DownloadTask download = application.getTransferManager().getDownloadTask(file.getID());
            meanwhile.run();
            return download;
        }
    }

    /** A long press on the named file of the browser's list, then the context menu's Upload. */
    private static void uploadFromContextMenu(O2FileBrowserActivity browser, String name) {
        O2Host.row(browser, name).performLongClick();
        O2Host.pick(ShadowAlertDialog.getLatestAlertDialog(), browser.getString(R.string.upload));
        // The pick is handled on the main looper, which is idled so its effects are in place when
        // the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn to the right across the screen, a move event every 40 pixels. */
    private static void swipeRight(Activity activity) {
        long down = SystemClock.uptimeMillis();
        // The finger goes down at x 40, y 200, moves right in steps to x 80, 120, 160 and 200, and
        // lifts at x 200: 160 pixels in all.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 200, 0));
        for (int x = 80; x <= 200; x += 40)
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, 200, 200, 0));
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are created first, so paths such as trip/ticket.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The viewer saves new text into the file it was given, a few seconds after it opened it. */
    private static void edit(Intent view, String text) throws Exception {
        File file = new File(view.getData().getPath());
        long opened = file.lastModified();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Five seconds after the open time, so the copy reads as changed since it was opened.
        file.setLastModified(opened + 5000);
    }

    /** The text of a file in Alice's Space, as the stand-in holds it. */
    private String remoteText(String name) {
        try {
            // A separate agent reads the server, apart from the app's own session.
            O2Agent agent = O2Host.agent(stub, "alice", "alice-pass");
            O2FolderItem file = O2Host.named(agent.list(O2Host.named(agent.list(), "Alice's Space")), name);
            // Returns null when the space holds no such file, which lets a test check that a
            // refused upload never arrived.
            if (file == null)
                return null;
            try (InputStream in = new URL(agent.getDownloadURL((O2File) file)).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure while reading the server fails the test.
            throw new AssertionError(e);
        }
    }

    /** Lets the app's tasks queued so far end, and their results reach the main thread. */
    private static void settle() {
        AtomicBoolean settled = new AtomicBoolean();
        // The serial executor runs tasks one after another, so once this marker runs, every task
        // queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> settled.set(true));
        O2Host.waitFor("the app's tasks", settled::get);
    }

    /** The user leaves for another app and comes back to the activity. */
    private static void comeBack(Activity activity) {
        // Runs pause, stop, restart, start and resume in the order Android uses when the user
        // returns.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }
}
