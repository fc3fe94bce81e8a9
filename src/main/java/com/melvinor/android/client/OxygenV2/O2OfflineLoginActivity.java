/*
 * Login prompt screen: it turns off the pin lock, shows the online state, and its login handler
 * starts login and closes this screen.
 */
package com.melvinor.android.client.OxygenV2;

import android.os.Bundle;
import android.view.View;

import com.melvinor.android.client.utility.O2Resources;

public class O2OfflineLoginActivity extends O2Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.prepareView();

		this.setTitle(O2Resources.OXYGEN);
	}
	
	@Override
	public void onResume()
	{
		// Set before super.onResume(), so the flag is already false when the base class's onResume
		// runs.
		this.application.setShouldShowPinLock(false);
		super.onResume();
		this.refreshOnlineStateView();
	}
	
	public void onClickLogin(View v)
	{
		this.application.login(this);
		this.finish();
	}

    protected void prepareView()
    {
    	View mainView = this.getLayoutInflater().inflate(R.layout.o2_offline_login_activity, null);
        this.addViewToFlipper(mainView);
    }
}
