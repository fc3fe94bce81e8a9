/*
 * Asks the agent for the login URL on a background thread, passing a fixed client key string. The
 * URL is stored in loginURL rather than returned; the Boolean result says whether that field was
 * filled.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

/**
 * Task which gets the login URL from the login service
 */
public abstract class O2GetLoginURLTask extends AsyncTask<Void, Void, Boolean>{
	protected O2Agent agent;
	protected String loginURL;
	/**
	 * Set only when the result is false.
	 */
	protected Exception exception;
	
	public O2GetLoginURLTask(O2Agent agent){
		this.agent=agent;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			loginURL=agent.getLoginURL("YOUR_CLIENT_API_KEY");
			return true;
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2RuleException e) {
			exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return false;
	}
}
