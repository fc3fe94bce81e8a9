/*
 * Validates a login on a background thread by handing the first execute argument to the agent and
 * keeping the returned session in sessionInfo. The result is true when validation returns, false
 * after a caught exception.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

public abstract class O2ValidateLoginTask extends AsyncTask<String, Void, Boolean>{

	protected O2Agent agent;
	protected O2SessionInfo sessionInfo;
	protected Exception exception;
	
	public O2ValidateLoginTask(O2Agent agent){
		this.agent=agent;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// execute must receive at least one string; with none, params[0] throws
			// ArrayIndexOutOfBoundsException, which is not caught.
			sessionInfo=agent.validateLogin(params[0]);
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
