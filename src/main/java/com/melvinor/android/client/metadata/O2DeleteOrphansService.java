package com.melvinor.android.client.metadata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvinor.android.client.OxygenV2.O2Application;

public class O2DeleteOrphansService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start launches a new background cleanup, and the service stops once the latest
		// start's cleanup is done. The alarm starts it again, so the system need not recreate it.
		O2DeleteOrphansTask deleteOrphansTask = new O2DeleteOrphansTask((O2Application) getApplication()) {
			@Override
			protected void onPostExecute(Void result) {
				stopSelf(startId);
			}
		};
		deleteOrphansTask.execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
