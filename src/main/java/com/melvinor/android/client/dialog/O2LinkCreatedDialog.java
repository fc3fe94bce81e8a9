/*
 * Shows a newly created link and lets the user copy it to the clipboard or send it through the
 * system share chooser. withFolderItem sets the title from the item name and withLink puts the
 * link in the message. Both must run before the dialog is shown, because the copy and share
 * handlers read title and message. onResume relabels the two standard buttons and installs
 * handlers that dismiss the dialog themselves.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2FolderItem;

@Deprecated
public class O2LinkCreatedDialog extends O2AlertDialog
{
   protected O2FolderItem folderItem;

   @SuppressWarnings("deprecation")
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      return super.onCreateDialog(savedInstanceState);
   }

   @Override
   public void onResume()
   {
      AlertDialog dialog;
      Button button;

      super.onResume();
      dialog = (AlertDialog)getDialog();
      button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      button.setText(O2Resources.COPY);
      // A listener set directly on a button replaces the default one, so the dialog no longer
      // closes on its own and each handler calls dismiss.
      button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performCopyClick();
         }
      });
      button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      button.setText(O2Resources.SHARE);
      button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            performShareClick();
         }
      });

   }

   @SuppressWarnings("deprecation")
   protected void performCopyClick()
   {
      // From Honeycomb on, the content clipboard is used, with the title as the clip label and the
      // link as its text. Older releases have only the text clipboard, which takes the link alone.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
         ClipboardManager clipboardManager;
         ClipData oxygenLink;

         clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
         oxygenLink = ClipData.newPlainText(title, message);
         clipboardManager.setPrimaryClip(oxygenLink);
      }
      else
      {
         android.text.ClipboardManager clipboardManager;

         clipboardManager = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
         clipboardManager.setText(message);
      }
      dismiss();
   }

   protected void performShareClick()
   {
      Intent intent;

      intent = new Intent(android.content.Intent.ACTION_SEND);
      // This is a plain text share: the subject is the title, the body is the link, and a chooser
      // titled with the share label lists the apps that can receive it.
      intent.setType("text/plain");
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
      intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
      application.setIsBrowsing(true);
      startActivity(Intent.createChooser(intent, O2Resources.SHARE));
      dismiss();
   }

   public O2LinkCreatedDialog withFolderItem(O2FolderItem folderItem)
   {
      // LINK_TO is a format pattern, and the item name fills its placeholder.
      this.title = String.format(O2Resources.LINK_TO, folderItem.getName());
      this.folderItem = folderItem;
      return this;
   }

   public O2LinkCreatedDialog withLink(String link)
   {
      this.message = link;
      return this;
   }
}
