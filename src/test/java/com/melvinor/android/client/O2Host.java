package com.melvinor.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2InitialLoadActivity;
import com.melvinor.android.client.OxygenV2.O2SessionActivity;

import com.melvinor.stub.StorageStub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a run under Robolectric: it starts the activities that the app asks for, lets
 * the main looper and the app's background tasks run, gives external storage free space, and plays
 * the browser of the sign-in screen (Robolectric's WebView loads no pages).
 */
public final class O2Host {

    private O2Host() {
    }

    /**
     * Ends a test's run of the app: its endless metadata updater, which would outlive the test on
     * the shared thread pool, and the stand-in of the storage server.
     */
    public static void stop() {
        ((O2Application) RuntimeEnvironment.getApplication()).stopMetadataUpdates();
        StorageStub.stop();
    }

    /** Free space on external storage, which StatFs reports as none under Robolectric. */
    public static void giveStorageSpace() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalCacheDir(), 100000, 100000, 100000);
    }

    /** Runs the main looper, and lets background tasks run, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(15000, what, condition);
    }

    static void waitFor(long millis, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher activity of the manifest, as a user's tap on the app's icon starts it. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(
                RuntimeEnvironment.getApplication().getPackageName());
        return start(launch != null ? launch : main);
    }

    /** The next activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A user's sign-in from the app's start: the launcher, the sign-in screen and its login page,
     * the form, then the screens the app opens up to the root list.
     */
    public static O2FolderItemsActivity signIn(String loginId, String password) throws IOException {
        giveStorageSpace();
        launch();
        WebView page = webView(follow(O2SessionActivity.class));
        waitFor("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        deliverLoadedPage(page);
        submitLoginForm(page, loginId, password);
        follow(O2InitialLoadActivity.class);
        return follow(O2FolderItemsActivity.class);
    }

    /** Starts the next activity that the app starts within a few seconds, or returns null. */
    public static Activity startNext() {
        Intent[] next = new Intent[1];
        try {
            waitFor(3000, "a started activity", () -> (next[0] = nextStarted()) != null);
        } catch (AssertionError none) {
            return null;
        }
        return start(next[0]);
    }

    /** Waits for the app to start an activity of the given type and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor("a started " + type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = nextStarted()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return (T) start(next[0]);
    }

    /** The WebView that the activity shows, or null. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The first view of the given type in the activity's window, or null. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Delivers the page events of the URL that the WebView was last asked to load. */
    public static String deliverLoadedPage(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        return url;
    }

    /**
     * The browser's part of signing in: the sign-in page's form POST, then the page events of where
     * the answer leads. Returns the answer's status.
     */
    public static int submitLoginForm(WebView webView, String loginId, String password) throws IOException {
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        String token = pageUrl.substring(pageUrl.indexOf("token=") + 6);
        HttpURLConnection post = (HttpURLConnection) new URL(pageUrl.substring(0, pageUrl.indexOf('?'))).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        String form = "token=" + token + "&loginId=" + URLEncoder.encode(loginId, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        String location = post.getHeaderField("Location");
        post.disconnect();
        String next = location != null ? location : pageUrl;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, next, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, next);
        return status;
    }
}
