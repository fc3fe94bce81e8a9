/*
 * Confirmation dialog that, on OK, closes itself and then deletes the application's cache files;
 * Cancel has no action set and only closes it.
 */
package com.melvinor.android.client.dialog;

import android.content.DialogInterface;

import com.melvinor.android.client.utility.O2Resources;

public class O2ClearCacheWarningDialog extends O2AlertDialog {
	public O2ClearCacheWarningDialog() {
		title = O2Resources.CLEAR_CACHE;
		message = O2Resources.CLEAR_CACHE_WARNING;
		okButtonAction = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				application.deleteCacheFiles();
			}
		};
	}

}
