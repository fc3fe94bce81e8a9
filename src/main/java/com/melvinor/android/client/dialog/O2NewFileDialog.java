/*
 * Asks for a file name, then either writes the given content to a new local file in the working
 * directory and uploads it, or hands over to O2ConfirmNewFileDialog when that name already exists.
 * withName and withContent set the default name and the content before the dialog is shown.
 * onCreateDialog fills the edit field, and onResume wires the buttons once the dialog exists. The
 * OK path acts only inside an O2FileShareActivity and keeps the dialog open on an invalid name so
 * the user can correct it.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2FileShareActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;

import java.io.File;

public class O2NewFileDialog extends O2AlertDialog
{
   protected EditText fileNameEditText;
   protected Button okButton;
   // The default file name on creation of this dialog
   protected String fileName;
   protected String fileContent;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      AlertDialog dialog;

      dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
      view = activity.getLayoutInflater().inflate(R.layout.o2_rename_dialog, null);
      fileNameEditText = (EditText)view.findViewById(R.id.file_name);
      fileNameEditText.setText(fileName);
      // The cursor moves to the end of the default name, so typing appends to it.
      fileNameEditText.setSelection(fileNameEditText.getText().length());
      fileNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
      {
         @Override
         public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
         {
            // The keyboard's Done key acts as OK, but only while the button is enabled. This
            // relies on okButton having been set in onResume. Returning true marks the action
            // handled even when nothing is done.
            if(actionId == EditorInfo.IME_ACTION_DONE)
            {
               if(okButton.isEnabled())
                  performOkClick();
               return true;
            }
            return false;
         }
      });
      dialog.setView(view);
      return dialog;
   }

   @Override
   public void onResume()
   {
      AlertDialog dialog;

      super.onResume();
      dialog = (AlertDialog)getDialog();
      okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      // Replacing the button listener stops the automatic dismiss, so the dialog stays open until
      // performOkClick or performCancelClick dismisses it.
      okButton.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performOkClick();
         }
      });
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performCancelClick();
         }
      });
      // Keeps the soft keyboard visible while the dialog has focus.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      activity.showMessage(O2Resources.CHOOSE_NEW_FILE_NAME);
   }

   protected void performOkClick()
   {
      // Whitespace is trimmed before validation, so "  notes.txt " is checked and used as
      // notes.txt.
      fileName = fileNameEditText.getText().toString().trim();
      // Under any other host activity the click does nothing and the dialog stays open.
      if(activity instanceof O2FileShareActivity)
      {
         if(O2Utility.isFileNameValid(fileName))
         {
            O2FileShareActivity fileShareActivity;

            fileShareActivity = (O2FileShareActivity)activity;
            // An existing name goes to the confirm dialog together with the name and content, and
            // this dialog is dismissed before that one is shown.
            if(fileShareActivity.hasFileOrFolder(fileName))
            {
               // The keyboard is hidden through the field's window token before the dialog goes
               // away.
               O2Android.hideSoftKeyboard(activity, fileNameEditText.getWindowToken());
               dismiss();
               activity.getDialogManager().showDialog(
                     new O2ConfirmNewFileDialog().withFileNameAndContent(fileName, fileContent),
                     O2DialogManager.O2_CONFIRM_NEW_FILE_DIALOG);
            }
            else
            {
               O2Android.hideSoftKeyboard(activity, fileNameEditText.getWindowToken());
               dismiss();
               // A new name has the content written to a file of that name in the application's
               // working directory, and that file is uploaded.
               fileShareActivity.upload(O2Android.createFile(activity, new File(application.getWorkingDirectory(), fileName), fileContent));
            }
         }
         else
            activity.showMessage(O2Resources.INVALID_FILENAME);
      }
   }

   protected void performCancelClick()
   {
      O2Android.hideSoftKeyboard(activity, fileNameEditText.getWindowToken());
      dismiss();
   }

   public O2NewFileDialog withName(String fileName)
   {
      title = O2Resources.NEW_FILE;
      // A null name falls back to new_upload.txt, while any non-null name, even an empty one, is
      // used as given.
      this.fileName = "new_upload.txt";
      if(fileName != null)
         this.fileName = fileName;
      return this;
   }

   public O2NewFileDialog withContent(String fileContent)
   {
      this.fileContent = fileContent;
      return this;
   }
}
