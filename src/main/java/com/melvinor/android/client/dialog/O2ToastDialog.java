/*
 * Shows a message as a toast centred on screen, using the o2_toast_dialog layout instead of the
 * default toast view; the work happens in run(), so an instance can be handed to anything that
 * accepts a Runnable.
 */
package com.melvinor.android.client.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.R;

public class O2ToastDialog extends O2Dialog implements Runnable {

	private String message;

	private int duration;

	private Toast toast;

	private TextView toastMessageView;

	private View toastView;

	public O2ToastDialog(O2Activity activity, String message, int duration) {
		this.activity = activity;
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run() {
		// The toast gets the stored duration as given, but its default view is replaced below, so
		// the message has to be set again on the inflated text view.
		toast = Toast.makeText(activity, message, duration);
		toastView = activity.getLayoutInflater().inflate(R.layout.o2_toast_dialog, null);
		toastMessageView = (TextView)toastView.findViewById(R.id.toast_text);
		toastMessageView.setText(message);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}
