/*
 * Lets the user set a new PIN or replace the existing one, with the mode taken from the launching
 * intent's action. onCreate picks the title and wires the keyboard Done actions: Done on the first
 * field moves to the confirm field, and Done on the confirm field submits. onClickSetPIN checks
 * both entries with validatePIN, then stores or changes the PIN through the application's security
 * manager and finishes. A rejected entry clears both fields and shows a message in the instruction
 * text. onResume turns an enforce-new-PIN action into the enable action after showing its warning.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;

/**
 * Activity to create and modify the application's pin
 * 
 */
public class O2SetPINLockActivity extends O2Activity {
    protected EditText pinEditText;
    protected EditText confirmPinEditText;
    protected TextView instructionText;
    protected String callingIntentAction;

    /**
     * Result codes of validatePIN. Only VALID_PIN and NOT_MATCH get their own handling in
     * onClickSetPIN; every other code shows the generic invalid message.
     */
    private static final int VALID_PIN = 0;
    private static final int EMPTY_PIN = 1;
    private static final int NOT_MATCH = 2;
    private static final int NOT_ALPHANUMERIC = 3;
    private static final int TOO_SHORT = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.o2_pin_lock_setting_activity);

        Intent callingIntent = getIntent();
        callingIntentAction = callingIntent.getAction();

        // Any action other than the change action, including enable and enforce, gets the set
        // title.
        if (callingIntentAction.equals(O2SecurityManager.ACTION_CHANGE_PIN))
            setTitle(O2Resources.CHANGE_PIN_LOCK);
        else
            setTitle(O2Resources.SET_PIN_LOCK);

        instructionText = (TextView) findViewById(R.id.instruction);

        pinEditText = (EditText) findViewById(R.id.new_pin);
        pinEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // move focus on to the confirm edittext
                    confirmPinEditText.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        confirmPinEditText = (EditText) findViewById(R.id.confirm_pin);
        // pressing done on confirm edittext same as calling onClickSetPIN
        confirmPinEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickSetPIN(null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onResume() {
        // Cleared before the base onResume runs, so the flag is already false while it executes.
        application.setShouldShowPinLock(false);
        super.onResume();

        // If there was notice of an enforce PIN request, show the warning dialog
        // But after that is done, set this same activity with enabling PIN action
        if (callingIntentAction.equals(O2SecurityManager.ACTION_ENFORCE_NEWPIN)) {
            // The action is rewritten so the warning shows only once and a later onClickSetPIN
            // stores the PIN. With the enforce action neither branch there matches, and the
            // activity would finish without storing anything.
            callingIntentAction = O2SecurityManager.ACTION_ENABLE_PIN;
            dialogManager.showEnforcePinlockWarningDialog();
        }

        // clear focus to remove the cursor from the EditTexts
        pinEditText.clearFocus();
        confirmPinEditText.clearFocus();
    }

    public void onClickSetPIN(View button) {
        O2SecurityManager pinLockManager = application.getSecurityManager();
        String newPinString = pinEditText.getText().toString();
        String confirmString = confirmPinEditText.getText().toString();

        int errorType = validatePIN(newPinString, confirmString);
        if (errorType == VALID_PIN) {
            if (callingIntentAction.equals(O2SecurityManager.ACTION_ENABLE_PIN)) {
                pinLockManager.storePin(newPinString);
                showMessage(O2Resources.PIN_SET);
            } else if (callingIntentAction.equals(O2SecurityManager.ACTION_CHANGE_PIN)) {
                pinLockManager.changePin(newPinString);
                showMessage(O2Resources.PIN_CHANGE_COMPLETE);
            }
            finish();
        } else {
            /* print failure message and let the user enter the pin again */
            pinEditText.setText("");
            confirmPinEditText.setText("");
            // clear focus to remove the cursors from the EditTexts
            pinEditText.clearFocus();
            confirmPinEditText.clearFocus();

            // TODO: set dialog feedback instead of textview
            switch (errorType) {
                case NOT_MATCH:
                    instructionText.setText(O2Resources.PIN_MISMATCH);
                    break;
                default:
                    instructionText.setText(O2Resources.INVALID_PIN);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, "abc12" with "xyz" is
     * TOO_SHORT, "abc123" with "abc124" is NOT_MATCH, and "abc12!" typed twice is
     * NOT_ALPHANUMERIC. An empty entry has length 0 and so reports TOO_SHORT.
     */
    private int validatePIN(String pin, String confirmString) {
        int result = VALID_PIN;

        if (pin == null || confirmString == null) {
            result = EMPTY_PIN;
        } else if (pin.length() < 6) {
            result = TOO_SHORT;
        } else if (!pin.equals(confirmString)) {
            result = NOT_MATCH;
        } else if (!pin.matches("^[a-zA-Z0-9]*$")) {
            result = NOT_ALPHANUMERIC;
        }

        return result;
    }

    /**
     * Hides the soft keyboard for whichever field holds focus before closing the screen.
     */
    public void onClickCancel(View v) {
        if (pinEditText.isFocused()) {
            O2Android.hideSoftKeyboard(this, pinEditText.getWindowToken());
        } else if (confirmPinEditText.isFocused()) {
            O2Android.hideSoftKeyboard(this, confirmPinEditText.getWindowToken());
        }
        finish();
    }
}
