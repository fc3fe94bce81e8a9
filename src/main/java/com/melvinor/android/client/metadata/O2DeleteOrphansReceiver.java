/*
 * Receives the repeating alarm broadcast set by O2MetadataManager and starts
 * O2DeleteOrphansService to remove orphaned metadata rows.
 */
package com.melvinor.android.client.metadata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class O2DeleteOrphansReceiver extends BroadcastReceiver{
	
	public O2DeleteOrphansReceiver() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent deleteDBOrphans = new Intent(context, O2DeleteOrphansService.class);
		context.startService(deleteDBOrphans);
	}
}
