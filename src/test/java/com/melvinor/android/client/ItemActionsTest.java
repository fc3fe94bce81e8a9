/*
 * Robolectric tests that drive the context-menu actions of a folder list through the app's own
 * screens: rename, delete, delete local copy, share, file info, weblink create, share and stop,
 * and the menu offered for each item state. Each test opens a space through O2Host, acts through
 * the menu or its dialogs, waits with O2Host.waitFor for the background work, and then checks
 * three views of the result: the screen, the local O2Cache and the server. The server is read
 * through a separate O2Agent signed in as the same user, so those checks do not pass through the
 * app. The private helpers at the end read menus, texts, buttons and HTTP status codes.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2FileInfoActivity;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2WeblinkSharingActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2Weblink;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Item actions from the context menu of a folder's list, from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

    /**
     * Client signed in to the same StorageStub server as the app, used only to read or set up
     * server state outside the UI under test.
     */
    private O2Agent agent;

    /**
     * Runs before every test, so each test starts its own StorageStub server on its default port
     * and gets a fresh agent.
     */
    @Before
    public void startStandIn() throws Exception {
        agent = O2Host.agent(StorageStub.start(StorageStub.DEFAULT_PORT), "alice", "alice-pass");
    }

    /**
     * JUnit runs this after every test, including one that failed, so the next test's startStandIn
     * does not meet a host left running.
     */
    @After
    public void stopStandIn() {
        O2Host.stop();
    }

    @Test
    public void renameShowsTheNewNameAndRefusesBadOrTakenNames() throws Exception {
        // Downloading first means the rename is checked against an item that already has a local
        // encrypted copy, which the final asserts require to survive.
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.download(space, notes);

        O2Host.contextMenu(space, "notes.txt", O2Resources.RENAME);
        // The second try reuses the open rename dialog without going back through the menu, while
        // the third goes through the menu again first.
        renameTo(space, "bad.");
        assertEquals(O2Resources.INVALID_FILENAME, ShadowToast.getTextOfLatestToast());
        // The name is taken by the Documents folder in the same space.
        renameTo(space, "Documents");
        assertEquals(O2Resources.FILE_EXISTS_WARNING, ShadowToast.getTextOfLatestToast());
        O2Host.contextMenu(space, "notes.txt", O2Resources.RENAME);
        renameTo(space, "minutes.txt");

        // The rename is asynchronous, so the list is polled until the new name appears and the old
        // one is gone.
        O2Host.waitFor("the new name in the list", () -> O2Host.names(space).contains("minutes.txt") && !O2Host.names(space).contains("notes.txt"));
        // Comparing the whole list checks both that the server holds the new name and that no copy
        // under the old name is left.
        assertEquals(Arrays.asList("Documents", "minutes.txt"), serverNames("Alice's Space"));
        // The renamed item keeps its cached encrypted file, its LOCAL state and its good-file
        // icon, so a rename does not discard the download.
        O2Cache.FileDetails details = O2Host.application().getCache().getFileDetails((O2File) O2Host.item(space, "minutes.txt"));
        assertTrue(details.getEncryptedFile().getName(), details.getEncryptedFile().exists());
        assertEquals(O2Cache.FileState.LOCAL, details.getState());
        assertSame(O2Resources.GOOD_FILE_ICON, O2Host.stateIcon(space, "minutes.txt"));
    }

    @Test
    public void deleteRemovesTheItemAndDeleteLocalCopyOnlyTheCachedCopies() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.download(space, notes);
        // The cached file is taken before the local delete so its absence can be checked
        // afterwards.
        File cached = O2Host.application().getCache().getFileDetails(notes).getEncryptedFile();
        assertEquals(O2Resources.GOOD_FILE_ICON, ((ImageView) O2Host.row(space, "notes.txt").findViewById(R.id.file_status)).getDrawable());

        O2Host.contextMenu(space, "notes.txt", O2Resources.DELETE_LOCAL_FILE);
        assertFalse(cached.exists());
        assertEquals(O2Cache.FileState.CLOUD, O2Host.application().getCache().getFileDetails(notes).getState());
        assertNull(((ImageView) O2Host.row(space, "notes.txt").findViewById(R.id.file_status)).getDrawable());
        // Deleting the local copy must leave the server copy in place.
        assertTrue(serverNames("Alice's Space").contains("notes.txt"));

        String spaceId = O2Host.named(agent.list(), "Alice's Space").getID();
        // Waiting until the stored metadata holds the item makes the later check that it is gone
        // meaningful, rather than passing because it was never stored.
        O2Host.waitFor("the stored metadata", () -> O2Host.stored(spaceId, O2FolderItem::getID).contains(notes.getID()));
        O2Host.contextMenu(space, "notes.txt", O2Resources.DELETE);
        AlertDialog confirm = O2Host.alertDialog(space, "O2DeleteDialog");
        assertEquals(O2Resources.DELETE_CONFIRMATION, ((TextView) confirm.findViewById(R.id.alert_dialog_message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The item must disappear from both the list and the stored metadata before the server and
        // cache are checked.
        O2Host.waitFor("the item gone", () -> !O2Host.names(space).contains("notes.txt") && !O2Host.stored(spaceId, O2FolderItem::getID).contains(notes.getID()));
        assertFalse(serverNames("Alice's Space").contains("notes.txt"));
        // The cached children of the space must no longer include the deleted item's ID.
        for (O2FolderItem child : O2Host.application().getCache().getChildFolderItems(spaceId))
            assertFalse(child.getID().equals(notes.getID()));
    }

    @Test
    public void shareSendsTheDecryptedCopy() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2Host.download(space, (O2File) O2Host.item(space, "notes.txt"));

        O2Host.contextMenu(space, "notes.txt", O2Resources.SHARE);
        // Share starts a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = O2Host.started(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("notes.txt", stream.getLastPathSegment());
        // The other app's part: it reads the stream that the app's provider serves.
        try (java.io.InputStream in = space.getContentResolver().openInputStream(stream)) {
            // The plain text of notes.txt comes back through the content URI, so the stream holds
            // readable text and not the encrypted cache file.
            assertEquals("First notes.", new String(in.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void fileInfoShowsWhatTheStandInHolds() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.row(space, "notes.txt").performLongClick();
        AlertDialog menu = O2Host.alertDialog(space, "O2FolderItemContextMenuDialog");
        // A download of the file ends while its menu is open: the entry tapped is still the one shown.
        File cached = O2Host.application().getCache().getFileDetails(notes).getEncryptedFile();
        // The parent folders may not exist yet for a file that was never downloaded, so they are
        // created before the write.
        cached.getParentFile().mkdirs();
        // The bytes written are not checked by this test; the write and the time stamp below mimic
        // a download that has just finished.
        Files.write(cached.toPath(), "sealed".getBytes(UTF_8));
        cached.setLastModified(notes.getLastModifiedTime());
        O2Host.pick(menu, O2Resources.FILE_INFO);
        O2FileInfoActivity info = O2Host.follow(O2FileInfoActivity.class);

        // The item is read again from the server so the expected values come from the server's own
        // timestamps.
        O2File held = (O2File) agent.getFolderItem(O2Host.item(space, "notes.txt").getID());
        assertEquals("1 " + O2Resources.KB, text(info, R.id.fileinfo_size));
        // The expected dates and times are built with SimpleDateFormat, which uses the JVM's
        // default zone and locale, so they match the screen's output on any machine that formats
        // the same way.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date(held.getCreatedTimestamp())), text(info, R.id.created_date));
        assertEquals(new SimpleDateFormat("hh:mm:ss a").format(new Date(held.getCreatedTimestamp())), text(info, R.id.created_time));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date(held.getLastModifiedTime())), text(info, R.id.modified_date));
        assertEquals(new SimpleDateFormat("hh:mm:ss a").format(new Date(held.getLastModifiedTime())), text(info, R.id.modified_time));
        assertEquals("Alice Archer", text(info, R.id.modified_by));
    }

    @Test
    public void weblinkIsCreatedCopiedThenShownAndShared() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2Host.contextMenu(space, "notes.txt", O2Resources.WEBLINK_SHARING);
        O2WeblinkSharingActivity form = O2Host.follow(O2WeblinkSharingActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.create_weblink_layout).getVisibility());
        Spinner days = form.findViewById(R.id.expiration_days);
        // The spinner must offer exactly 2, 7 and 28 days in that order; the boxed integers are
        // compared with equals.
        assertEquals(Arrays.asList(2, 7, 28), Arrays.asList(days.getAdapter().getItem(0), days.getAdapter().getItem(1), days.getAdapter().getItem(2)));
        // The default choice of 7 is what the later "expires in 7 days" text relies on.
        assertEquals(7, days.getSelectedItem());
        ((EditText) form.findViewById(R.id.password)).setText("secret");
        button(form, R.string.copy).performClick();

        // The copy button ends the form once the link has been created, so isFinishing marks the
        // end of the background work.
        O2Host.waitFor("the link copied", form::isFinishing);
        O2Weblink link = agent.getWeblink((O2File) O2Host.item(space, "notes.txt"));
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getWeblinkURL(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The password typed into the form must reach the server as a password requirement.
        assertTrue(link.isPasswordRequired());

        // With a link now on the server, the same menu entry opens the form showing the existing
        // link rather than the create layout.
        O2Host.contextMenu(space, "notes.txt", O2Resources.WEBLINK_SHARING);
        O2WeblinkSharingActivity existing = O2Host.follow(O2WeblinkSharingActivity.class);
        assertEquals("File link expires in 7 days", text(existing, R.id.weblink_sharing_text));
        assertEquals("On " + new SimpleDateFormat("EEE MMM dd yyyy").format(new Date(link.getExpirationTime())), text(existing, R.id.weblink_sharing_expdate));
        assertEquals("*Password Protected", text(existing, R.id.weblink_sharing_password));
        button(existing, R.string.share_link).performClick();
        Intent send = O2Host.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link.getWeblinkURL(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weblinkOnAReadOnlySpaceShowsThePermissionMessage() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Handbook");
        O2Host.contextMenu(space, "welcome.txt", O2Resources.WEBLINK_SHARING);
        O2WeblinkSharingActivity form = O2Host.follow(O2WeblinkSharingActivity.class);
        button(form, R.string.copy).performClick();
        O2Host.waitFor("the permission message", () -> O2Resources.WEBLINK_PERMISSION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stopSharingExpiresTheLinks() throws Exception {
        // The link is made through the agent, not the UI, so the test covers stop sharing on its
        // own.
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        String url = agent.createWebLinkUrl(O2Host.item(space, "notes.txt"), 60, null);
        // A fresh link answers 200; after stopping, the server answers 410 for the same URL, which
        // the wait polls for.
        assertEquals(200, status(url));

        O2Host.contextMenu(space, "notes.txt", O2Resources.STOP_SHARING);
        AlertDialog confirm = O2Host.alertDialog(space, "O2StopSharingDialog");
        assertEquals(O2Resources.STOP_SHARING_CONFIRMATION, ((TextView) confirm.findViewById(R.id.alert_dialog_message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the link expired", () -> status(url) == 410);
    }

    @Test
    public void eachItemStateOffersItsMenu() throws Exception {
        // Starts from sign-in rather than openSpace so the root list and its space rows can be
        // checked too.
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        // The root shows two spaces, this one and Handbook, and the menu cannot be read until both
        // have loaded.
        O2Host.waitFor("the spaces", () -> O2Host.names(root).size() == 2);
        // A space row offers only Open.
        assertEquals(Arrays.asList(O2Resources.OPEN), menuOf(root, "Alice's Space"));
        O2FolderItemsActivity space = O2Host.open(root, "Alice's Space");
        assertEquals(Arrays.asList(O2Resources.OPEN, O2Resources.RENAME, O2Resources.DELETE), menuOf(space, "Documents"));
        // A file held only on the server offers Open after download and Download, and neither
        // Delete local file nor Share.
        assertEquals(Arrays.asList(O2Resources.OPEN_AFTER_DOWNLOAD, O2Resources.DOWNLOAD, O2Resources.FILE_INFO, O2Resources.RENAME,
                O2Resources.DELETE, O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING), menuOf(space, "notes.txt"));
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.download(space, notes);
        // Once downloaded, Open replaces Open after download, Download is gone, and Delete local
        // file and Share appear. The lists are compared in order.
        assertEquals(Arrays.asList(O2Resources.OPEN, O2Resources.FILE_INFO, O2Resources.RENAME, O2Resources.DELETE, O2Resources.DELETE_LOCAL_FILE,
                O2Resources.SHARE, O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING), menuOf(space, "notes.txt"));
        // An edit kept for a later upload (as the viewer's return leaves it when offline).
        O2Cache.FileDetails details = O2Host.application().getCache().getFileDetails(notes);
        // Copying the cached file to the new-file path makes the cache hold a pending edit, which
        // adds Upload right after Open.
        Files.copy(details.getEncryptedFile().toPath(), details.getEncryptedNewFile().toPath());
        assertEquals(Arrays.asList(O2Resources.OPEN, O2Resources.UPLOAD, O2Resources.FILE_INFO, O2Resources.RENAME, O2Resources.DELETE,
                O2Resources.DELETE_LOCAL_FILE, O2Resources.SHARE, O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING), menuOf(space, "notes.txt"));
    }

    @Test
    public void daysLeftOfALinkRoundAtAboutHalfADay() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2FolderItem notes = O2Host.item(space, "notes.txt");
        // This lifetime and the one set below are chosen to fall either side of the half-day
        // rounding step named by the test, giving 1 and 2 days.
        agent.createWebLinkUrl(notes, 30 * 60, null);
        O2Host.contextMenu(space, "notes.txt", O2Resources.WEBLINK_SHARING);
        assertEquals("File link expires in 1 days", text(O2Host.follow(O2WeblinkSharingActivity.class), R.id.weblink_sharing_text));
        // The first link is expired before the second is made so the screen reads the new
        // lifetime.
        agent.expireWebLinks(notes);
        agent.createWebLinkUrl(notes, 42 * 60, null);
        O2Host.contextMenu(space, "notes.txt", O2Resources.WEBLINK_SHARING);
        O2WeblinkSharingActivity existing = O2Host.follow(O2WeblinkSharingActivity.class);
        assertEquals("File link expires in 2 days", text(existing, R.id.weblink_sharing_text));
        // The link was made with no password, so the password line shows a single space instead of
        // the protected notice.
        assertEquals(" ", text(existing, R.id.weblink_sharing_password));
    }

    @Test
    public void aLinkPastItsExpiryIsReplacedByANewOne() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        // the screen as the list opens it for a link that expired three hours ago
        Intent expired = new Intent(space, O2WeblinkSharingActivity.class).putExtra("folderItem", notes)
                .putExtra("weblinkUrl", "http://127.0.0.1:8089/weblink/expired")
                .putExtra("weblinkExpirationTime", System.currentTimeMillis() - 3 * 60 * 60 * 1000L);
        // Starting the screen directly, instead of through the menu, lets the extras carry an
        // expiry time already in the past.
        O2WeblinkSharingActivity form = (O2WeblinkSharingActivity) O2Host.start(expired);
        // An expired link is treated as no link, so the create layout is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.create_weblink_layout).getVisibility());
        button(form, R.string.copy).performClick();
        O2Host.waitFor("the new link copied", form::isFinishing);
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the link the server now reports, not the expired one passed in the
        // extras.
        assertEquals(agent.getWeblink(notes).getWeblinkURL(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- the host's help, private to these tests

    /** The names that the stand-in holds in the named space. */
    private List<String> serverNames(String space) throws Exception {
        // Lists the root, picks the space by name, lists that space and returns its children's
        // names in server order.
        return O2Host.names(agent.list(O2Host.named(agent.list(), space)));
    }

    /** The labels of the named row's context menu, which is then closed. */
    private static List<String> menuOf(O2FolderItemsActivity activity, String name) {
        // The menu is dismissed after reading so that the next long click opens a fresh dialog
        // with the same tag.
        O2Host.row(activity, name).performLongClick();
        AlertDialog menu = O2Host.alertDialog(activity, "O2FolderItemContextMenuDialog");
        List<String> labels = O2Host.labels(menu);
        menu.dismiss();
        return labels;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first touchable Button whose text equals the string resource. If none matches,
     * the AssertionError carries the label so the failure names the missing button.
     */
    private static Button button(Activity activity, int label) {
        for (View view : activity.getWindow().getDecorView().getTouchables())
            if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(label)))
                return (Button) view;
        throw new AssertionError(activity.getString(label));
    }

    /**
     * HttpURLConnection.getResponseCode returns error codes such as 410 without throwing. Only a
     * connection failure becomes an AssertionError, which fails the test.
     */
    private static int status(String url) {
        try {
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            int status = get.getResponseCode();
            get.disconnect();
            return status;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void renameTo(O2FolderItemsActivity activity, String name) {
        // The dialog is found by its fragment tag, so the rename dialog must already be open when
        // this is called.
        AlertDialog rename = O2Host.alertDialog(activity, "O2RenameDialog");
        ((EditText) rename.findViewById(R.id.file_name)).setText(name);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the rename handled", () -> true);
    }
}
