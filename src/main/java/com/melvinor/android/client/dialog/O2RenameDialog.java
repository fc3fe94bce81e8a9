/*
 * Lets the user enter a new name for a folder item and passes it to O2FolderItemsActivity.rename.
 * withFolderItem must run first, because onCreateDialog seeds the field with the item's name and
 * the watcher compares against it. OK is enabled only for a name of 1 to 260 characters that
 * differs from the current one. The Done key and the OK button both lead to performOkClick, and an
 * invalid name leaves the dialog open with a message.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2FolderItem;

public class O2RenameDialog extends O2AlertDialog
{
   protected EditText renameEditText;
   protected O2FolderItem folderItem;
   protected String renamedItemString;
   protected Button okButton;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      AlertDialog dialog;

      dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
      view = activity.getLayoutInflater().inflate(R.layout.o2_rename_dialog, null);
      renameEditText = (EditText)view.findViewById(R.id.file_name);
      // The name is set before the watcher is attached, so this setText does not fire
      // onTextChanged while okButton, which is assigned in onResume, is still null.
      renameEditText.setText(folderItem.getName());
      renameEditText.setSelection(renameEditText.getText().length());
      renameEditText.addTextChangedListener(new TextWatcher()
      {
         // Length is measured on the untrimmed text: 260 characters enable OK, 261 disable it, and
         // the unchanged original name also disables it.
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {
            // Disabled OK button if there are no changes made.
            okButton.setEnabled(s.length() > 0 && s.length() < 261 && !renameEditText.getText().toString().equals(folderItem.getName()));
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {}

         @Override
         public void afterTextChanged(Editable s)
         {}
      });
      renameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
      {
         @Override
         public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
         {
            // The keyboard's Done key acts as OK, but only while the button is enabled, and
            // returns true either way.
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
      // The soft keyboard is requested as the dialog is built, so the user can type at once.
      O2Android.showSoftKeyboard(activity);
      return dialog;
   }

   @Override
   public void onResume()
   {
      AlertDialog dialog;

      super.onResume();
      dialog = (AlertDialog)getDialog();
      okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      // The direct listener replaces the default one, so OK no longer dismisses the dialog
      // automatically and performOkClick dismisses it only after a valid name.
      okButton.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performOkClick();
         }
      });
      // The watcher's rule: OK starts disabled while the field holds the current name unchanged, and
      // stays enabled for a changed name typed before the app was left.
      Editable name = renameEditText.getText();
      okButton.setEnabled(name.length() > 0 && name.length() < 261 && !name.toString().equals(folderItem.getName()));
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performCancelClick();
         }
      });
   }

   protected void performOkClick()
   {
      // The name is trimmed before validation and passed on trimmed.
      renamedItemString = renameEditText.getText().toString().trim();
      // Only an O2FolderItemsActivity host can rename; under any other host the click has no
      // effect and the dialog stays open.
      if(activity instanceof O2FolderItemsActivity)
      {
         if(O2Utility.isFileNameValid(renamedItemString))
         {
            // The keyboard is hidden and the dialog dismissed before rename is called.
            O2Android.hideSoftKeyboard(activity, renameEditText.getWindowToken());
            dismiss();
            ((O2FolderItemsActivity)activity).rename(folderItem, renamedItemString);
         }
         else
            activity.showMessage(O2Resources.INVALID_FILENAME);
      }
   }

   protected void performCancelClick()
   {
      O2Android.hideSoftKeyboard(activity, renameEditText.getWindowToken());
      dismiss();
   }

   public O2RenameDialog withFolderItem(O2FolderItem folderItem)
   {
      this.title = O2Resources.RENAME;
      this.folderItem = folderItem;
      return this;
   }
}
