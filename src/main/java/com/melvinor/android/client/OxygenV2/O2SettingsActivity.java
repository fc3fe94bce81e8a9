/*
 * Shows the pin-lock and cache settings as a list and routes each tap to the matching screen,
 * dialog or server check. onCreate builds the adapter and click listener once, while onResume
 * calls listSettings each time, so the entries follow the current PIN state after returning from
 * the PIN screens. Taps compare the setting's name with the resource strings listSettings used to
 * build it. Removing a PIN first runs ValidateRemovePINRequestTask, whose result decides between
 * the denied dialog and the verify dialog with the disable action.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvinor.android.client.adapter.O2SettingsAdapter;
import com.melvinor.android.client.dialog.O2VerifyPinLockDialog;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.structure.O2Setting;
import com.melvinor.android.client.task.O2GetPINLockInfo;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2PINLockInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.util.ArrayList;
import java.util.List;

public class O2SettingsActivity extends O2ListActivity {
    O2SettingsAdapter settingsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareSettingsListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listSettings();
    }

    private void prepareSettingsListView() {
        setTitle(O2Resources.PREFERENCES);
        listView.setItemsCanFocus(true);

        settingsAdapter = new O2SettingsAdapter(this);
        listView.setAdapter(settingsAdapter);

        registerForContextMenu(listView);
        // Kept as a final local so the anonymous listener can pass this activity to the task.
        final O2SettingsActivity activity = this;
        AdapterView.OnItemClickListener settingsListOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                O2Setting setting = settingsAdapter.getItem(position);

                /* Set the flag, upon receiving which, application can verify pin lock if needed */
                application.setIsBrowsing(true);

                // Names are matched against the same resource strings listSettings uses, so
                // renaming one string changes both sides together.
                if (setting.getName().equals(O2Resources.SET_PIN_LOCK)) {
                    startActivity(new Intent(getApplicationContext(), O2SetPINLockActivity.class)
                            .setAction(O2SecurityManager.ACTION_ENABLE_PIN));
                } else if (setting.getName().equals(O2Resources.REMOVE_PIN_LOCK)) {
                    /*
                     * User should see this option only if pinlock is active
                     * since no pin is to be removed otherwise.
                     * However, user should be able to remove a pinlock only if
                     * admin has not enforced this user to have pinlock always.
                     */
                    new ValidateRemovePINRequestTask(application.getAgent(), activity).execute();
                } else if (setting.getName().equals(O2Resources.CHANGE_PIN_LOCK)) {
                    // The change action travels inside the intent handed to the verify dialog
                    // instead of starting the PIN screen directly.
                    dialogManager.showVerifyPinLockDialog(new Intent(
                            O2SecurityManager.ACTION_CHANGE_PIN));
                } else if (setting.getName().equals(O2Resources.CLEAR_CACHE)) {
                    getDialogManager().showClearCacheWarningDialog();
                }
            }
        };
        listView.setOnItemClickListener(settingsListOnItemClickListener);

        addListViewToFlipper();
    }

    /**
     * Show application settings in the list view.
     */
    public void listSettings() {
        // Builds all four settings but adds only those that fit the PIN state. With no active PIN
        // the list is set PIN and clear cache; with an active PIN it is remove, change and clear
        // cache.
        List<O2Setting> settings = new ArrayList<O2Setting>();

        O2Setting setPINLock = new O2Setting(O2Resources.SET_PIN_LOCK,
                O2Resources.PIN_LOCK_DESCRIPTION, false);
        O2Setting removePINLock = new O2Setting(O2Resources.REMOVE_PIN_LOCK,
                String.format(O2Resources.PIN_LOCK_WARNING, O2VerifyPinLockDialog.MAX_RETRIES),
                false);
        O2Setting changePINLock = new O2Setting(O2Resources.CHANGE_PIN_LOCK, "", false);
        O2Setting clearCache = new O2Setting(O2Resources.CLEAR_CACHE,
                O2Resources.CLEAR_CACHE_DESCRIPTION, false);

        if (!application.getSecurityManager().isPinActive())
            settings.add(setPINLock);
        else {
            settings.add(removePINLock);
            settings.add(changePINLock);
        }
        settings.add(clearCache);

        // The adapter is emptied before refilling, so repeated onResume calls don't duplicate
        // entries.
        settingsAdapter.clear();
        settingsAdapter.addAll(settings);
    }

    /**
     * Redraws the current entries and the online state without rebuilding the list; listSettings
     * does the rebuild.
     */
    protected void refreshView() {
        refreshOnlineStateView();
        settingsAdapter.notifyDataSetChanged();
    }

    // Task to get PINLock information for the bound user
    protected class ValidateRemovePINRequestTask extends O2GetPINLockInfo {

        // activity that performed this request
        O2Activity callerActivity;

        public ValidateRemovePINRequestTask(O2Agent agent, O2Activity callerActivity) {
            super(agent);
            this.callerActivity = callerActivity;
        }

        @Override
        protected void onPostExecute(O2PINLockInfo pinLockInfo) {
            // The busy dialog is dismissed first on every outcome.
            dialogManager.dismissBusyDialog();

            // the request is denied by default, e.g. on a network error
            boolean shouldShowPinDeniedDialog = true;

            // A reply from the server decides by the enforced flag alone: enforced shows the
            // denied dialog, otherwise the PIN must be verified before it is disabled.
            if (pinLockInfo != null) {
                shouldShowPinDeniedDialog = pinLockInfo.isPINLockEnforced();
            } else {
                // Every null result, whatever the exception, leaves the flag true, so the denied
                // dialog still shows after the login redirect or the handled error.
                if (exception instanceof O2NetworkException) {
                    // a network error stops user from disabling pin
                    shouldShowPinDeniedDialog = true;
                } else if (exception instanceof O2InvalidSessionException) {
                    // login session is invalid, go back to login screen
                    application.login(callerActivity);
                    finish();
                } else if (exception instanceof O2RuleException) {
                    exceptionHandler.handle(exception);
                } else if (exception instanceof O2UnexpectedException) {
                    exceptionHandler.handle(exception);
                }
            }
            if (shouldShowPinDeniedDialog) {
                callerActivity
                        .getDialogManager()
                        .showRemovePinlockDeniedDialog();
            } else {
                callerActivity
                        .getDialogManager()
                        .showVerifyPinLockDialog(
                                new Intent(O2SecurityManager.ACTION_DISABLE_PIN));
            }
        }
    }
}
