/*
 * Fetches a list of folder items on a background thread into folderItems, returning true on
 * success and false after storing one of the four caught SDK exceptions, in which case folderItems
 * keeps its earlier value.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.util.List;

/**
 * Task used to retrieve folder items and store them.
 */
public class O2RetrieveFolderItemsTask extends AsyncTask<Void, Void, Boolean> {
	protected O2Agent agent;
	protected O2FolderItem parent;
	protected Exception exception;
	protected List<O2FolderItem> folderItems;
	protected Boolean alwaysShowO2NetworkException;
	
	protected O2RetrieveFolderItemsTask(O2Agent agent,O2FolderItem parent,Boolean alwaysShowO2NetworkException){
		this.agent=agent;
		this.parent=parent;
		this.alwaysShowO2NetworkException=alwaysShowO2NetworkException;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A null parent selects the agent's argument-free list() call; any other parent lists
			// through list(parent). For example, passing null to the constructor fetches with
			// list() and never dereferences parent.
			folderItems = (parent==null)?agent.list():agent.list(parent);
			return true;
		} catch (O2NetworkException e) {
			exception=e;
		} catch (O2InvalidSessionException e) {
			exception=e;
		} catch (O2RuleException e) {
			exception=e;
		} catch (O2UnexpectedException e) {
			exception=e;
		}
		return false;
	}
	
}
