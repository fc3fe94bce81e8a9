/*
 * Shows a screen whose only job is to ask for the PIN. Each resume clears the application's
 * show-pin-lock flag, opens the verify dialog with ACTION_VERIFY_PIN and shows the soft keyboard.
 * Back is consumed and calls onCancelActivity, which sets the flag again. If the activity was
 * launched by ACTION_SEND, it broadcasts EXIT_FILE_SHARE and finishes; otherwise it broadcasts
 * FINISH.
 */
package com.melvinor.android.client.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Android;

public class O2PinLockActivity extends O2Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareView();
	}
	
	@Override
	protected void onResume() {
		application.setShouldShowPinLock(false);
		super.onResume();
		dialogManager.showVerifyPinLockDialog(new Intent(O2SecurityManager.ACTION_VERIFY_PIN));
		O2Android.showSoftKeyboard(this);
	}
	
	protected void prepareView() {
		View mainView = getLayoutInflater().inflate(R.layout.o2_pin_lock_activity, null);
		addViewToFlipper(mainView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onCancelActivity();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	public void onCancelActivity() {
		application.setShouldShowPinLock(true);
		Intent broadcastIntent = new Intent();
		Intent activityLaunchIntent = getIntent();
		
		String activityLaunchIntentAction = null;
		if(activityLaunchIntent != null) {
			activityLaunchIntentAction = activityLaunchIntent.getAction();
		}
		if(activityLaunchIntentAction != null && activityLaunchIntentAction.equals(Intent.ACTION_SEND)) {
			broadcastIntent.setAction(O2Application.BroadcastActions.EXIT_FILE_SHARE.name());
			finish();
		} else {
			// On this path finish is not called here; only the FINISH broadcast is sent.
			broadcastIntent.setAction(O2Application.BroadcastActions.FINISH.name());
		}
		sendBroadcast(broadcastIntent);
	}

}
