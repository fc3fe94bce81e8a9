package com.melvinor.android.client.OxygenV2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvinor.android.client.task.O2GetLoginURLTask;
import com.melvinor.android.client.task.O2ValidateLoginTask;
import com.melvinor.android.client.task.O2ValidateSessionInfoTask;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2NetworkException;

import java.io.IOException;

/**
 * Activity which handles the login process/user authentication.
 * 
 */
public class O2SessionActivity extends O2Activity {

    /**
     * Extra key under which the caller passes an Intent to start after login succeeds;
     * resumeToCallerActivity reads it back with getParcelable.
     */
    public static final String FILE_SHARE_INTENT = "fileShareMode";
    WebView loginView;
    protected O2SessionActivity activity;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginView = new WebView(this);
        // This client watches page starts so the login success page can be caught and handed to
        // ValidateLoginTask instead of being rendered.
        loginView.setWebViewClient(new LoginViewClient());

        // enable javascript for webview
        WebSettings webSettings = loginView.getSettings();
        // JavaScript is enabled for the pages loaded from the login URL, which is why onCreate
        // suppresses the SetJavaScriptEnabled lint warning.
        webSettings.setJavaScriptEnabled(true);

        addViewToFlipper(loginView);
        // Starts the login chain: GetLoginURLTask loads the page, LoginViewClient spots the
        // success URL, then ValidateLoginTask and ValidateO2SessionInfoTask finish the activity.
        getLoginURL();

        activity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // Back first walks the login pages' history and reaches the activity only when the WebView
        // has nowhere to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && loginView.canGoBack()) {
            loginView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Perform a getLoginURLTask. Additionally, prepare necessary views before
     * getting o2 login URL
     */
    protected void getLoginURL() {
        // remove cached login url on webview
        loginView.clearCache(true);
        loginView.clearFormData();
        // History is cleared on every new attempt, so Back cannot return to pages of an earlier
        // failed attempt.
        loginView.clearHistory();
        loginView.clearView();

        // The task shows a busy dialog in onPreExecute. On success, onPageFinished dismisses it
        // once a login host page loads.
        new GetLoginURLTask().execute();
        refreshOnlineStateView();
    }

    /**
     * Go back to the file activity where we were
     */
    private void resumeToCallerActivity() {
        Intent sessionActivityLaunchIntent = getIntent();

        // With no extras at all, the initial load activity is started. With extras but no
        // FILE_SHARE_INTENT, nothing is started and the activity only finishes.
        Bundle bundle = sessionActivityLaunchIntent.getExtras();
        if (bundle != null) {
            Intent fileShareIntent = (Intent) bundle.getParcelable(FILE_SHARE_INTENT);
            if (fileShareIntent != null) {
                application.setIsBrowsing(false);
                startActivity(fileShareIntent);
            }
        } else {
            // default to starting from O2InitialLoadActivity
            startActivity(new Intent(this, O2InitialLoadActivity.class));
        }

        // Finishes in every branch, so this activity is not left on the back stack after a
        // successful login.
        finish();
    }

    // Task to verify if a user with the given ID can log in
    protected class ValidateO2SessionInfoTask extends O2ValidateSessionInfoTask {
        String oxygenId;

        public ValidateO2SessionInfoTask(O2Agent agent, O2SessionInfo sessionInfo, String oxygenId) {
            super(agent, sessionInfo);
            this.oxygenId = oxygenId;
        }

        @Override
        protected void onPostExecute(Boolean validated) {
            // This task shows no dialog of its own. A false result restarts the whole flow from a
            // fresh login URL.
            dialogManager.dismissBusyDialog();

            if (!validated) {
                /* go back if the username is invalidated */
                getLoginURL();
            } else {
                /* no exception thrown */
                application.setHasSessionInfo(true);

                /* activate user by calling prepareUser */
                application.prepareUser(oxygenId);

                // The session flag and the user are set before returning, so the next activity
                // starts with them in place.
                resumeToCallerActivity();
            }
        }
    }

    public class ValidateLoginTask extends O2ValidateLoginTask {
        public ValidateLoginTask() {
            super(application.getAgent());
        }

        @Override
        protected void onPreExecute() {
            dialogManager.showBusyDialog(O2Resources.VALIDATING);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialogManager.dismissBusyDialog();

            // A false result and a missing sessionInfo both count as failure, and each one fetches
            // a new login URL.
            if (!result || sessionInfo == null) {
                exceptionHandler.handle(exception);
                /* request a new login URL for the next attempt */
                getLoginURL();
            } else {
                O2PreferenceManager preferenceManager = application
                        .getPreferenceManager();
                try {
                    // The session is stored and the user ID saved before the second validation
                    // runs. A failed check does not undo them here.
                    preferenceManager.setSession(sessionInfo);
                } catch (IOException e) {
                    // A session that cannot be stored is reported; this sign-in goes on, and the
                    // next start asks for one again.
                    exceptionHandler.handle(e);
                }

                preferenceManager.setUser(sessionInfo.getUserID());

                new ValidateO2SessionInfoTask(application.getAgent(), sessionInfo,
                        sessionInfo.getUserID()).execute();
            }
        }
    }
    
    // Task to get token and login URL for a user
    public class GetLoginURLTask extends O2GetLoginURLTask {

        public GetLoginURLTask() {
            super(application.getAgent());
        }

        @Override
        protected void onPreExecute() {
            dialogManager.showBusyDialog(O2Resources.LOADING_IN_PROGRESS);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the busy dialog stays up until onPageFinished sees one of the login
            // hosts; a failure dismisses it.
            if (result) {
                // draw login view
                loginView.loadUrl(loginURL);
            } else if (exception instanceof O2NetworkException) {
                // An unreachable server sends the user to offline login instead of reporting the
                // error, and this activity is closed.
                startActivity(new Intent(O2SessionActivity.this, O2OfflineLoginActivity.class));
                dialogManager.dismissBusyDialog();
                finish();
            } else {
                dialogManager.dismissBusyDialog();
                exceptionHandler.handle(exception);
            }
        }
    }

    // Inline class to handle webview client events callback
    private class LoginViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Success is detected by the URL suffix alone. That page is never shown, because
            // loading stops right after validation is queued.
            if (url.endsWith("LoginSuccess.jsp")) {
                ValidateLoginTask validateLoginTask = new ValidateLoginTask();

                // The Android ID is passed as the device identifier to ValidateLoginTask.
                String deviceID = Settings.Secure.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID);

                // execute is asynchronous, so stopLoading runs before validation completes.
                validateLoginTask.execute(deviceID);
                view.stopLoading();
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            /*
             * Dismiss busy dialog when we reach the webpage,
             * if the url is not the login success URL
             */
            if (url.contains("login-one.example") || url.contains("login-two.example")
                    || url.contains("login-three.example")) {
                // On the success page the dialog is left for ValidateLoginTask, which shows and
                // dismisses its own. Pages on other hosts never dismiss it.
                if (!url.endsWith("LoginSuccess.jsp")) {
                    dialogManager.dismissBusyDialog();
                }
            }

            super.onPageFinished(view, url);
        }
    }
}
