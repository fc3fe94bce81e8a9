/*
 * An O2Exception whose reason code is always UNEXPECTED_ERROR, so callers supply only a message
 * and a cause.
 */
package com.melvinor.sdk.exception;

public class O2UnexpectedException extends O2Exception {

	private static final long serialVersionUID = 1L;

	public O2UnexpectedException(String message, Throwable cause) {
		super(message, cause, ReasonCode.UNEXPECTED_ERROR);
	}
}
