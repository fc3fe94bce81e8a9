/*
 * Creates a web link URL for one folder item on a background thread, passing the expiry in minutes
 * and the password through to the agent unchanged. The URL is the task's result; on failure the
 * result is null and the caught exception is kept.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

/**
 * Background task for creating a web link URL associated with a particular folder item.
 */
public class O2CreateWebLinkTask extends AsyncTask<Void, Void, String> {
	protected O2Agent agent;
	
	protected O2FolderItem folderItem;
	/**
	 * Stays null on success; set to the network, rule or unexpected exception when creation fails,
	 * which is the only way to tell a failure from a null URL.
	 */
	protected Exception exception;
	protected int expireInXMinutes;
	protected String password;
	
	public O2CreateWebLinkTask(O2Agent agent,O2FolderItem folderItem,int expireInXMinutes,String password){
		this.agent=agent;
		this.folderItem=folderItem;
		this.expireInXMinutes=expireInXMinutes;
		this.password=password;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try {
			return agent.createWebLinkUrl(folderItem,expireInXMinutes,password);
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2RuleException e) {
			exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return null;
	}
}
