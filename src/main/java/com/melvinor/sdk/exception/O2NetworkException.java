/*
 * An O2Exception subtype carrying a reason code; its two constructors differ only in whether an
 * underlying cause is attached.
 */
package com.melvinor.sdk.exception;

public class O2NetworkException extends O2Exception {

	private static final long serialVersionUID = 1L;

	public O2NetworkException(String message, Throwable cause, ReasonCode exceptionReasonCode) {
		super(message, cause, exceptionReasonCode);
	}

	public O2NetworkException(String message, ReasonCode exceptionReasonCode) {
		super(message, exceptionReasonCode);
	}
}
