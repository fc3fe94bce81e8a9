/*
 * Builds any generated Thrift client class by reflection. Each call gets a compact protocol over
 * its own new TApiHttpClient, so two clients never share a transport.
 */
package com.melvinor.sdk;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransportException;

/**
 * Builds Thrift service clients over TApiHttpClient, on the compact protocol.
 * 
 */
class ThriftClientFactory {

	static final String CLIENT_ID = "melvinor-android-sdk";
	static final int BUILD_NUMBER = 12;

	private ThriftClientFactory() {
	}

	static <T> T createThriftClient(Class<T> clientClass, String url) throws TTransportException {
		TProtocol protocol = new TCompactProtocol(new TApiHttpClient(CLIENT_ID, BUILD_NUMBER, url));
		try {
			// Generated Thrift clients take a TProtocol in their constructor. A class without one,
			// or whose constructor throws, ends up as a TTransportException with the cause
			// attached.
			return clientClass.getConstructor(TProtocol.class).newInstance(protocol);
		} catch (ReflectiveOperationException e) {
			throw new TTransportException("Unable to create a client of " + clientClass.getName(), e);
		}
	}
}
