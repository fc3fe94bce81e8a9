package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;

public class O2BusyDialog extends O2Dialog {
	protected String message;
	protected boolean dismissable;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
		view = activity.getLayoutInflater().inflate(R.layout.o2_busy_dialog, null);
		
		TextView messageView = (TextView)view.findViewById(R.id.busy_dialog_message);
		messageView.setSingleLine(false);
		messageView.setText(message);
		
		dialog.setView(view);
        return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The dialog only exists once onCreateDialog has run, so the key listener is attached here
		// and not in the setters.
		AlertDialog dialog = (AlertDialog)getDialog();
		// if the dialog should not be dismissable while waiting for the task to complete we need to add the
		// "disableDialogDismissOnKeyListener" as the key listener
		if (!dismissable) {
			dialog.setOnKeyListener(disableDialogDismissOnKeyListener);
		}
	}
	
	/**
	 * Call this before the dialog is shown, because the message is only read in onCreateDialog.
	 */
	public O2BusyDialog withMessage(String message) {
		this.message = message;
		return this;
	}
	
	public O2BusyDialog setDismissable(boolean dismissable) {
		this.dismissable = dismissable;
		return this;
	}
}
