/*
 * Shows progress for encrypting or decrypting files as a count, a percentage and a bar, and the
 * user cannot close it. inMode picks the title and the status format, and withNumberOfFiles sets
 * the total. Both should run before creation, since onCreateDialog reads the title and immediately
 * renders zero progress. Later setCompletedFiles calls redraw the views.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Resources;

import javax.crypto.Cipher;

public class O2CryptDialog extends O2Dialog {
	protected int mode;
	protected long numFiles;
	
	protected ProgressBar progressBar;
	protected TextView cryptStatus;
	protected TextView cryptPercentStatus;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = (AlertDialog)super.onCreateDialog(savedInstanceState);
		view = activity.getLayoutInflater().inflate(R.layout.o2_crypt_dialog, null);
		
		progressBar = (ProgressBar)view.findViewById(R.id.crypt_progress);
		progressBar.setMax(100);
		cryptStatus = (TextView)view.findViewById(R.id.crypt_status);
		cryptPercentStatus = (TextView)view.findViewById(R.id.crypt_percent_status);
		
		dialog.setView(view);
		
		// Swallows Back, Search and Enter so the running operation cannot be dismissed.
		dialog.setOnKeyListener(disableDialogDismissOnKeyListener);
		
		setProgress(0L);
		
		return dialog;
	}
	
	public O2CryptDialog inMode(int mode) {
		this.mode = mode;
		// mode 1 is encryption, anything else decryption
		if (mode == Cipher.ENCRYPT_MODE) {
			title = O2Resources.ENCRYPTING;
		} else {
			title = O2Resources.DECRYPTING;
		}
		return this;
	}
	
	public O2CryptDialog withNumberOfFiles(long numFiles) {
		this.numFiles = numFiles;
		return this;
	}
	
	public O2CryptDialog setCompletedFiles(long numFilesComplete) {
		setProgress(numFilesComplete);
		return this;
	}
	
	protected O2CryptDialog setProgress(long numFilesComplete) {
		// Truncates toward zero: 3 of 8 files gives 0.375 × 100 = 37.5, shown as 37. With a total
		// of zero, 0/0 is NaN, which casts to 0. The views are null until onCreateDialog has run,
		// so this must not be called before then.
		int percent = (int)(((double)numFilesComplete / (double)numFiles) * 100);
		String cryptStatusText;
		if (mode == Cipher.ENCRYPT_MODE) {
			cryptStatusText = String.format(O2Resources.ENCRYPTED, numFilesComplete, numFiles);
		} else {
			cryptStatusText = String.format(O2Resources.DECRYPTED, numFilesComplete, numFiles);
		}
		String cryptPercentText = String.valueOf(percent) + O2Resources.PERCENT_PUNCTUATION;
		cryptStatus.setText(cryptStatusText);
		cryptPercentStatus.setText(cryptPercentText);
		progressBar.setProgress(percent);
		return this;
	}

}
