/*
 * Robolectric tests of folder browsing against the StorageStub server. Each test starts the server
 * on the default port with a separate SDK agent signed in as the test user, drives the real
 * activities through O2Host, and stops everything afterwards. The agent changes server content
 * behind the app's back. The tests then check what the list shows, what the SQLite store holds,
 * and how the app behaves offline, on refresh, on the home icon and when the cleanup alarm fires.
 * listed and stored read the screen and the store.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.metadata.O2DeleteOrphansService;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.stub.StorageStub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private O2Agent agent;

    @Before
    public void startStandIn() throws Exception {
        // The agent is a second client of the server, used to change content that the app must
        // then pick up.
        agent = O2Host.agent(StorageStub.start(StorageStub.DEFAULT_PORT), "alice", "alice-pass");
    }

    @After
    public void stopStandIn() {
        O2Host.stop();
    }

    @Test
    public void browseSpacesAndFolders() throws Exception {
        // The first listed item is the space the folders are added to. The dot and tilde names are
        // there to prove they never show.
        O2FolderItem space = agent.list().get(0);
        agent.createFolder(space, ".hidden");
        agent.createFolder(space, "~temp");
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        ListView spaces = listed(root, "Alice's Space", "Handbook");
        // getView is called with no row to recycle, so it inflates a fresh folder row for the icon
        // check.
        ImageView icon = (ImageView) spaces.getAdapter().getView(0, null, spaces).findViewById(R.id.folder_icon);
        // assertSame, because the adapter hands out the shared drawable object itself.
        assertSame(O2Resources.SHARED_FOLDER_ICON, icon.getDrawable());

        O2FolderItemsActivity folder = O2Host.open(root, "Alice's Space");
        assertEquals("Alice's Space", folder.getTitle().toString());
        // The space also holds .hidden and ~temp, yet only these two rows are listed, with folders
        // before files.
        ListView items = listed(folder, "Documents", "notes.txt");

        agent.createFolder(space, "Added");
        // The refresh reads the server again, so the folder the agent just added appears, sorted
        // by name ahead of Documents.
        shadowOf(folder).clickMenuItem(R.id.refresh);
        listed(folder, "Added", "Documents", "notes.txt");
        // each local query was let go with the retrieve it was started for
        assertNull(O2Host.application().getMetadataManager().getQueryFolderItemsTask(null));

        // A long press on the file's row must open a context menu titled with the file's name.
        items.showContextMenuForChild(O2Host.row(folder, "notes.txt"));
        O2Host.waitFor("the context menu of notes.txt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "notes.txt".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // Back from a folder finishes that folder's activity.
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void offlineStartShowsTheStoredLists() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        listed(root, "Alice's Space", "Handbook");
        listed(O2Host.open(root, "Alice's Space"), "Documents", "notes.txt");
        O2Application application = (O2Application) root.getApplication();
        String spaceId = agent.list().get(0).getID();
        // The store is filled asynchronously, so both levels must be stored before the network is
        // cut.
        O2Host.waitFor("the stored lists", () -> stored("ROOT").size() == 2 && stored(spaceId).size() == 2);

        // The server goes away and the device reports no active network. Then a fresh process
        // launches the app, so only the store can supply the lists.
        StorageStub.stop();
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        O2Host.newProcess();
        O2Host.launch();
        O2FolderItemsActivity offline = O2Host.follow(O2FolderItemsActivity.class);
        listed(offline, "Alice's Space", "Handbook");
        // The failed reload still raises the network error toast while the stored rows stay on
        // screen.
        O2Host.waitFor("the network error", () -> O2Resources.NETWORK_EXCEPTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        ViewFlipper flipper = (ViewFlipper) offline.findViewById(R.id.o2_activity_view_flipper);
        // The offline look is checked through the drawable resource that the flipper's current
        // page was built from.
        assertEquals(R.drawable.offline_background, shadowOf(flipper.getCurrentView().getBackground()).getCreatedFromResId());
        // Opening a space offline also lists it from the store.
        listed(O2Host.open(offline, "Alice's Space"), "Documents", "notes.txt");
    }

    @Test
    public void alarmDeletesTheStoredRowsOfADeletedFolderThenItsServiceStops() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        O2Application application = (O2Application) root.getApplication();
        listed(root, "Alice's Space", "Handbook");
        // The first adapter item is the space that sorts first by name.
        String spaceId = ((O2FolderItem) O2Host.find(root, ListView.class).getAdapter().getItem(0)).getID();
        O2FolderItemsActivity space = O2Host.open(root, "Alice's Space");
        O2FolderItem documents = (O2FolderItem) listed(space, "Documents", "notes.txt").getAdapter().getItem(0);
        listed(O2Host.open(space, "Documents"), "readme.txt");
        // Opening Documents stores its one file under the folder's ID.
        O2Host.waitFor("the stored readme.txt", () -> stored(documents.getID()).equals(List.of("readme.txt")));

        // Documents is deleted on the server, and the space is refreshed. The folder leaves the
        // list and the space's stored rows, but its own stored child rows remain, with no parent.
        agent.delete(documents);
        shadowOf(space).clickMenuItem(R.id.refresh);
        listed(space, "notes.txt");
        O2Host.waitFor("the stored space", () -> stored(spaceId).equals(List.of("notes.txt")));
        assertEquals(List.of("readme.txt"), stored(documents.getID()));

        // The app has scheduled a repeating alarm with a 30-second interval. Sending its
        // PendingIntent directly makes it fire now.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30 * 1000, alarm.getIntervalMs());
        alarm.operation.send();
        O2Host.waitFor("the started service", () -> shadowOf(application).peekNextStartedService() != null);
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(O2DeleteOrphansService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and sends it one start command.
        O2DeleteOrphansService cleanup = Robolectric.buildService(O2DeleteOrphansService.class, service).create().startCommand(0, 1).get();
        O2Host.waitFor("the orphan rows deleted", () -> stored(documents.getID()).isEmpty());
        // Once the orphaned rows are gone, the service must stop itself.
        O2Host.waitFor("the service stopped", () -> shadowOf(cleanup).isStoppedBySelf());
    }

    @Test
    public void supportAndTheHomeIcon() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        listed(root, "Alice's Space", "Handbook");
        // The support item must start an ACTION_VIEW intent for the support page.
        shadowOf(root).clickMenuItem(R.id.support);
        Intent support = O2Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("https://vendor.example/support", support.getDataString());

        // The home icon does not finish the top level, but in a space it finishes that space's
        // activity.
        root.findViewById(android.R.id.home).performClick();
        assertFalse(root.isFinishing());
        O2FolderItemsActivity space = O2Host.open(root, "Handbook");
        space.findViewById(android.R.id.home).performClick();
        assertTrue(space.isFinishing());
    }

    @Test
    public void aCachedListIsShownAtOnceAndWinsOverTheStoredOne() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        O2Application application = (O2Application) root.getApplication();
        listed(root, "Alice's Space", "Handbook");
        O2Host.waitFor("the stored spaces", () -> stored("ROOT").size() == 2);
        StorageStub.stop();

        // Only the second cached root item is kept, so a list taken from the cache can be told
        // apart from the stored one. The refresh must show just Handbook at once.
        application.getCache().setChildFolderItems("ROOT", new ArrayList<>(application.getCache().getChildFolderItems("ROOT").subList(1, 2)));
        shadowOf(root).clickMenuItem(R.id.refresh);
        assertEquals(List.of("Handbook"), O2Host.names(root));
        // With the server stopped, the refresh ends in a network error, and the cached list still
        // stands rather than being replaced by the stored one.
        O2Host.waitFor("the network error", () -> O2Resources.NETWORK_EXCEPTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Handbook"), O2Host.names(root));

        // Once the cache is emptied, the refresh falls back to the store's two spaces and puts
        // them back in the cache.
        application.getCache().clear();
        shadowOf(root).clickMenuItem(R.id.refresh);
        listed(root, "Alice's Space", "Handbook");
        assertEquals(2, application.getCache().getChildFolderItems("ROOT").size());
    }

    @Test
    public void onlyNamesStartingWithADotOrATildeAreHiddenAndNotStored() throws Exception {
        O2FolderItem space = agent.list().get(0);
        // Only a leading dot or tilde hides a name; the same characters elsewhere keep it visible.
        for (String name : new String[] {".cfg", "~lock", "v1.0", "a~b"})
            agent.createFolder(space, name);
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        listed(root, "Alice's Space", "Handbook");
        // Expected order: folders by name ignoring case (a~b, Documents, v1.0), then the file.
        listed(O2Host.open(root, "Alice's Space"), "a~b", "Documents", "v1.0", "notes.txt");
        // Compared as a set, so the check does not depend on the order the store returns its rows
        // in.
        O2Host.waitFor("the stored items", () -> new HashSet<>(stored(space.getID()))
                .equals(Set.of("a~b", "Documents", "v1.0", "notes.txt")));
    }

    /** The names of the items that the SQLite store holds under the parent. */
    private static List<String> stored(String parentId) {
        return O2Host.stored(parentId, O2FolderItem::getName);
    }

    private static ListView listed(O2FolderItemsActivity activity, String... names) {
        // Waits until the screen shows exactly these names in this order, then returns the
        // activity's ListView for further checks.
        O2Host.waitFor("the items " + List.of(names), () -> O2Host.names(activity).equals(List.of(names)));
        return O2Host.find(activity, ListView.class);
    }
}
