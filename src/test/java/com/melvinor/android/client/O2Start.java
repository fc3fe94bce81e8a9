/*
 * Runs the app under Robolectric from its launcher activity against the storage server on its
 * default port. It follows each activity the app starts until none starts within three seconds,
 * then prints the last screen's class and title and, when that screen holds a WebView, the URL the
 * view loaded.
 */
package com.melvinor.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melvinor.stub.StorageStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (the README's start command): the stand-in of the storage server on
 * the port that res/raw/oxygen names, then the application and the manifest's launcher activity
 * under Robolectric, following the screens the app opens; prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class O2Start {

    @Test
    public void start() throws Exception {
        StorageStub.start(StorageStub.DEFAULT_PORT);
        try {
            O2Host.giveStorageSpace();
            Activity screen = O2Host.launch();
            Activity next;
            // startNext returns null after three quiet seconds, which ends the chain; each newly
            // started screen replaces the previous one as the screen reported.
            while ((next = O2Host.startNext()) != null)
                screen = next;
            WebView page = O2Host.webView(screen);
            if (page != null)
                O2Host.waitFor("the sign-in page", () -> shadowOf(page).getLastLoadedUrl() != null);
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            // Page events are delivered only once the URL is known, so the printed URL is the one
            // the sign-in screen asked for.
            if (page != null)
                System.out.println("Page: " + O2Host.deliverLoadedPage(page));
        } finally {
            // Runs even when a step fails, so the updater and the server never outlive the run.
            O2Host.stop();
        }
    }
}
