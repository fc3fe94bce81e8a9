/*
 * Logs the user out on a background thread, using the agent held by the activity's application
 * object. The result is true when logout returns and false after a network or unexpected
 * exception, which is kept in the exception field.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.dialog.O2DialogManager;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2UnexpectedException;

public class O2LogoutTask extends AsyncTask<Void, Void, Boolean> {
	protected O2Activity activity;
	protected O2DialogManager dialogManager;
	protected Exception exception;
	
	public O2LogoutTask(O2Activity activity){
		this.activity=activity;
		dialogManager = new O2DialogManager(activity.getSupportFragmentManager());
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Throws ClassCastException if the activity's application is not an O2Application.
			O2Application application = (O2Application)activity.getApplication();
			application.getAgent().logout();
			return true;
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return false;
	}

}
