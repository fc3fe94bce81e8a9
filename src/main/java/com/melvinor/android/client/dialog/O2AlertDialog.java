/*
 * Builds a message dialog on top of the base class's AlertDialog. It shows the message field in a
 * multi-line text view and adds OK and Cancel buttons; subclasses fill the title, message and both
 * click actions before the dialog is shown.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Resources;

public class O2AlertDialog extends O2Dialog {
	protected TextView messageView;
	protected String message = "";
	protected DialogInterface.OnClickListener okButtonAction;
	protected DialogInterface.OnClickListener cancelButtonAction;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
		
		view = activity.getLayoutInflater().inflate(R.layout.o2_alert_dialog, null);
		messageView = (TextView)view.findViewById(R.id.alert_dialog_message);
		messageView.setSingleLine(false);
		messageView.setText(message);
		
		dialog.setView(view);
		// The actions are read here, so subclasses must set them before creation; a null action
		// leaves that button only closing the dialog.
		dialog.setButton(Dialog.BUTTON_POSITIVE, O2Resources.OK, okButtonAction);
		dialog.setButton(Dialog.BUTTON_NEGATIVE, O2Resources.CANCEL, cancelButtonAction);
		
        return dialog;
	}

}
