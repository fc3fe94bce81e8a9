/*
 * Reads the stored children of parentId on a background thread, with null meaning the root rows.
 * On success storedFolderItems holds the list and the result is true; on IOException or
 * ClassNotFoundException the exception field is set, the list stays null and the result is false.
 */
package com.melvinor.android.client.metadata;

import android.os.AsyncTask;

import com.melvinor.sdk.O2FolderItem;

import java.io.IOException;
import java.util.List;

public class O2QueryFolderItemsTask extends AsyncTask<Void, Void, Boolean>{

	protected O2MetadataManager metadataManager;
	protected String parentId;
	protected List<O2FolderItem> storedFolderItems;
	protected Exception exception;
	
	public O2QueryFolderItemsTask(O2MetadataManager metadataManager,
			String parentId) {
		super();
		this.metadataManager = metadataManager;
		this.parentId = parentId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			storedFolderItems = metadataManager.queryFolderItems(parentId);
		} catch (IOException e) {
			exception = e;
			return false;
		} catch (ClassNotFoundException e) {
			exception = e;
			return false;
		}
		return true;
	}
}
