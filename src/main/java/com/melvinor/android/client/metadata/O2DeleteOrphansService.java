package com.melvinor.android.client.metadata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvinor.android.client.OxygenV2.O2Application;

public class O2DeleteOrphansService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start launches a new background cleanup. START_STICKY asks the system to recreate
		// the service if it is killed.
		O2DeleteOrphansTask deleteOrphansTask = new O2DeleteOrphansTask((O2Application) getApplication());
		deleteOrphansTask.execute();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
