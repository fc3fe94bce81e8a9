package com.melvinor.sdk.exception;

/**
 * An O2RuleException subtype that passes message, cause and reason code up unchanged; catch it
 * before O2RuleException to tell it apart.
 */
public class O2InvalidSessionException extends O2RuleException {

	private static final long serialVersionUID = 1L;

	public O2InvalidSessionException(String message, Throwable cause, ReasonCode exceptionReasonCode) {
		super(message, cause, exceptionReasonCode);
	}
}
