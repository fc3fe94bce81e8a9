/*
 * Stores folder item metadata for one user in a SQLite database named by the oxygen ID, one row
 * per item with its ID, its parent ID, a Type ordinal and the item's serialized bytes. deleteItem,
 * deleteOrphans and queryFolderItems each open their own connection inside a block synchronized on
 * the shared DBLOCK object and close it in finally. queryFolderItems turns a parent's rows back
 * into space, folder and file objects. A repeating alarm drives O2DeleteOrphansReceiver,
 * O2DeleteOrphansService and O2DeleteOrphansTask to call deleteOrphans.
 */
package com.melvinor.android.client.metadata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.task.O2RetrieveFolderItemsTask;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.external.structure.QueueSet;
import com.melvinor.sdk.O2FolderItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class O2MetadataManager extends SQLiteOpenHelper {
	
	protected static final int DB_VERSION = 1;
	
	protected static final String CREATE_METADATA_TABLE = "CREATE TABLE IF NOT EXISTS METADATA(ITEM_ID TEXT PRIMARY KEY, PARENT_ID TEXT, DATA_TYPE INTEGER, DATA BLOB)";
	protected static final String CREATE_PARENT_ID_KEY_INDEX = "CREATE INDEX IF NOT EXISTS PARENT_ID_INDEX ON METADATA (PARENT_ID)";
	
	protected static final String TABLE_METADATA = "METADATA";
	protected static final String PARENT_ID_INDEX = "PARENT_ID_INDEX";
	protected static final String ITEM_ID_KEY = "ITEM_ID";
	protected static final String PARENT_ID_KEY = "PARENT_ID";
	protected static final String DATA_TYPE_KEY = "DATA_TYPE";
	protected static final String DATA_KEY = "DATA";
	protected static final String QUERY_O2SPACES = "SELECT * FROM " + TABLE_METADATA + " WHERE " + DATA_TYPE_KEY + " = " + Type.O2SPACE.ordinal();
	/**
	 * Static, so all managers in the process share it; the methods here lock on its object monitor
	 * with synchronized.
	 */
	protected static final ReadWriteLock DBLOCK = new ReentrantReadWriteLock(true);
	
	/**
	 * Parent ID of top-level rows; queryFolderItems reads these rows for a null ID, and
	 * deleteOrphans never removes a row with this parent.
	 */
	public static final String ROOT_ITEM_PARENT_ID = "ROOT";

	/**
	 * Stored as ordinals in DATA_TYPE (O2SPACE 0, O2FOLDER 1, O2FILE 2), so the constant order is
	 * part of the stored format.
	 */
	protected static enum Type {O2SPACE, O2FOLDER, O2FILE};
	
	protected O2Application application;
	protected String oxygenID;
	protected QueueSet<String> updateQueue;
	protected boolean isReading;
	
	/**
	 * Pairs each folder retrieval task with its query task; entries stay until
	 * removeRetrieveFolderItemsTask.
	 */
	private Map<O2RetrieveFolderItemsTask, O2QueryFolderItemsTask> retrieveAndQueryFolderItemsTaskMap;
	
	public O2MetadataManager(O2Application application, String oxygenID) {
		// The oxygen ID is the database name, so each user ID gets a separate database file.
		super(application, oxygenID, null, DB_VERSION);
		this.application = application;
		this.oxygenID = oxygenID;
		this.retrieveAndQueryFolderItemsTaskMap = new HashMap<O2RetrieveFolderItemsTask, O2QueryFolderItemsTask>();
		this.updateQueue = new QueueSet<String>();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized(DBLOCK) {
			db.execSQL(CREATE_METADATA_TABLE);
			db.execSQL(CREATE_PARENT_ID_KEY_INDEX);
		}
	}

	/**
	 * Both statements use IF NOT EXISTS, so running them again on an existing database keeps its
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Modify this method if DB version is upgraded 
		onCreate(db);
	}
	
	public String getUserOxygenID() {
		return oxygenID;
	}
	
	public boolean isReading() {
		return isReading;
	}
	
	public QueueSet<String> getUpdateQueue() {
		return updateQueue;
	}
	
	public void setRecurringDeleteDBOrphans() {
		Intent deleteDBOrphans = new Intent(application, O2DeleteOrphansReceiver.class);
		// Request code 0, the same receiver intent and the same flags must match in
		// cancelRecurringDeleteDBOrphans, or the cancel finds nothing.
		PendingIntent recurringDeleteOrphans = PendingIntent.getBroadcast(application, 0, deleteDBOrphans, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
		// Fires now and then every 30 * 1000 = 30,000 ms, that is every 30 seconds, waking the
		// device if needed.
		alarms.setRepeating (AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), (30 * 1000), recurringDeleteOrphans); 
	}
	
	public static void cancelRecurringDeleteDBOrphans(O2Activity activity) {
		Intent deleteDBOrphans = new Intent(activity, O2DeleteOrphansReceiver.class);
		PendingIntent recurringDeleteOrphans = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, deleteDBOrphans, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(recurringDeleteOrphans);
	}

	public void addListFolderItemsTask(O2RetrieveFolderItemsTask listFolderItemsTask, O2QueryFolderItemsTask queryFolderItemsTask) {
		retrieveAndQueryFolderItemsTaskMap.put(listFolderItemsTask, queryFolderItemsTask);
	}
	
	public O2QueryFolderItemsTask getQueryFolderItemsTask(O2RetrieveFolderItemsTask listFolderItemsTask) {
		return retrieveAndQueryFolderItemsTaskMap.get(listFolderItemsTask);
	}
	
	public void removeRetrieveFolderItemsTask(O2RetrieveFolderItemsTask listFolderItemsTask) {
		retrieveAndQueryFolderItemsTaskMap.remove(listFolderItemsTask);
	}
	
	/**
	 * Deletes only the row whose ITEM_ID matches; rows whose PARENT_ID is this item stay until a
	 * later deleteOrphans run.
	 */
	public void deleteItem(String itemID) {
		SQLiteDatabase db = null;
		synchronized(DBLOCK) {
			try {
				db = this.getWritableDatabase();
				db.delete(TABLE_METADATA, ITEM_ID_KEY + " = ?", new String[] {String.valueOf(itemID)});
			} catch(SQLiteException e) {
				e.printStackTrace();
			} finally {
				if(db != null) {
					db.close();
					db = null;
				}
			}
		}
	}
	
	public void deleteOrphans() {
		SQLiteDatabase db = null;
		synchronized(DBLOCK) {
			try {
				db = this.getWritableDatabase();
				// Removes every non-space row whose parent is neither ROOT nor the ITEM_ID of any
				// stored row. Example: folder A under ROOT holds file B; after deleteItem(A), B's
				// parent is missing, so B is removed, while a space row stays even when its parent
				// is gone.
				db.delete(TABLE_METADATA, DATA_TYPE_KEY + " <> " + Type.O2SPACE.ordinal() + " AND " + PARENT_ID_KEY + " <> \'" + ROOT_ITEM_PARENT_ID + "\' AND " + PARENT_ID_KEY + " NOT IN " + "(SELECT DISTINCT " + ITEM_ID_KEY + " FROM " + TABLE_METADATA + ")", null);
			} catch(SQLiteException e) {
				e.printStackTrace();
			} finally {
				if(db != null) {
					db.close();
					db = null;
				}
			}
		}
	}
	
	public List<O2FolderItem> queryFolderItems(String folderItemID) throws IOException, ClassNotFoundException {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<O2FolderItem> o2FolderItems = new ArrayList<O2FolderItem>();

		synchronized(DBLOCK) {
			try {
				// isReading is true only while this query runs and is reset in finally even on
				// failure.
				isReading = true;
				db = this.getReadableDatabase();
				if(folderItemID == null) {
					folderItemID = ROOT_ITEM_PARENT_ID;
				}
				c = db.rawQuery("SELECT * FROM " + TABLE_METADATA + " WHERE " + PARENT_ID_KEY + " = ?", new String[] {folderItemID});
				while(c.moveToNext()) {
					byte[] folderItemData = c.getBlob(c.getColumnIndex(DATA_KEY));
					Type dataType = Type.values()[(c.getInt(c.getColumnIndex(DATA_TYPE_KEY)))];
					
					O2FolderItem o2FolderItem;
					if(dataType == Type.O2FOLDER) {
						o2FolderItem = O2Utility.getO2Folder(folderItemData);
						o2FolderItems.add(o2FolderItem);
					} else if(dataType == Type.O2FILE) {
						o2FolderItem = O2Utility.getO2File(folderItemData);
						o2FolderItems.add(o2FolderItem);
					} else if(dataType == Type.O2SPACE) {
						o2FolderItem = O2Utility.getO2Space(folderItemData);
						// Spaces are inserted at index 0, so they come before folders and files
						// and, among themselves, in reverse row order.
						o2FolderItems.add(0, o2FolderItem);
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				isReading = false;
				if(c != null) {
					c.close();
					c = null;
				}
				if(db != null) {
					db.close();
					db = null;
				}				
			}
		}
		
		return o2FolderItems;
	}
	
	/**
	 * Only adds the ID to updateQueue; this class reads that queue nowhere but getUpdateQueue,
	 * which hands it out.
	 */
	public void updateChildFolderItems(String folderItemID){
		enqueueUpdateItems(folderItemID);
	}
	
	public void enqueueUpdateItems(String folderItemID) {
		updateQueue.add(folderItemID);
	}
}
