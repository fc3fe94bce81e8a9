/*
 * Expires the web links of one folder item through the agent on a background thread, returning
 * true when the call completes and false otherwise.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

/**
 * A task which expires web links associated with a folder item.
 *
 */
public class O2ExpireWebLinksTask extends AsyncTask<Void, Void, Boolean> {
	protected O2Agent agent;
	protected O2FolderItem folderItem;
	/**
	 * Holds the network, rule or unexpected exception behind a false result, and stays null when
	 * the result is true.
	 */
	protected Exception exception;
	
	public O2ExpireWebLinksTask(O2Agent agent,O2FolderItem folderItem){
		this.agent=agent;
		this.folderItem=folderItem;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			agent.expireWebLinks(folderItem);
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
