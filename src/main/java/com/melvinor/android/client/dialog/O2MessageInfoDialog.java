/*
 * Builds an alert that holds one multi-line message and a single positive button. The button's
 * label and click action come from the protected fields, which must be set before the dialog is
 * created.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;

/**
 * This dialog shows a message and displays only a OK button
 */
public class O2MessageInfoDialog extends O2Dialog
{
   /**
    * The message and button label default to empty text when left unset.
    */
   protected String message = "";
   protected String okButtonText = "";
   protected DialogInterface.OnClickListener okButtonAction;
   protected TextView messageView;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      AlertDialog dialog;

      dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
      view = activity.getLayoutInflater().inflate(R.layout.o2_message_info_dialog, null);
      // These padding values are raw pixels, not density-independent units.
      view.setPadding(10, 10, 10, 10);
      messageView = (TextView)view.findViewById(R.id.info_dialog_message);
      // Multi-line mode lets a long message wrap instead of being cut to one line.
      messageView.setSingleLine(false);
      messageView.setText(message);
      dialog.setView(view);
      dialog.setButton(AlertDialog.BUTTON_POSITIVE, okButtonText, okButtonAction);
      return dialog;
   }
}
