/*
 * Renames a folder item through the agent on a background thread, then fetches it again by ID into
 * renamedFolderItem. The result is true only when both calls succeed.
 */
package com.melvinor.android.client.task;

import android.os.AsyncTask;

import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

/**
 * Background task for renaming a folder item.
 */
public abstract class O2RenameFolderItemTask extends AsyncTask<Void, Void, Boolean>{
	protected O2Agent agent;
	protected O2FolderItem folderItem;
	protected String newName;
	protected Exception exception;
	
	protected O2FolderItem renamedFolderItem;
	
	protected O2RenameFolderItemTask(O2Agent agent,O2FolderItem folderItem,String newName){
		this.agent=agent;
		this.folderItem=folderItem;
		this.newName=newName;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			agent.rename(folderItem, newName);
			//get the folder item with its new name.
			renamedFolderItem=agent.getFolderItem(folderItem.getID());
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
