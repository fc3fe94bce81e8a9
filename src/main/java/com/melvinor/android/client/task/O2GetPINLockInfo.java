/*
 * Fetches the PIN lock information through the agent on a background thread and returns it as the
 * task result. Any string arguments passed to execute are ignored. When one of the four caught
 * exceptions occurs, the result stays null and the exception is kept for the subclass.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2PINLockInfo;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

public abstract class O2GetPINLockInfo extends AsyncTask<String, Void, O2PINLockInfo>{
	protected O2Agent agent;
	protected O2SessionInfo sessionInfo;
	protected Exception exception;
	
	public O2GetPINLockInfo(O2Agent agent){
		this.agent=agent;
	}
	
	@Override
	protected O2PINLockInfo doInBackground(String... params) {
		O2PINLockInfo pinLockInfo = null;
		try {
			pinLockInfo = agent.getPINLockInfo();
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2InvalidSessionException e) {
			exception=e;
		} catch (O2RuleException e) {
			exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return pinLockInfo;
	}
}
