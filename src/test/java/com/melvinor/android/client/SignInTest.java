/*
 * Drives the Android client under Robolectric against a StorageStub server, covering sign-in,
 * resuming a stored session, offline sign-in and logout. Each test steps through activities with
 * O2Host, naming the activity class it expects next. It reads the outcome from the application's
 * preference manager, its cache, the main looper and the shadow AlarmManager. Some tests also open
 * a separate O2Agent on the server's API URL to end or check a session outside the app, so the
 * app's stored session can be compared with the sessions the server still knows.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2InitialLoadActivity;
import com.melvinor.android.client.OxygenV2.O2OfflineLoginActivity;
import com.melvinor.android.client.OxygenV2.O2SessionActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2AgentFactory;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.stub.StorageStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Replaced in offlineSignInOpensTheOfflineScreenWhoseLoginRetries after StorageStub.stop, so
     * later getApiURL calls in that test reach the server that is running then.
     */
    private StorageStub standIn;

    @Before
    public void startStandIn() throws Exception {
        // StorageStub.start stops any running server first, so every test begins from the settings
        // file's accounts and spaces, with no sessions, tokens or items left by an earlier test.
        standIn = StorageStub.start(StorageStub.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        // Only O2Host is stopped here; the StorageStub server keeps running until the next start
        // call stops it.
        O2Host.stop();
    }

    @Test
    public void signInStoresTheSessionAndListsTheSpaces() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        O2Application application = (O2Application) root.getApplication();
        assertNotNull(application.getPreferenceManager().getStoredSessionInfo());
        assertEquals("alice", application.getPreferenceManager().getStoredUser());
        ListView list = O2Host.find(root, ListView.class);
        // The count is polled instead of read at once, as the adapter can be set or filled after
        // signIn returns; 2 is the number of spaces alice has, as AndroidO2AgentTest also expects.
        O2Host.waitFor("the spaces", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void wrongCredentialsStoreNoSessionAndStayOnThePage() throws Exception {
        O2Host.launch();
        O2SessionActivity signIn = O2Host.follow(O2SessionActivity.class);
        WebView page = O2Host.loginPage(signIn);
        // Kept to show at the end that the failed POST made the WebView load no other page.
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        // The server answers a wrong password with status 200 and the sign-in form again, not a
        // 302 to the success page, and it marks no token as signed in.
        assertEquals(200, O2Host.submitLoginForm(page, "alice", "wrong-pass"));
        // Runs the tasks posted to the main looper, so any activity start or session store caused
        // by the answer has happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(O2Host.nextStarted());
        assertNull(O2Host.application().getPreferenceManager().getStoredSessionInfo());
        assertFalse(signIn.isFinishing());
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void laterStartResumesTheStoredSessionOrSignsInAgain() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        waitForRootListed();
        root.finish();
        // After newProcess, the launch must resume the stored session through
        // O2InitialLoadActivity and reach the root list without the sign-in page.
        O2Host.newProcess();
        assertTrue(O2Host.launch() instanceof O2InitialLoadActivity);
        root = O2Host.follow(O2FolderItemsActivity.class);
        waitForRootListed();
        root.finish();

        // A separate agent ends the stored session on the server, whose logout removes it from its
        // sessions while the app still holds it; the next launch must then land on the sign-in
        // page, with the stored session cleared.
        O2Agent agent = O2AgentFactory.createAndroidO2AgentCustomURL(standIn.getApiURL());
        agent.setSessionID("YOUR_CLIENT_API_KEY", O2Host.application().getPreferenceManager().getStoredSessionInfo());
        agent.logout();
        O2Host.newProcess();
        O2Host.launch();
        O2Host.loginPage(O2Host.follow(O2SessionActivity.class));
        assertNull(O2Host.application().getPreferenceManager().getStoredSessionInfo());
    }

    @Test
    public void offlineSignInOpensTheOfflineScreenWhoseLoginRetries() throws Exception {
        // No server is listening, so sign-in cannot reach the API; the sign-in activity must
        // finish and hand over to O2OfflineLoginActivity.
        StorageStub.stop();
        O2Host.giveStorageSpace();
        O2Host.launch();
        O2SessionActivity signIn = O2Host.follow(O2SessionActivity.class);
        O2OfflineLoginActivity offline = O2Host.follow(O2OfflineLoginActivity.class);
        assertTrue(signIn.isFinishing());
        // Queued fragment transactions run first, so a busy dialog whose removal is still pending
        // is not found by its tag.
        signIn.getSupportFragmentManager().executePendingTransactions();
        assertNull(signIn.getSupportFragmentManager().findFragmentByTag("O2BusyDialog"));
        // A new server on the same port, with fresh state, lets the offline screen's button retry
        // and lead back to a working sign-in page.
        standIn = StorageStub.start(StorageStub.DEFAULT_PORT);
        O2Host.find(offline, Button.class).performClick();
        assertTrue(offline.isFinishing());
        O2Host.submitLoginForm(O2Host.loginPage(O2Host.follow(O2SessionActivity.class)), "alice", "alice-pass");
        O2Host.follow(O2InitialLoadActivity.class);
        O2Host.follow(O2FolderItemsActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndClosesEveryScreenThenASignInRestartsTheStore() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        // Read before logout, which clears it from the preferences; it is used below to show that
        // the server no longer knows it.
        O2SessionInfo session = O2Host.application().getPreferenceManager().getStoredSessionInfo();
        shadowOf(root).clickMenuItem(R.id.logout);
        O2SessionActivity signIn = O2Host.follow(O2SessionActivity.class);
        O2Host.loginPage(signIn);
        assertTrue(root.isFinishing());
        assertFalse(signIn.isFinishing());
        assertNull(O2Host.application().getPreferenceManager().getStoredSessionInfo());
        assertNull(O2Host.application().getPreferenceManager().getStoredUser());
        // Resuming the old session on a new agent must throw O2InvalidSessionException, which
        // shows that logout reached the server and not only the local preferences.
        try {
            O2AgentFactory.createAndroidO2AgentCustomURL(standIn.getApiURL()).setSessionID("YOUR_CLIENT_API_KEY", session);
            fail("the stand-in still knows the session");
        } catch (O2InvalidSessionException expected) {
        }
        // Logout leaves nothing scheduled on the AlarmManager; after the next sign-in and refresh,
        // exactly one alarm is expected.
        assertNull(alarms().getNextScheduledAlarm());

        O2Host.submitLoginForm(O2Host.loginPage(signIn), "alice", "alice-pass");
        O2Host.follow(O2InitialLoadActivity.class);
        root = O2Host.follow(O2FolderItemsActivity.class);
        O2FolderItemsActivity space = O2Host.open(root, "Alice's Space");
        O2FolderItem spaceItem = O2Host.item(root, "Alice's Space");
        // A folder made outside the app by a separate agent shows up only after the refresh;
        // waitFor then polls O2Host.stored for its name under the space's id.
        O2Host.agent(standIn, "alice", "alice-pass").createFolder(spaceItem, "Later");
        shadowOf(space).clickMenuItem(R.id.refresh);
        O2Host.waitFor("the stored new folder", () -> O2Host.stored(spaceItem.getID(), O2FolderItem::getName).contains("Later"));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /**
     * Robolectric's ShadowAlarmManager of the application's AlarmManager, read for the alarms the
     * app has scheduled.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) O2Host.application().getSystemService(Context.ALARM_SERVICE));
    }

    /** The root list answered by the stand-in (the in-memory cache takes only its answers). */
    private static void waitForRootListed() {
        O2Host.waitFor("the root listed by the stand-in", () -> O2Host.application().getCache().getChildFolderItems("ROOT") != null);
    }
}
