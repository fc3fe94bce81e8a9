/*
 * Static entry points that build an AndroidO2Agent for either the built-in service address or an
 * address the caller supplies. The class cannot be instantiated.
 */
package com.melvinor.sdk;

/**
 * Creates the agents through which an application talks to the storage service.
 * 
 */
public class O2AgentFactory {

	private static final String DEFAULT_SERVICE_URL = "https://api.vendor.example/api";

	private O2AgentFactory() {
	}

	/**
	 * An agent of the production service.
	 */
	public static O2Agent createAndroidO2Agent() {
		return new AndroidO2Agent(DEFAULT_SERVICE_URL);
	}

	/**
	 * An agent of the service at the given Thrift endpoint URL.
	 */
	public static O2Agent createAndroidO2AgentCustomURL(String serviceURL) {
		// The URL is handed on as given, with no checks.
		return new AndroidO2Agent(serviceURL);
	}
}
