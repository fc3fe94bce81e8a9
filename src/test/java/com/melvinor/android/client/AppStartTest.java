/*
 * Under Robolectric, starts the StorageStub server before the test and stops the host after it.
 * The test checks that a first launch shows the initial load activity, which then leads to the
 * session activity. That activity's WebView must load the login page served by the StorageStub.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melvinor.android.client.OxygenV2.O2InitialLoadActivity;
import com.melvinor.android.client.OxygenV2.O2SessionActivity;
import com.melvinor.stub.StorageStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startStandIn() throws Exception {
        StorageStub.start(StorageStub.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        O2Host.stop();
    }

    @Test
    public void firstStartOpensSignInWithTheStandInsLoginPage() {
        assertTrue(O2Host.launch() instanceof O2InitialLoadActivity);
        O2SessionActivity signIn = O2Host.follow(O2SessionActivity.class);
        WebView page = O2Host.webView(signIn);
        // The activity can appear before its WebView has loaded anything, so the test waits for a
        // URL before checking its prefix.
        O2Host.waitFor("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8089/login-one.example/"));
    }
}
