/*
 * Holds the crypto constants and static helpers shared by the cryptor and the security manager.
 * These cover random AES key and IV generation, a SHA-256 hash that takes and returns Base64, and
 * splitting of an IV-plus-key string. That string is a Base64 IV followed by a Base64 key, so the
 * split point depends on BASE64_IV_LENGTH matching the encoded IV_LENGTH.
 */
package com.melvinor.android.client.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class O2Security {

	public static final String ENCODING_TYPE = "UTF-8";
	/**
	 * 16 IV bytes encode to 24 Base64 characters (6 groups of 4). Base64.DEFAULT also appends a
	 * newline, which the key part then starts with and which decoding skips.
	 */
	public static final int BASE64_IV_LENGTH = 24;
	public static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
	public static final String ENCRYPTED_FILE_EXTENSION = ".secure";
	public static final String ENCRYPTED_NEW_FILE_EXTENSION = ".secure.new";
	public static final int IV_LENGTH = 16;
	public static final String PASSWORD_KEY_ALGORITHM = "PBCQohuQJA076Ddo992UnhNDE-GGL-SY";
	public static final int PBE_ITERATION_COUNT = 100;
	public static final int PBE_KEY_LENGTH = 256;
	public static final String KEY_ALGORITHM = "AES";
	private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
	private static final String HASH_ALGORITHM = "SHA256";
	
	/**
	 * Returns null if AES key generation is unavailable. The 256-bit key is rewrapped with the
	 * cipher transformation as its algorithm name.
	 */
	public static SecretKey generateRandomKey() {
		SecretKeySpec spec = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance(KEY_ALGORITHM);
			kgen.init(PBE_KEY_LENGTH);
			SecretKey key = kgen.generateKey();
			spec = new SecretKeySpec(key.getEncoded(), ENCRYPTION_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return spec;
	}
	
	public static String getSHA256(String input) {
		String hashedString = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
			digest.reset();
			// The input must be Base64 text; it is decoded first, so the hash covers the decoded
			// bytes, not the string as given.
			byte[] inputData = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
			byte[] data = digest.digest(inputData);
			hashedString = android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hashedString;
	}
	
	public static byte[] generateIV() {
		byte[] iv = null;
		try {
			SecureRandom random = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
			iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
		} catch (Exception e) {
		}
		return iv;
	}
	
	public static byte[] getIV(String ivKeyString) {
		String IVString = ivKeyString.substring(0, BASE64_IV_LENGTH);
		byte[] base64IVBytes = android.util.Base64.decode(IVString, android.util.Base64.DEFAULT);
		return base64IVBytes;
	}
	
	public static byte[] getKeyFromIVKeyString(String ivKeyString) {
		String keyString = ivKeyString.substring(BASE64_IV_LENGTH);
		byte[] base64KeyBytes = android.util.Base64.decode(keyString, android.util.Base64.DEFAULT);
		return base64KeyBytes;
	}
	
}
