package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiPinLockInfo;

/**
 * Gives the PIN Lock related information
 * 
 */
public class O2PINLockInfo {

	private ApiPinLockInfo info;

	O2PINLockInfo(ApiPinLockInfo pinLockInfo) {

		this.info = pinLockInfo;
	}

	/**
	 * To check whether the PIN lock is enforced or not
	 * 
	 * @return true if the PIN lock is enforced, false otherwise
	 */
	public boolean isPINLockEnforced() {
		// Read from the wrapped object on every call.
		return info.isPinLockEnforced();
	}

	/**
	 * The inactive time out value in minutes
	 * 
	 * @return Time out value in minutes
	 */
	public int getInactiveTimeout() {
		// Minutes exactly as the server object holds them, with no conversion.
		return info.getInactivityTimeoutInMins();
	}
}
