/*
 * Checks a stored session on a background thread by setting it on the agent with a fixed client
 * key; the result is true when the agent accepts it and false when it raises
 * O2InvalidSessionException. String arguments to execute are ignored.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;

public abstract class O2ValidateSessionInfoTask extends AsyncTask<String, Void, Boolean>{
	protected O2Agent agent;
	protected O2SessionInfo sessionInfo;

	
	public O2ValidateSessionInfoTask(O2Agent agent,O2SessionInfo sessionInfo){
		this.agent=agent;
		this.sessionInfo=sessionInfo;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean isValid=false;
		try {
			agent.setSessionID("YOUR_CLIENT_API_KEY", sessionInfo);
			isValid=true;
		} catch (O2InvalidSessionException e) {
			isValid=false;
		}
		return isValid;
	}
}
