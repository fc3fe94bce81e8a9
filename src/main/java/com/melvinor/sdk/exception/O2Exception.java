/*
 * Checked exception that carries a ReasonCode, so callers can branch on the kind of failure
 * instead of parsing the message. Every constructor takes a code, while message and cause are
 * optional.
 */
package com.melvinor.sdk.exception;

public class O2Exception extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constructor overwrites this default, so passing null leaves the code null rather than
	 * UNDEFINED.
	 */
	private ReasonCode reasonCode = ReasonCode.UNDEFINED;
	
	public O2Exception(String message, Throwable cause, ReasonCode exceptionReasonCode) {
		super(message, cause);
		this.reasonCode = exceptionReasonCode;
	}
	
	public O2Exception(ReasonCode exceptionReasonCode) {
		// Both message and cause are null here, so getMessage returns null.
		this(null, null, exceptionReasonCode);
	}
	
	public O2Exception(String message, ReasonCode exceptionReasonCode) {
		this(message, null, exceptionReasonCode);
	}
	
	public ReasonCode getReasonCode() {
		return reasonCode;
	}
	
	public static enum ReasonCode {
		OPERATION_INVALID_BETWEEN_SPACES, INVALID_KEY, OBJECT_NOT_FOUND, PERMISSION_DENIED, SESSION_EXPIRED, SESSION_NOT_FOUND, LOCAL_FILE_NOT_FOUND, OPERATION_INVALID_ON_A_FILE_OBJECT, DEVICE_BLACKLISTED, DEVICE_NOT_REGISTERED, DEVICE_ID_REQUIRED, API_KEY_REQUIRED, MISSING_REQUIRED_ARGUMENT, INVALID_USAGE, API_KEY_DEVICE_MISMATCH, UNABLE_TO_CONNECT_TO_API_GATEWAY, UNABLE_TO_CONNECT_TO_SERVER, STORAGE_LIMIT_EXCEEDED,
        OBJECT_DELETED,
		DUPLICATE_OBJECT,
		UNEXPECTED_ERROR, UNDEFINED
	}	
}
