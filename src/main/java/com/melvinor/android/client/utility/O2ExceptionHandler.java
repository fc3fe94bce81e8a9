/*
 * Turns exceptions into user-facing messages on one O2Activity and prints their stack traces.
 * handle(Exception) is the entry point: it tests types in a fixed order and forwards to the
 * matching overload. That overload picks a message from O2Resources or, for the first group, uses
 * the exception's own text. Network errors can also change the shared cache's online state, and an
 * invalid session starts a new login through the application.
 */
package com.melvinor.android.client.utility;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.transfer.O2DownloadTask;
import com.melvinor.android.client.transfer.O2TransferTask;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.commons.httpclient.HttpException;

public class O2ExceptionHandler {
	protected O2Activity activity;

	public O2ExceptionHandler(O2Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null argument matches no branch and does nothing. MalformedURLException arrives here as an
	 * IOException and gets the same message.
	 */
	public void handle(Exception exception) {
		// These two cases are tested first, so they show their own message even if they also match
		// one of the later types.
		if (exception instanceof O2TransferTask.O2StorageLimitReachedException
				|| (exception instanceof O2DownloadTask.O2DownloadException && 
					((O2DownloadTask.O2DownloadException)exception).getReasonCode() == O2Exception.ReasonCode.OBJECT_NOT_FOUND)) {
			handleGenericException(exception);
		} else if (exception instanceof O2NetworkException) {
			// Passing true means a network error reached through this entry point always produces
			// a message, whatever the online state.
			handle((O2NetworkException)exception, true);
		} else if (exception instanceof O2InvalidSessionException) {
			handle((O2InvalidSessionException)exception);
		} else if (exception instanceof O2RuleException) {
			handle((O2RuleException)exception);
		} else if (exception instanceof IOException) {
			handle((IOException)exception);
		} else if (exception instanceof ClassNotFoundException) {
			handle((ClassNotFoundException)exception);
		} else if(exception instanceof HttpException) {
			handle((HttpException)exception);
		} else if(exception instanceof O2UnexpectedException) {
			handle((O2UnexpectedException)exception);
		} else if(exception != null) {
			// Any other failure, such as a runtime or crypto exception, gets the unexpected error.
			activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
			exception.printStackTrace();
		}
	}

	public void handle(O2NetworkException exception, Boolean alwaysShowO2NetworkException) {
		O2Application o2Application = (O2Application)activity.getApplication();
		// With false, the first failure while the cache says online marks it offline and shows the
		// message. Later failures find it offline and only dismiss the busy dialog, so the user
		// sees one message per drop.
		if (!alwaysShowO2NetworkException) {
			if (!o2Application.getCache().isOnline()) {			
				activity.getDialogManager().dismissBusyDialog();
			} else {			
				o2Application.getCache().setOnlineState(false);				
				showO2NetworkExceptionError(exception);				
			}
		} else {
			showO2NetworkExceptionError(exception);
		}
	}

	public void handle(O2RuleException o2RuleException) {
		// Permission denied gets its own message, and blacklisted and unregistered devices share
		// another; every other reason code gets the generic unexpected-error text.
		if (o2RuleException.getReasonCode() == O2Exception.ReasonCode.PERMISSION_DENIED) {
			activity.showMessage(O2Resources.PERMISSION_ERROR);
		} else if (o2RuleException.getReasonCode() == O2Exception.ReasonCode.DEVICE_BLACKLISTED
				|| o2RuleException.getReasonCode() == O2Exception.ReasonCode.DEVICE_NOT_REGISTERED) {
			activity.showMessage(O2Resources.DEVICE_NOT_REGISTERED_ERROR);
		} else {
			activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		}
		o2RuleException.printStackTrace();
	}

	public void handle(O2InvalidSessionException e) {
		activity.showMessage(O2Resources.INVALID_SESSION_ERROR);
		e.printStackTrace();
		((O2Application)activity.getApplication()).login(activity);
	}
	
	public void handle(O2UnexpectedException e) {
		activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		e.printStackTrace();
	}

	public void handle(IOException ioException){
		activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		ioException.printStackTrace();
	}
	
	public void handle(HttpException httpException){
		activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		httpException.printStackTrace();
	}
	
	public void handle(MalformedURLException malformedURLException){
		activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		malformedURLException.printStackTrace();
	}
	
	private void handle(ClassNotFoundException classNotFoundException){
		activity.showMessage(O2Resources.UNEXPECTED_EXCEPTION_ERROR);
		classNotFoundException.printStackTrace();
	}
	
	public void handleGenericException(Exception exception) {
		// Shows the exception's own message text instead of a fixed resource string.
		activity.showMessage(exception.getMessage());
		exception.printStackTrace();
	}
	
	private void showO2NetworkExceptionError(O2NetworkException exception) {
		
		// Only the API gateway reason maps to the network message; any other reason code is
		// reported as a storage gateway error.
		if (exception.getReasonCode() == O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY) {
			activity.showMessage(O2Resources.NETWORK_EXCEPTION_ERROR);
		} else {
			activity.showMessage(O2Resources.STORAGE_GATEWAY_ERROR);
		}		

		exception.printStackTrace();
	}
}
