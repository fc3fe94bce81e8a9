/*
 * Looks up the web link of a folder item on a background thread, returning it or null. A null
 * result with a null exception means the link does not exist, because a rule exception with reason
 * OBJECT_NOT_FOUND is swallowed; a null result with a stored exception means the lookup failed.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2Weblink;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

/**
 * Background task for getting information on a weblink, if it exists 
 */
public class O2GetWebLinkTask extends AsyncTask<Void, Void, O2Weblink> {
	protected O2FolderItem folderItem;

	protected O2Agent agent;
	protected Exception exception;
	
	public O2GetWebLinkTask(O2Agent agent, O2FolderItem folderItem){
		this.agent=agent;
		this.folderItem=folderItem;
	}

	@Override
	protected O2Weblink doInBackground(Void... params) {
		try {
			// The item must be an O2File; any other folder item type makes this cast throw
			// ClassCastException, which is not caught.
			return agent.getWeblink((O2File)folderItem);
		} catch (O2InvalidSessionException e) {
			exception=e;
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2RuleException e) {
			if(e.getReasonCode()!=O2Exception.ReasonCode.OBJECT_NOT_FOUND)
				exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return null;
	}
}
