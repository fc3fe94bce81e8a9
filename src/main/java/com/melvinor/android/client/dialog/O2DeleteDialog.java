/*
 * Confirms deletion of a folder item, titled with its name; on OK, an O2FolderItemsActivity host
 * deletes the item and the dialog closes.
 */
package com.melvinor.android.client.dialog;

import android.content.DialogInterface;

import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2FolderItem;

public class O2DeleteDialog extends O2AlertDialog {
	
	public O2DeleteDialog withFolderItem(final O2FolderItem folderItem) {
		title = folderItem.getName();
		message = O2Resources.DELETE_CONFIRMATION;
		okButtonAction = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With any other host, the click neither deletes nor dismisses.
				if (activity instanceof O2FolderItemsActivity) {
					((O2FolderItemsActivity)activity).delete(folderItem);
					dismiss();
				}
			}
		};
		return this;
	}
}
