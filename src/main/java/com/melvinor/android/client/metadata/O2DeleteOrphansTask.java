/*
 * Runs O2MetadataManager.deleteOrphans off the main thread and does nothing when the application
 * has no metadata manager; O2DeleteOrphansService subclasses it to stop itself when done.
 */
package com.melvinor.android.client.metadata;

import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Application;

public class O2DeleteOrphansTask extends AsyncTask<Void, Void, Void> {
	
	protected O2Application callingApplication;

	public O2DeleteOrphansTask(O2Application callingApplication) {
		super();
		this.callingApplication = callingApplication;
	}

	@Override
	protected Void doInBackground(Void... params) {
		O2MetadataManager metadataManager = callingApplication.getMetadataManager();
		if (metadataManager != null) {
			metadataManager.deleteOrphans();
		}
		
		return null;
	}
}
