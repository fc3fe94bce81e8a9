/*
 * Test-side helpers that drive the app under Robolectric the way a device and its user would: they
 * start each activity the app asks for, run the main looper while polling a condition, and act out
 * the browser's part of signing in. Nearly every step goes through waitFor. It idles the main
 * looper, checks a condition, then sleeps briefly so the app's background threads can progress,
 * and it fails with an AssertionError after a deadline. Started-activity intents form one queue in
 * the shadow application, and follow, startNext and started each consume from it, so any intent
 * they pass over is gone. List, dialog and menu helpers first wait for the named entry to appear,
 * then act on it by position. stop must run after each test so that the metadata updater and the
 * storage server do not outlive it.
 */
package com.melvinor.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2InitialLoadActivity;
import com.melvinor.android.client.OxygenV2.O2SessionActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.structure.O2Setting;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2AgentFactory;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;

import com.melvinor.stub.StorageStub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a run under Robolectric: it starts the activities that the app asks for, lets
 * the main looper and the app's background tasks run, gives external storage free space, and plays
 * the browser of the sign-in screen (Robolectric's WebView loads no pages). It also holds the steps
 * that the tests share: the lists' names and rows, dialogs and menus, the metadata store.
 */
public final class O2Host {

    private O2Host() {
    }

    /**
     * Ends a test's run of the app: its endless metadata updater, which would outlive the test on
     * the shared thread pool, and the stand-in of the storage server.
     */
    public static void stop() {
        application().stopMetadataUpdates();
        StorageStub.stop();
    }

    /** The app's application object. */
    public static O2Application application() {
        return (O2Application) RuntimeEnvironment.getApplication();
    }

    /** A new process of the app: the old one's updates ended, its state rebuilt as on start, the stored preferences kept. */
    public static void newProcess() {
        // Updates are stopped before init, so the old updater is not left running beside whatever
        // init sets up again.
        application().stopMetadataUpdates();
        application().init();
        // Cleared so the rebuilt process starts without session information in memory, as a fresh
        // process would, while the stored preferences stay.
        application().setHasSessionInfo(false);
    }

    /** An SDK agent of the stand-in of the storage server, logged in as the user. */
    public static O2Agent agent(StorageStub standIn, String loginId, String password) throws Exception {
        // The agent talks to the server's API URL directly, not through the app, so a test can
        // check server-side effects on their own.
        O2Agent agent = O2AgentFactory.createAndroidO2AgentCustomURL(standIn.getApiURL());
        agent.login("YOUR_CLIENT_API_KEY", loginId, password);
        return agent;
    }

    /** Free space on external storage, which StatFs reports as none under Robolectric. */
    public static void giveStorageSpace() {
        // registerStats takes a path with its total, free and available block counts; giving all
        // three the same count makes the whole volume free. Both the external storage root and the
        // app's external cache directory are registered, because StatFs answers per path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalCacheDir(), 100000, 100000, 100000);
    }

    /** Runs the main looper, and lets background tasks run, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The default deadline is 15 seconds.
        waitFor(15000, what, condition);
    }

    static void waitFor(long millis, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling first runs everything already posted to the main looper, including results
            // that background tasks posted back, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The deadline is checked only after the condition, so the condition is always checked
            // at least once, and a condition met at the last moment still passes.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // The pause leaves CPU time for the app's background threads, whose work idling
                // the main looper alone would not advance.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    public static Activity start(Intent intent) {
        try {
            // The intent's explicit component names the class to load, so only intents with a
            // component can be started here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and becoming
            // visible, as Robolectric's controller defines it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Idling afterwards means work that start-up posted to the main looper has run before
            // the caller inspects the activity.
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
        // The package manager's launch intent is preferred; the MAIN/LAUNCHER intent limited to
        // this package is used only when that lookup returns null.
        return start(launch != null ? launch : main);
    }

    /** The next activity that the app started, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns from the shadow application's queue of started
        // activities, so the next call yields the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A user's sign-in from the app's start: the launcher, the sign-in screen and its login page,
     * the form, then the screens the app opens up to the root list.
     */
    public static O2FolderItemsActivity signIn(String loginId, String password) throws IOException {
        // Storage space is registered before launch, so the app finds free space from its first
        // screen on.
        giveStorageSpace();
        launch();
        // The sign-in activity is started, its login page gets its events and the form is posted;
        // the app then starts the initial-load screen and, after that, the folder list, each taken
        // in that order.
        submitLoginForm(loginPage(follow(O2SessionActivity.class)), loginId, password);
        follow(O2InitialLoadActivity.class);
        return follow(O2FolderItemsActivity.class);
    }

    /** The sign-in screen's WebView, once it has loaded the login page and had the page's events. */
    public static WebView loginPage(Activity signIn) {
        WebView page = webView(signIn);
        // The URL may be loaded only after start-up, so this waits until the shadow records a
        // loaded URL before firing page events for it.
        waitFor("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        deliverLoadedPage(page);
        return page;
    }

    /** Alice's sign-in, then the named space opened from the root list. */
    public static O2FolderItemsActivity openSpace(String name) throws IOException {
        return open(signIn("alice", "alice-pass"), name);
    }

    /** A tap on the named row of the folder's list, then the folder that it opens, once that lists items. */
    public static O2FolderItemsActivity open(O2FolderItemsActivity folder, String name) {
        tap(folder, name);
        O2FolderItemsActivity opened = follow(O2FolderItemsActivity.class);
        // Waiting for a non-empty list means that opening an empty folder fails after the default
        // timeout instead of returning.
        waitFor("the items of " + name, () -> names(opened).size() > 0);
        return opened;
    }

    /** Starts the next activity that the app starts within a few seconds, or returns null. */
    public static Activity startNext() {
        Intent[] next = new Intent[1];
        try {
            // This is a shorter 3-second wait, and a timeout here is the normal answer "nothing
            // started"; it is caught below and turned into null.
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
        // Every poll drains the queue, so intents for other activity types are removed and
        // dropped; an unrelated start that comes before the wanted one is lost to later calls.
        waitFor("a started " + type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = nextStarted()) != null) {
                // Intents without a component are skipped, not matched.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The cast holds because the started class's name equals the name of type.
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

    /**
     * The search is depth-first, testing a parent before its children in child order, starting
     * with the root view itself. It therefore returns the outermost match along the earliest
     * branch.
     */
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

    /** The names of the items: folder items, settings or local files. */
    public static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        // Settings and local files report their own names; anything else is taken as an
        // O2FolderItem, and any other type fails with ClassCastException.
        for (Object item : items)
            names.add(item instanceof O2Setting ? ((O2Setting) item).getName()
                    : item instanceof File ? ((File) item).getName() : ((O2FolderItem) item).getName());
        return names;
    }

    /** The names of the items that the activity's list shows, none before it has an adapter. */
    public static List<String> names(Activity activity) {
        ListView list = find(activity, ListView.class);
        List<Object> items = new ArrayList<>();
        // The adapter is read anew on every round; with no adapter yet the loop ends at once and
        // the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            items.add(list.getAdapter().getItem(i));
        return names(items);
    }

    /** The item of that name among the items (e.g. of an SDK agent's list), or null. */
    public static O2FolderItem named(List<O2FolderItem> items, String name) {
        // When names repeat, the first match wins.
        for (O2FolderItem item : items)
            if (item.getName().equals(name))
                return item;
        return null;
    }

    /** The position of the named item in the activity's list, once the list shows it. */
    public static int position(Activity activity, String name) {
        waitFor(name, () -> names(activity).contains(name));
        // indexOf gives the first row with the name, so with duplicate names the earliest row is
        // used.
        return names(activity).indexOf(name);
    }

    /** The named item of the activity's list, once the list shows it. */
    public static O2FolderItem item(Activity activity, String name) {
        return (O2FolderItem) find(activity, ListView.class).getItemAtPosition(position(activity, name));
    }

    /** A tap on the named item of the activity's list, once the list shows it. */
    public static void tap(Activity activity, String name) {
        int position = position(activity, name);
        // performItemClick runs the list's item-click listener with a null view and the position
        // as row id, as a tap would; no row view has to exist.
        find(activity, ListView.class).performItemClick(null, position, position);
    }

    /** The row of the named item in the activity's list, once the list has laid it out. */
    public static View row(Activity activity, String name) {
        ListView list = find(activity, ListView.class);
        int position = position(activity, name);
        // A ListView holds child views only for the rows on screen, indexed from the first visible
        // row. For example, with the item at position 5 and row 2 first visible, the row is child
        // 3. The wait covers a list that is not laid out yet.
        waitFor("the row of " + name, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The local state icon of the named file's row, as the list draws the row anew. */
    public static Drawable stateIcon(Activity activity, String name) {
        ListView list = find(activity, ListView.class);
        // getView with no view to reuse builds a fresh row from the adapter's current state, so
        // the icon shows what the app now knows even when the visible row is stale. There is no
        // wait here: the name must already be listed.
        View row = list.getAdapter().getView(names(activity).indexOf(name), null, list);
        return ((ImageView) row.findViewById(R.id.file_status)).getDrawable();
    }

    /** The dialog fragment of that tag, once it shows its dialog. */
    public static DialogFragment dialog(O2Activity activity, String tag) {
        // Runs committed fragment transactions now, so a dialog fragment shown just before is
        // already findable by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment[] shown = new DialogFragment[1];
        // The supplier stores the fragment it finds in the array, so once it returns true the
        // array holds the showing fragment. A fragment whose dialog exists but is not showing
        // keeps the wait going.
        BooleanSupplier showing = () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing();
        // Checking once first returns an already showing dialog without idling the main looper,
        // which would run further queued work.
        if (!showing.getAsBoolean())
            waitFor("the dialog " + tag, showing);
        return shown[0];
    }

    /** The AlertDialog of the dialog fragment of that tag, once it shows. */
    public static AlertDialog alertDialog(O2Activity activity, String tag) {
        return (AlertDialog) dialog(activity, tag).getDialog();
    }

    /** The labels of a dialog's list, e.g. a menu's entries. */
    public static List<String> labels(AlertDialog menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
            labels.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        return labels;
    }

    /** A tap on the entry of the dialog's list with that label, which the list must hold. */
    public static void pick(AlertDialog menu, String label) {
        List<String> labels = labels(menu);
        // A missing label fails with a message listing the labels actually offered.
        if (!labels.contains(label))
            throw new AssertionError(label + " in " + labels);
        // The same null-view click as a list tap, at the first entry with that label.
        menu.getListView().performItemClick(null, labels.indexOf(label), labels.indexOf(label));
    }

    /** A long press on the named row of the folder's list, then a tap on the context menu's entry with that label. */
    public static void contextMenu(O2FolderItemsActivity folder, String name, String label) {
        // A long press needs a laid-out row view, so row is used here rather than position.
        row(folder, name).performLongClick();
        AlertDialog menu = alertDialog(folder, "O2FolderItemContextMenuDialog");
        pick(menu, label);
        // Waits until the menu has been dismissed, so the picked action has been dispatched before
        // the caller goes on.
        waitFor("the menu closed", () -> !menu.isShowing());
    }

    /** Download only, from the context menu, until the file's encrypted copy is cached and its download ended. */
    public static void download(O2FolderItemsActivity folder, O2File file) {
        contextMenu(folder, file.getName(), O2Resources.DOWNLOAD);
        // Both conditions are needed: the encrypted file can already exist while the transfer
        // manager still holds the download task, and the task's removal marks the end of the
        // download.
        waitFor("the encrypted copy", () -> application().getCache().getFileDetails(file).getEncryptedFile().exists()
                && application().getTransferManager().getDownloadTask(file.getID()) == null);
    }

    /** What the app's SQLite metadata store holds under the parent, each item as the function reads it. */
    public static List<String> stored(String parentId, Function<O2FolderItem, String> what) {
        List<String> stored = new ArrayList<>();
        try {
            // Reads the metadata manager directly, not through the UI, so tests see what was
            // persisted; any checked failure becomes a test failure.
            for (O2FolderItem item : application().getMetadataManager().queryFolderItems(parentId))
                stored.add(what.apply(item));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return stored;
    }

    /** Waits for the app to start an activity with the action, passing over others; gives its intent. */
    public static Intent started(String action) {
        Intent[] next = new Intent[1];
        // Each poll takes one intent, and intents with another action are dropped, not kept for
        // later calls.
        waitFor("a started " + action, () -> (next[0] = nextStarted()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    /** Delivers the page events of the URL that the WebView was last asked to load. */
    public static String deliverLoadedPage(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        // The WebView client gets onPageStarted and then onPageFinished, with no favicon, in the
        // order a real WebView reports a load.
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
        // The token is everything after the first "token=" in the page URL, so it must be the last
        // query parameter, and the form goes to the URL up to the question mark. For a page URL
        // ending in /login?token=abc, the token is abc and the POST goes to the address ending in
        // /login.
        String token = pageUrl.substring(pageUrl.indexOf("token=") + 6);
        HttpURLConnection post = (HttpURLConnection) new URL(pageUrl.substring(0, pageUrl.indexOf('?'))).openConnection();
        // Redirects are not followed, so the answer's Location header can be read and passed to
        // the WebView client as the next page, as a browser would navigate there.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        // Login and password are URL-encoded as UTF-8; the token is sent exactly as taken from the
        // URL.
        String form = "token=" + token + "&loginId=" + URLEncoder.encode(loginId, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        // Closing the stream sends the body before getResponseCode reads the answer.
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        String location = post.getHeaderField("Location");
        post.disconnect();
        // Without a Location header, for example when the server answers with a page directly, the
        // events repeat for the login page's own URL.
        String next = location != null ? location : pageUrl;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, next, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, next);
        return status;
    }
}
