/*
 * Asks for the PIN and counts failed attempts. The count is stored through the preference manager,
 * so it survives the dialog being recreated. A correct PIN resets the count and then disables the
 * PIN, opens the change PIN screen, or finishes the lock screen, depending on the calling intent's
 * action. The tenth failed attempt deletes cache files, clears user data and starts login again.
 * The inner task decrypts files while driving the crypt dialog, and then removes the PIN.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.android.client.OxygenV2.O2SetPINLockActivity;
import com.melvinor.android.client.OxygenV2.O2SettingsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.security.O2CryptTask;
import com.melvinor.android.client.security.O2PinLockActivity;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.android.client.utility.O2Resources;

import java.io.File;
import java.util.Timer;

import javax.crypto.Cipher;

public class O2VerifyPinLockDialog extends O2AlertDialog {

	/**
	 * This is the number of failed attempts that triggers the wipe in updateRetries; it also
	 * appears as the total in the attempts label.
	 */
	public static final int MAX_RETRIES = 10;

	protected Intent callingIntent;

	protected Timer timer;

	protected TextView triesRemaining;

	protected EditText verifyPin;

	protected Button okButton;

	/**
	 * This counts failed attempts so far. onResume replaces it with the stored value when one
	 * exists.
	 */
	protected int retries = 0;



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);

		// set main view
		view = activity.getLayoutInflater().inflate(R.layout.o2_verify_pin_lock_dialog, null);

		triesRemaining = (TextView)view.findViewById(R.id.tries_remaining_field);

		verifyPin = (EditText)view.findViewById(R.id.verify_pin);
		// The keyboard's Done action clicks the OK button. okButton is only assigned in onResume,
		// so this relies on the dialog having resumed.
		verifyPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					okButton.performClick();

					handled = true;
				}

				return handled;
			}
		});

		dialog.setView(view);

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The buttons are fetched here because an AlertDialog returns them only once it has been
		// created. Setting the listeners directly on the buttons also stops a click from
		// dismissing the dialog automatically, so a wrong PIN leaves it open.
		okButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performOkClick();
			}
		});

		Button cancelButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCancelClick();
			}
		});

		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		O2PreferenceManager preferenceManager = application.getPreferenceManager();

		int storedRetries = preferenceManager.getPinLockRetries();

		// A stored value of -1 is treated as no value, so the current count, normally 0, is
		// written back.
		if (storedRetries != -1) {
			retries = storedRetries;
		} else {
			preferenceManager.setPinLockRetries(retries);
		}

		// The attempts label is filled only after at least one failure.
		if (retries > 0) {
			triesRemaining.setText(String.format(O2Resources.PIN_LOCK_ATTEMPTS, retries, MAX_RETRIES));
		}
	}



	/**
	 * This must be called before OK is pressed, because performOkClick reads the intent's action.
	 */
	public O2VerifyPinLockDialog withCallingIntent(Intent callingIntent) {
		this.callingIntent = callingIntent;

		title = O2Resources.VERIFY_PIN;

		return this;
	}

	protected void performOkClick() {
		O2SecurityManager pinLockManager = application.getSecurityManager();
		O2PreferenceManager preferenceManager = application.getPreferenceManager();

		String callingIntentAction = callingIntent.getAction();

		String enteredPin = verifyPin.getText().toString();

		// A null action counts as a failed attempt even if the PIN is correct.
		if (callingIntentAction != null && pinLockManager.verifyPin(enteredPin)) {
			// The count is reset both in memory and in preferences, so the next dialog starts from
			// zero.
			retries = 0;
			preferenceManager.setPinLockRetries(0);

			application.setShouldShowPinLock(false);

			O2Android.hideSoftKeyboard(activity, verifyPin.getWindowToken());

			dismiss();

			if (callingIntentAction.equals(O2SecurityManager.ACTION_DISABLE_PIN)) {
				application.getSecurityManager().removePin();

				if (activity instanceof O2SettingsActivity) {
					((O2SettingsActivity)activity).listSettings();
				}
			} else if (callingIntentAction.equals(O2SecurityManager.ACTION_CHANGE_PIN)) {
				startActivity(new Intent(activity, O2SetPINLockActivity.class).setAction(O2SecurityManager.ACTION_CHANGE_PIN));
			} else if (callingIntentAction.equals(O2SecurityManager.ACTION_VERIFY_PIN)) {
				if (activity instanceof O2PinLockActivity) {
					activity.finish();
				}
			}
		} else {
			// The count is checked before updateRetries increments it. With MAX_RETRIES at 10, a
			// count of 8 (the ninth failure) shows the final warning, and lower counts show a
			// short toast. A count of 9 shows nothing, and updateRetries then wipes the data.
			if (retries == MAX_RETRIES - 2) {
				activity.showMessage(String.format(O2Resources.INCORRECT_PIN_ENTERED_FINAL_WARNING, MAX_RETRIES));
			} else if (retries < MAX_RETRIES - 2) {
				activity.showMessage(O2Resources.INCORRECT_PIN_ENTERED, Toast.LENGTH_SHORT);
			}

			updateRetries();
		}
	}

	protected void performCancelClick() {
		O2Android.hideSoftKeyboard(activity, verifyPin.getWindowToken());

		dismiss();

		if (activity instanceof O2PinLockActivity) {
			((O2PinLockActivity)activity).onCancelActivity();
		}
	}

	protected void updateRetries() {
		// The field is cleared after every failed attempt so the next PIN is typed from scratch.
		verifyPin.setText("");

		// For example, a count of 8 becomes 9 and is stored. At 9, 9 + 1 is not below 10, so the
		// else branch runs.
		if (retries + 1 < MAX_RETRIES) {
			retries++;

			triesRemaining.setText(String.format(O2Resources.PIN_LOCK_ATTEMPTS, retries, MAX_RETRIES));

			application.getPreferenceManager().setPinLockRetries(retries);
		} else {
			O2Android.hideSoftKeyboard(activity, verifyPin.getWindowToken());

			dismiss();

			// Cache files and user data are removed before login is started again for this
			// activity.
			application.deleteCacheFiles();
			application.getPreferenceManager().clearUserData();

			application.login(activity);
		}
	}

	/**
	 * Decrypts each input file into the matching output file, and reports progress through the
	 * activity's crypt dialog.
	 */
	protected class O2DecryptAllFilesTask extends O2CryptTask {

		public O2DecryptAllFilesTask(File[] inputFiles, File[] outputFiles) {
			super(O2VerifyPinLockDialog.this.application, inputFiles, outputFiles, Cipher.DECRYPT_MODE);
		}

		@Override
		protected void onPreExecute() {
			// The crypt dialog is sized by the number of input files.
			activity.getDialogManager().showCryptDialog(inputFiles.length, Cipher.DECRYPT_MODE);
		}

		@Override
		protected void onPostExecute(Boolean decryptionSuccess) {
			activity.getDialogManager().dismissCryptDialog();

			// The PIN is removed whether or not decryption succeeded.
			O2VerifyPinLockDialog.this.application.getSecurityManager().removePin();

			if (decryptionSuccess) {
				String callingIntentAction = callingIntent.getAction();

				// Output file times are updated and input files deleted only when the dialog was
				// opened to disable the PIN.
				if (callingIntentAction != null && callingIntentAction.equals(O2SecurityManager.ACTION_DISABLE_PIN)) {
					updateOutputFilesTimesAndDeleteInputFiles();
				}
			} else {
				activity.getExceptionHandler().handle(exception);
			}

			if (activity instanceof O2SettingsActivity) {
				((O2SettingsActivity)activity).listSettings();
			}
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
			// Only the first progress value is forwarded to the crypt dialog.
			activity.getDialogManager().updateCryptDialogProgress(progress[0]);
		}

	}

}
