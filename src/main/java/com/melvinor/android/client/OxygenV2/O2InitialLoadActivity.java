/*
 * Decides where the app starts. With no stored session or user it starts login; if the application
 * already holds a session it opens the root folder list. Otherwise it validates the stored session
 * in the background and opens the list only if the session proves valid. It finishes itself on
 * each of these paths.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.Intent;
import android.os.Bundle;

import com.melvinor.android.client.task.O2ValidateSessionInfoTask;
import com.melvinor.android.client.utility.O2PreferenceManager;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2SessionInfo;

import java.io.IOException;

public class O2InitialLoadActivity extends O2Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.unregisterFinishIntentReceiver();
        
        this.exit();
        this.registerFinishIntentReceiver();
        
        O2PreferenceManager preferenceManager = this.application.getPreferenceManager();
        
        O2SessionInfo sessionInfo = null;
        
        try
        {
        	// Read errors leave sessionInfo null and fall through to login.
        	sessionInfo = preferenceManager.getStoredSessionInfo();
        }
        catch(IOException e) {}
        catch(ClassNotFoundException e) {}
        
        if(sessionInfo == null)
        {
        	this.application.login(this);
        	this.finish();
        	return;
        }
        
        String oxygenId = preferenceManager.getStoredUser();
        
        if(oxygenId == null)
        {
        	this.application.login(this);
        	this.finish();
        	return;
        }
        
        if(!this.application.getHasSessionInfo())
        {
            this.application.setIsBrowsing(true);
            new ValidateO2SessionInfoTask(this.application.getAgent(), sessionInfo, this, oxygenId).execute();
        }
        else
        	this.startFolderItemsActivity(oxygenId);
    }
    
    /**
     * Prepares the user, then opens the folder list at the root by passing a null "parent".
     * Finishing afterwards means Back does not return to this screen.
     */
    private void startFolderItemsActivity(String oxygenId)
    {
    	// prepare the logged user
        this.application.prepareUser(oxygenId);	
        
		Bundle bundle = new Bundle();
        bundle.putSerializable("parent", null);

        this.application.setIsBrowsing(false);
        startActivity(new Intent(this.getApplicationContext(), O2FolderItemsActivity.class).putExtras(bundle));
        finish();
    }

    /**
     * Only a valid session leads to the folder list; an invalid one starts login and finishes this
     * activity.
     */
    protected class ValidateO2SessionInfoTask extends O2ValidateSessionInfoTask
    {
    	O2Activity callerActivity;
    	String oxygenId;
    	
		public ValidateO2SessionInfoTask(O2Agent agent, O2SessionInfo sessionInfo, O2Activity callerActivity, String oxygenId)
		{
			super(agent, sessionInfo);
			this.callerActivity = callerActivity;
			this.oxygenId = oxygenId;
		}
    	
		@Override
		protected void onPostExecute(Boolean isValid)
		{
            O2InitialLoadActivity.this.dialogManager.dismissBusyDialog();

            if (!isValid)
            {
                O2InitialLoadActivity.this.application.login(this.callerActivity);
                O2InitialLoadActivity.this.finish();
                return;
            }

            O2InitialLoadActivity.this.application.setHasSessionInfo(true);
            O2InitialLoadActivity.this.startFolderItemsActivity(this.oxygenId);
		}
    }
}
