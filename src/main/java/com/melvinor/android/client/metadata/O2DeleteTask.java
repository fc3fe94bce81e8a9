/*
 * Deletes one metadata row off the main thread; only the first string passed to execute is used as
 * the item ID.
 */
package com.melvinor.android.client.metadata;

import android.os.AsyncTask;

public class O2DeleteTask extends AsyncTask<String, Void, Void> {

	protected O2MetadataManager metadataManager;
	
	public O2DeleteTask(O2MetadataManager metadataManager) {
		super();
		this.metadataManager = metadataManager;
	}

	@Override
	protected Void doInBackground(String... params) {
		String id = params[0];
		metadataManager.deleteItem(id);
		return null;
	}

}
