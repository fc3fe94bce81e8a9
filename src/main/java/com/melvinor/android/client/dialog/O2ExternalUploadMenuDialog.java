/*
 * Offers a list of upload sources. When one is picked, it closes itself and starts the hosting
 * O2FolderItemsActivity's external uploader on the matching storage directory. The base
 * onCreateDialog runs only for its side effects of retaining the fragment and binding activity and
 * application. Its returned dialog is discarded in favour of a list dialog.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.utility.O2Resources;

import java.io.File;

public class O2ExternalUploadMenuDialog extends O2Dialog {
	/**
	 * Order matters: the clicked position indexes this array, so position 0 is Camera and position
	 * 4 is All.
	 */
	protected static final String[] externalUploadSources = {O2Resources.CAMERA, O2Resources.PICTURES, O2Resources.VIDEOS, O2Resources.DOWNLOADS, O2Resources.ALL};
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	dismiss();
		    	if (activity instanceof O2FolderItemsActivity) {
		    		O2FolderItemsActivity folderItemsActivity = (O2FolderItemsActivity)activity;
		    		// Maps the position back to its label and compares by string, so each branch
		    		// matches on label text; for example, position 1 yields PICTURES and the
		    		// Pictures directory.
		    		String uploadSource = getUploadSource(which);
		    		if (uploadSource.equals(O2Resources.CAMERA)) {
		    			File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		    			folderItemsActivity.startExternalUploader(dcim);
		    		} else if (uploadSource.equals(O2Resources.PICTURES)) {
		    			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		    			folderItemsActivity.startExternalUploader(pictures);
		    		} else if (uploadSource.equals(O2Resources.VIDEOS)) {
		    			File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		    			folderItemsActivity.startExternalUploader(movies);
		    		} else if (uploadSource.equals(O2Resources.DOWNLOADS)) {
		    			File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    			folderItemsActivity.startExternalUploader(downloads);
		    		} else if (uploadSource.equals(O2Resources.ALL)) {
		    			// Uses the parent of the system root directory as the starting point for
		    			// all files.
		    			File all = Environment.getRootDirectory().getParentFile();
		    			folderItemsActivity.startExternalUploader(all);
		    		}
		    	}
		    }
		};
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setItems(externalUploadSources, onClickListener)
			.setTitle(O2Resources.UPLOAD_FROM)
			.create();
		
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	private String getUploadSource(int position) {
		return externalUploadSources[position];
	}
}
