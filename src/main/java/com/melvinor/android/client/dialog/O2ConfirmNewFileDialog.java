/*
 * Asks whether to replace an existing file and uses the file's name as the title. On OK it
 * dismisses itself and hands a file to the hosting activity's upload method.
 */
package com.melvinor.android.client.dialog;

import android.content.DialogInterface;

import com.melvinor.android.client.OxygenV2.O2FileBrowserActivity;
import com.melvinor.android.client.OxygenV2.O2FileShareActivity;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;

import java.io.File;

public class O2ConfirmNewFileDialog extends O2AlertDialog {
	public O2ConfirmNewFileDialog withFileNameAndContent(final String fileName, final String fileContent) {
		title = fileName;
		message = O2Resources.FILE_EXISTS_REPLACE_WARNING;
		// On OK the content is written to fileName in the working directory and uploaded; the host
		// is cast to O2FileShareActivity without a check, so it must be one.
		okButtonAction = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				((O2FileShareActivity)activity).upload(O2Android.createFile(activity, new File(application.getWorkingDirectory(), fileName), fileContent));
			}
		};
		
		return this;
	}
	
	public O2ConfirmNewFileDialog withFile(final File file) {
		title = file.getName();
		message = O2Resources.FILE_EXISTS_REPLACE_WARNING;
		okButtonAction = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				// A host of any other type gets the dismissal only, with no upload.
				if (activity instanceof O2FileShareActivity) {
					((O2FileShareActivity)activity).upload(file);
				} else if (activity instanceof O2FileBrowserActivity) {
					((O2FileBrowserActivity)activity).upload(file);
				}
			}
		};
		
		return this;
	}
}
