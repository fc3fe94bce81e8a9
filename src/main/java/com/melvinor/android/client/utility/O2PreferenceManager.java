/*
 * Wraps one private SharedPreferences file, chosen by product mode, with typed getters and setters
 * that commit each write immediately. On top of these it stores the user id, a serialized session,
 * and per-user entries whose keys are a fixed prefix followed by the stored user id. Because those
 * keys are rebuilt from the user id on every call, per-user data must be read or cleared while the
 * user id is still stored.
 */
package com.melvinor.android.client.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.sdk.O2SessionInfo;

import java.io.IOException;

public class O2PreferenceManager {
	private static final String USER_KEY = "userId";
	private static final String SESSION_KEY = "sessionkeyId";
	
	private static final String SECRET_KEY = "secretKey-";
	private static final String ENCRYPTED_KEY = "encryptedKey-";
	private static final String HASHED_KEY = "hashedKey-";
	
	private static final String OPENED_FILE_KEY = "openedFile-";
	
	private static final String PIN_LOCK_RETRIES_KEY = "retries";
	
	public static final String QA_PREFERENCES_KEY = "QASharedPreferences";
	public static final String INT_PREFERENCES_KEY = "IntSharedPreferences";
	public static final String PROD_PREFERENCES_KEY = "OxygenSharedPreferences";

	protected O2Application application;
	protected String productMode;

	public O2PreferenceManager(O2Application application) {
		this.application = application;
	}
	
	/**
	 * Matching is exact and case-sensitive. "QA" and "INT" pick their own files, and anything
	 * else, null included, picks the production file. productMode is null until this runs, so it
	 * should be set before any read or write to target the intended file.
	 */
	public void setProductMode(String agentType) {
		if (agentType != null && agentType.equals("QA")) {
			this.productMode = QA_PREFERENCES_KEY;
		} else if (agentType != null && agentType.equals("INT")) {
			this.productMode = INT_PREFERENCES_KEY;
		} else {
			this.productMode = PROD_PREFERENCES_KEY;
		}
	}

	public String getString(String key) {
		// Missing keys read as null here and as -1 from getInt and getLong, so a stored -1 cannot
		// be told apart from an absent value.
		return application.getSharedPreferences(productMode, Context.MODE_PRIVATE).getString(key, null);
	}

	public void putString(String key, String value) {
		final Editor editor = getEditor();
		editor.putString(key, value);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	public int getInt(String key) {
		return application.getSharedPreferences(productMode, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public void putInt(String key, int value) {
		final Editor editor = getEditor();
		editor.putInt(key, value);
		editor.commit();
	}

	public long getLong(String key) {
		return application.getSharedPreferences(productMode, Context.MODE_PRIVATE).getLong(key, -1);
	}

	public void putLong(String key, long value) {
		final Editor editor = getEditor();
		editor.putLong(key, value);
		editor.commit();
	}

	public void remove(String key) {
		final Editor editor = getEditor();
		editor.remove(key);
		editor.commit();
	}
	
	public int getPinLockRetries() {		
		return getInt(getPinLockRetriesKey());
	}
	
	public void setPinLockRetries(int value) {		
		putInt(getPinLockRetriesKey(), value);
	}
	private String getPinLockRetriesKey() {
			// With no stored user, string concatenation yields "retriesnull", so every such call
			// shares that one key.
			return PIN_LOCK_RETRIES_KEY + getStoredUser();
		}

	@Deprecated
	public String getStoredSession() {
		return getString(O2PreferenceManager.SESSION_KEY);
	}
	
	@Deprecated
	public void setSession(String sessionId) {
		putString(O2PreferenceManager.SESSION_KEY, sessionId);
	}
	
	public O2SessionInfo getStoredSessionInfo() throws IOException, ClassNotFoundException {
		final String sessionData = getString(O2PreferenceManager.SESSION_KEY);
		O2SessionInfo sessionInfo = null;
		// A missing or empty entry returns null. Otherwise the string is decoded to bytes and then
		// to a session object, and the declared IOException or ClassNotFoundException passes to
		// the caller.
		if (sessionData != null && sessionData.length() != 0) {
			final byte[] byteArray = O2Utility.fromSerializableStringToByteArray(sessionData);
			sessionInfo = O2Utility.getSessionInfo(byteArray);
		}
		
		return sessionInfo;
	}
	
	public void setSession(O2SessionInfo sessionInfo) throws IOException {
		// Reverses getStoredSessionInfo, turning the object into bytes and then a string. The
		// result goes under the same key the deprecated String setter uses.
		byte[] byteArray = O2Utility.toByteArray(sessionInfo);
		String stringValue = O2Utility.fromByteArrayToSerializableString(byteArray);
		putString(O2PreferenceManager.SESSION_KEY, stringValue);
	}
	
	public void removeSession() {
		remove(O2PreferenceManager.SESSION_KEY);
	}

	public String getStoredUser() {
		return getString(O2PreferenceManager.USER_KEY);
	}

	public void setUser(String user) {
		putString(O2PreferenceManager.USER_KEY, user);
	}
	
	public void clearUserData(){
		// Removes the per-user entries of the currently stored user, so this has to run before
		// removeUser. After that, these keys would end in "null" and miss the real entries.
		remove(getSecretIVKeyStringKey());
		remove(getIVEncryptedKeyStringKey());
		remove(getHashedKeyStringKey());
		remove(getPinLockRetriesKey());
	}

	public void removeUser() {
		remove(O2PreferenceManager.USER_KEY);
	}
	
	public String getSecretIVKey() {
		return getString(getSecretIVKeyStringKey());
	}
	
	public String getIVEncryptedKey() {
		return getString(getIVEncryptedKeyStringKey());
	}
	
	public String getHashedKey() {
		return getString(getHashedKeyStringKey());
	}
	
	public String getSecretIVKeyStringKey() {
		return SECRET_KEY + getStoredUser();
	}

	public String getIVEncryptedKeyStringKey() {
		return ENCRYPTED_KEY + getStoredUser();
	}
	
	public String getHashedKeyStringKey() {
		return HASHED_KEY + getStoredUser();
	}
	
	public String getOpenedFileKey() {
		return OPENED_FILE_KEY + getStoredUser();
	}

	private Editor getEditor() {
		final SharedPreferences settings = application.getSharedPreferences(productMode, Context.MODE_PRIVATE);
		return settings.edit();
	}
}
