/*
 * Holds package-private helpers for the SDK; the private constructor keeps the class from being
 * instantiated.
 */
package com.melvinor.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class InternalUtilities {

	private InternalUtilities() {
	}

	/**
	 * The hex SHA-1 of the stream's bytes; the stream is read to its end.
	 */
	static String SHAsum(InputStream stream) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		byte[] buffer = new byte[8192];
		int read;
		while ((read = stream.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x formats a negative byte as its unsigned value, so -1 becomes ff and 10 becomes
			// 0a. SHA-1's 20 bytes give 40 characters. The stream is not closed here; the caller
			// keeps it.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
