package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.stub.StorageStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startStandIn() throws Exception {
        StorageStub.start(StorageStub.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        StorageStub.stop();
    }

    @Test
    public void signInStoresTheSessionAndListsTheSpaces() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        O2Application application = (O2Application) root.getApplication();
        assertNotNull(application.getPreferenceManager().getStoredSessionInfo());
        assertEquals("alice", application.getPreferenceManager().getStoredUser());
        ListView list = O2Host.find(root, ListView.class);
        O2Host.waitFor("the spaces", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
