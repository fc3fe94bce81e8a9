/*
 * Base fragment for the app's dialogs. onCreateDialog retains the instance, binds the hosting
 * O2Activity and its O2Application, and returns a titled AlertDialog that outside touches cannot
 * close; subclasses then extend it. onResume rebinds both references, because a retained fragment
 * outlives the activity that created it.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;

public abstract class O2Dialog extends DialogFragment {
	protected O2Application application = null;
	protected O2Activity activity = null;
	protected View view;
	protected String title = "";
	
	/**
	 * Returning true consumes Search, Back and Enter, so those keys cannot close the dialog; every
	 * other key falls through to default handling.
	 */
	protected DialogInterface.OnKeyListener disableDialogDismissOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        	return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER);
		}
	};
	
	public O2Dialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Subclasses call this first and inflate their own view afterwards, so the view given to
		// the builder below is usually null and they set it again on the returned dialog.
		super.onCreateDialog(savedInstanceState);
		
		// set the dialog instance to be retained when the device is rotated so we don't loose the current state
		setRetainInstance(true);
		
        activity = (O2Activity)getActivity();
        application = (O2Application)activity.getApplication();
		
        // create the dialog builder
        AlertDialog dialog = new AlertDialog.Builder(activity)
        	.setView(view)
            .setTitle(title).create();
        dialog.setCanceledOnTouchOutside(false);
        
        return dialog;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		activity = (O2Activity)getActivity();
        application = (O2Application)activity.getApplication();
	}
	
	@Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // keep the retained dialog from being dismissed when its view is destroyed
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }
	
	@Override
	public void dismiss() {
		// Does nothing while getDialog() returns null, such as before onCreateDialog has run.
		if (getDialog() != null) {
			super.dismiss();
		}
	}
}
