/*
 * Runs a background loop that, about once a second, takes one parent ID from the metadata
 * manager's update queue. It then replaces that parent's rows in the METADATA table with the
 * children held in the application cache. Each pass holds O2MetadataManager.DBLOCK and skips its
 * work while the manager reports it is reading. The loop ends only on cancellation.
 */
package com.melvinor.android.client.metadata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2Folder;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2Space;

import java.io.IOException;
import java.util.List;

public class O2UpdateMetadataTask extends AsyncTask<Void, Void, Void> {
	
	protected O2Application callingApplication;
	
	public O2UpdateMetadataTask(O2Application callingApplication) {
		this.callingApplication = callingApplication;
	}

	@Override
	protected Void doInBackground(Void... params) {
		updateItems();
		return null;
	}
	
	public void updateItems() {
		SQLiteDatabase database = null;
		O2MetadataManager metadataManager = callingApplication.getMetadataManager();
		// An interrupt during the sleep is ignored, and cancellation is seen only at the top of
		// each pass.
		while(!isCancelled()) {
			try{
				Thread.sleep(1000); 
			}catch(InterruptedException ie){}
			synchronized(O2MetadataManager.DBLOCK) {
					try {
						// While a read is under way the queue is not polled, so any waiting ID
						// stays queued for a later pass.
						if(metadataManager.isReading()) {
							continue;
						}
						String parentID = metadataManager.getUpdateQueue().poll();
						if(parentID == null) {
							continue;
						}
						O2Cache cache = callingApplication.getCache();
						// A list queued before logout reset the cache is gone: nothing to store.
						if(cache.getChildFolderItems(parentID) == null) {
							continue;
						}
						database = metadataManager.getWritableDatabase();
						updateItems(database, parentID, cache.getChildFolderItems(parentID));
					} catch(SQLiteException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if(database != null) {
							database.close();
						}
					}	
			}
		}
	}
	
	/**
	 * Deletes every row for parentID first, then inserts each cached item, so an empty list leaves
	 * that parent with no rows. Items whose names start with '.' or '~' are skipped, as are
	 * elements that are not O2FolderItem. Spaces are stored under ROOT_ITEM_PARENT_ID instead of
	 * parentID. DATA_TYPE holds an O2MetadataManager.Type ordinal.
	 */
	protected void updateItems(SQLiteDatabase database, String parentID, List<?> items) throws IOException {
		database.delete(
				"METADATA",
				"PARENT_ID = ?",
				new String[]{parentID});
		for(Object item : items) {
			if(item instanceof O2FolderItem) {
				O2FolderItem folderItem = (O2FolderItem) item;
				if(folderItem.getName().startsWith(".") || folderItem.getName().startsWith("~")) {
					continue;
				}
				if(folderItem.getType() == O2FolderItem.Type.O2Space) {
					this.insertItem(database, folderItem.getID(), O2MetadataManager.ROOT_ITEM_PARENT_ID, O2MetadataManager.Type.O2SPACE.ordinal(), O2Utility.toByteArray((O2Space)folderItem));
				} else if(folderItem.getType() == O2FolderItem.Type.O2Folder) {
					this.insertItem(database, folderItem.getID(), parentID, O2MetadataManager.Type.O2FOLDER.ordinal(), O2Utility.toByteArray((O2Folder)folderItem));
				}else{ 
					this.insertItem(database, folderItem.getID(), parentID, O2MetadataManager.Type.O2FILE.ordinal(), O2Utility.toByteArray((O2File)folderItem));
				}
			}
		}
	}
	
	protected void insertItem(SQLiteDatabase database, String id, String parentID, int type, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("ITEM_ID", id);
		values.put("PARENT_ID", parentID);
		values.put("DATA_TYPE", type);
		values.put("DATA", data);
		database.insert("METADATA", null, values);
	}

}
