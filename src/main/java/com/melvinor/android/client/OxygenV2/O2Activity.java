/*
 * Base screen for the app: it installs a shared layout with a view flipper and creates the dialog
 * manager, exception handler and action-bar helper, then forwards lifecycle, menu and title
 * callbacks to that helper. On each resume it reads flags kept in the application object to decide
 * whether to show the PIN lock screen or to ask the server in the background whether a PIN lock is
 * enforced. Two receivers live from onCreate to onDestroy: screen-off arms the PIN lock flag, and
 * the FINISH broadcast sent by exit() closes every open instance. Leaving through the home key
 * also arms that flag.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.melvinor.android.client.actionbar.O2ActionHelper;
import com.melvinor.android.client.dialog.O2DialogManager;
import com.melvinor.android.client.dialog.O2ToastDialog;
import com.melvinor.android.client.security.O2PinLockActivity;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.task.O2GetPINLockInfo;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2ExceptionHandler;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2PINLockInfo;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

public abstract class O2Activity extends FragmentActivity{

	protected O2ViewFlipper2 viewFlipper;
	protected Object syncToken;
	protected O2ExceptionHandler exceptionHandler;
	/**
	 * Created by a field initializer during construction, so the helper gets this activity before
	 * onCreate has run.
	 */
	protected O2ActionHelper actionBarHelper = O2ActionHelper.createInstance(this);

	protected O2Application application;
	protected LayoutInflater layoutInflater;
	protected O2DialogManager dialogManager;

	protected Boolean activityIsShowing = false; // becomes true when an activity is on top

	protected BroadcastReceiver screenOffReceiver;
	protected BroadcastReceiver finishReceiver;
	protected BroadcastReceiver exitOxygenReceiver;




	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest to name O2Application as the application class; otherwise
		// a ClassCastException is thrown here.
		application = (O2Application)getApplication();
		actionBarHelper.onCreate(savedInstanceState);
        // Must come before findViewById below, or the flipper lookup finds nothing.
        setContentView(R.layout.o2_activity);

        layoutInflater = getLayoutInflater();
        dialogManager = new O2DialogManager(getSupportFragmentManager());
        exceptionHandler = new O2ExceptionHandler(this);
        // Both receivers are removed in onDestroy, which ties them to this activity's lifetime.
        registerScreenOffIntentReceiver();
        registerFinishIntentReceiver();

        viewFlipper = (O2ViewFlipper2)findViewById(R.id.o2_activity_view_flipper);
        viewFlipper.setActivity(this);

        // The custom transition is used only when navigation stays inside the app, such as opening
        // a subfolder.
        if(application.isBrowsing())
        	overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_below);
    }


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		actionBarHelper.onPostCreate(savedInstanceState);
	}



	protected void onResume() {
		super.onResume();
		    activityIsShowing = true;
		    // The lock, PIN setup, session and offline login screens are left out so they never
		    // open the lock screen over themselves.
		    if(!(this instanceof O2PinLockActivity) && !(this instanceof O2SetPINLockActivity) &&
		    		!(this instanceof O2SessionActivity) && !(this instanceof O2OfflineLoginActivity)){
		    	if(application.shouldShowPinLock()){
		    		// The launching intent's action is copied to the lock screen; it is null when
		    		// there is no intent.
		    		Intent activityLaunchIntent = getIntent();
		    		String activityLaunchIntentAction = null;
		    		if(activityLaunchIntent!=null)
		    			activityLaunchIntentAction = activityLaunchIntent.getAction();
		    		startActivity(new Intent(this, O2PinLockActivity.class)
		    				.setAction(activityLaunchIntentAction));
		    	} else if(!application.isBrowsing() && !application.getSecurityManager().isPinActive() && application.getHasSessionInfo()){
			    		new GetO2PINLockInfoTask(application.getAgent(), this).execute();
		    	}
		    }

		// Cleared after every resume, so the next resume checks the lock again; while it is true,
		// shouldShowPinLock() returns false.
		application.setIsBrowsing(false);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Fires when the user leaves with the home key, so the next resume shows the lock; the
		// application stores true only if a PIN is active and not browsing.
		application.setShouldShowPinLock(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityIsShowing = false;
	}
	@Override
	protected void onDestroy() {
		unregisterFinishIntentReceiver();
		unregisterScreenOffIntentReceiver();
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = actionBarHelper.onCreateOptionsMenu(menu);
        // The helper already ran above, so super is always called; the result is true if either
        // returned true.
        return super.onCreateOptionsMenu(menu) | result;
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	boolean result = actionBarHelper.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu) | result;
    }

	@Override
    public MenuInflater getMenuInflater() {
		MenuInflater menuInflater = super.getMenuInflater();
		// The helper gets the default inflater and may return a different one.
		menuInflater = actionBarHelper.getMenuInflater(menuInflater);
    	return menuInflater;
    }

	@Override
    protected void onTitleChanged(CharSequence title, int color) {
        actionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }

	public O2DialogManager getDialogManager() {
		return dialogManager;
	}

	public O2ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public void showMessage(String contentText){
		showMessage(contentText, Toast.LENGTH_LONG);
	}

	public void showMessage(String contentText, int toastLength){
		dialogManager.dismissBusyDialog();
		// Posted to the UI thread so background code can call showMessage; the busy dialog is
		// dismissed first so the toast is not hidden.
		runOnUiThread(new O2ToastDialog(this, contentText, toastLength));
	}

	@SuppressWarnings("deprecation")
	protected void addViewToFlipper(View newView){
		// The flipper is used as a stack: the view just added is shown.
		viewFlipper.addView(newView);
		// A view added with addView goes last, so its index is the last one, and it becomes the
		// visible page.
		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(newView));
	}

	/* compatibility actionbar */
	protected void activateLoadingAnimation(Boolean activate){
		actionBarHelper.setRefreshActionItemState(activate);
	}


	/**
	 * Only the page now displayed gets the online or offline background.
	 */
	protected void refreshOnlineStateView(){
		if(O2Android.isNetworkAvailable(this)){
			actionBarHelper.setOnline(true);
			viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).setBackgroundResource(R.drawable.main_background);
		}else{
			actionBarHelper.setOnline(false);
			viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).setBackgroundResource(R.drawable.offline_background);
		}
	}




	private void registerScreenOffIntentReceiver(){
		IntentFilter screenOffIntentFilter = new IntentFilter();
		screenOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_SCREEN_OFF reaches only receivers registered at runtime, which is why it
				// is registered in code.
				application.setShouldShowPinLock(true);
			}
		};
		registerReceiver(screenOffReceiver, screenOffIntentFilter);
	}

	private void unregisterScreenOffIntentReceiver(){
		if(screenOffReceiver!=null){
			unregisterReceiver(screenOffReceiver);
			// Nulling the field makes a repeat call skip unregisterReceiver, which throws for a
			// receiver that is not registered.
			screenOffReceiver =null;
		}
	}

	protected void registerFinishIntentReceiver(){
		IntentFilter finishIntentFilter = new IntentFilter();
		finishIntentFilter.addAction(O2Application.BroadcastActions.FINISH.name());

		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every O2Activity registers this receiver, so one FINISH broadcast closes all
				// open screens.
				finish();
			}
		};
		registerReceiver(finishReceiver, finishIntentFilter);
	}

	protected void unregisterFinishIntentReceiver(){
		if(finishReceiver!=null){
			unregisterReceiver(finishReceiver);
			finishReceiver =null;
		}
	}

	/**
	 * This activity also receives its own broadcast and finishes.
	 */
	protected void exit(){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(O2Application.BroadcastActions.FINISH.name());
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Fetches the server's PIN lock info in the background through the session agent; the result
	 * is handled on the UI thread in onPostExecute.
	 */
	protected class GetO2PINLockInfoTask extends O2GetPINLockInfo {

		O2Activity callerActivity;

		public GetO2PINLockInfoTask(O2Agent agent, O2Activity callerActivity) {
			super(agent);
			this.callerActivity = callerActivity;
		}

		@Override
		protected void onPostExecute(O2PINLockInfo pinlockInfo){
			dialogManager.dismissBusyDialog();

			// A null result means the call failed, and the base task's exception field tells why.
			if (pinlockInfo == null){
				if(exception instanceof O2NetworkException){
					// network errors are ignored here
				} else if(exception instanceof O2InvalidSessionException){
					// login() clears the session, opens the session screen and broadcasts FINISH;
					// this screen is then closed.
					application.login(callerActivity);
					finish();
				} else if(exception instanceof O2RuleException){
					exceptionHandler.handle(exception);

				} else if(exception instanceof O2UnexpectedException){
					exceptionHandler.handle(exception);

				}
			} else {

				// The server enforces a PIN but none is active locally, so the setup screen opens
				// in enforce mode.
				if(pinlockInfo.isPINLockEnforced()){
					callerActivity.startActivity(new Intent(callerActivity, O2SetPINLockActivity.class).setAction(O2SecurityManager.ACTION_ENFORCE_NEWPIN));
				}
			}
		}
	}
}
