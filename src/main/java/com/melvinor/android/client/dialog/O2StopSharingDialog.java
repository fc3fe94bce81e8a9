/*
 * Asks the user to confirm stopping the shared link of one folder item. withFolderItem fills in
 * the title, the message and an OK action that asks the host O2FolderItemsActivity to expire the
 * item's web link.
 */
package com.melvinor.android.client.dialog;

import android.content.DialogInterface;

import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2FolderItem;

public class O2StopSharingDialog extends O2AlertDialog
{
   public O2StopSharingDialog withFolderItem(final O2FolderItem folderItem)
   {
      this.title = O2Resources.STOP_SHARING;
      this.message = O2Resources.STOP_SHARING_CONFIRMATION;
      okButtonAction = new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            // The listener captures the final folderItem parameter. Under any other host activity
            // the action calls nothing.
            if(activity instanceof O2FolderItemsActivity)
            {
               ((O2FolderItemsActivity)activity).expireWebLink(folderItem);
               O2StopSharingDialog.this.dismiss();
            }
         }
      };
      return this;
   }
}
