/*
 * Keeps the file-encryption key and IV in memory and stores them in preferences in one of two
 * forms. Without a PIN they sit in plain Base64 under the secret IV-key entry. With a PIN, the key
 * is encrypted under a key derived from the PIN and the stored user, and a SHA-256 hash of the key
 * is kept to check later PINs. storePin and removePin move between the two forms, and verifyPin
 * reloads the key after a correct PIN. getCorrectDecryptedKey and getIV lazily fill the cached
 * values from the plain entry when one exists.
 */
package com.melvinor.android.client.security;

import com.melvinor.android.client.utility.O2PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class O2SecurityManager {
	
	public static final String ACTION_ENABLE_PIN = "com.melvinor.android.client.OxygenV2.ACTION_ENABLE_PIN";
	public static final String ACTION_CHANGE_PIN = "com.melvinor.android.client.OxygenV2.ACTION_CHANGE_PIN";
	public static final String ACTION_DISABLE_PIN = "com.melvinor.android.client.OxygenV2.ACTION_DISABLE_PIN";
	public static final String ACTION_VERIFY_PIN = "com.melvinor.android.client.OxygenV2.ACTION_VERIFY_PIN";
	public static final String ACTION_ENFORCE_NEWPIN = "com.melvinor.android.client.OxygenV2.ACTION_ENFORCE_NEWPIN";
	private O2PreferenceManager preferenceManager;
	/**
	 * Cached plain key and IV. They stay null until generated, loaded from the plain entry or set
	 * by a correct PIN.
	 */
	private byte[] decryptedKey = null;
	private byte[] iv = null;
	
	public O2SecurityManager(O2PreferenceManager preferenceManager) {
		this.preferenceManager = preferenceManager;
	}
	
	public String generateKey() {
		iv = O2Security.generateIV();
		Key cryptorKey = O2Security.generateRandomKey();
		decryptedKey = cryptorKey.getEncoded();
		return android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT) + android.util.Base64.encodeToString(decryptedKey, android.util.Base64.DEFAULT);
	}
	
	public byte[] getCorrectDecryptedKey() {
		if(decryptedKey == null && preferenceManager.getSecretIVKey() != null) {
			decryptedKey = O2Security.getKeyFromIVKeyString(preferenceManager.getSecretIVKey());
		}
		return decryptedKey;
	}
	
	public byte[] getIV() {
		if(iv == null && preferenceManager.getSecretIVKey() != null) {
			iv = O2Security.getIV(preferenceManager.getSecretIVKey());
		}
		return iv;
	}
	
	/**
	 * Overwrites both arrays in place, but only when both are set. The fields stay non-null, so
	 * the getters keep returning these same arrays instead of reloading.
	 */
	public void clearIVAndDecryptedKey() {
		if(decryptedKey != null && iv != null) {
			Random rng = new Random(System.currentTimeMillis());
			for(int i=0;i<decryptedKey.length;i++) {
				decryptedKey[i] = (byte) rng.nextInt(255);
			}
			for(int i=0;i<iv.length;i++) {
				iv[i] = (byte) rng.nextInt(255);
			}
		}
	}
	
	public Boolean isPinActive() {
		return (preferenceManager.getIVEncryptedKey() != null && preferenceManager.getHashedKey() != null);
	}
	
	private SecretKey getPinKey(String pin) {
		try {
			String userId = preferenceManager.getStoredUser();
			// The stored user ID, UTF-8 encoded, is the salt, so the same PIN gives a different
			// key for each user; the derivation uses 100 iterations and a 256-bit output.
			KeySpec keySpec = new PBEKeySpec(pin.toCharArray(), userId.getBytes(O2Security.ENCODING_TYPE), O2Security.PBE_ITERATION_COUNT, O2Security.PBE_KEY_LENGTH);
			SecretKey pinKey = SecretKeyFactory.getInstance(O2Security.PASSWORD_KEY_ALGORITHM).generateSecret(keySpec);
			return new SecretKeySpec(pinKey.getEncoded(), O2Security.ENCRYPTION_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Needs the plain IV-key entry to exist, because both the IV and the key come from it. The key
	 * is encrypted under the PIN with that same IV. The plain entry is removed only when both the
	 * encrypted string and the hash were produced.
	 */
	public void storePin(String pin) {
		iv = O2Security.getIV(preferenceManager.getSecretIVKey());
		String encryptedIVKeyString = getEncryptedKey(new SecretKeySpec(getCorrectDecryptedKey(), O2Security.ENCRYPTION_ALGORITHM), iv, pin);
		// The hash input is the Base64 of the key, which getSHA256 decodes back, so the stored
		// value is the hash of the raw key bytes, the same value verifyPin computes.
		String hashedKeyString = O2Security.getSHA256(android.util.Base64.encodeToString(decryptedKey, android.util.Base64.DEFAULT));
		if(encryptedIVKeyString != null && hashedKeyString != null) {
			preferenceManager.putString(preferenceManager.getIVEncryptedKeyStringKey(), encryptedIVKeyString);
			preferenceManager.putString(preferenceManager.getHashedKeyStringKey(), hashedKeyString);
			preferenceManager.remove(preferenceManager.getSecretIVKeyStringKey());
		}
	}
	
	/**
	 * Uses the cached key and IV as they are, so a successful verifyPin must come first to fill
	 * them.
	 */
	public void changePin(String pin) {
		String encryptedIVKeyString = getEncryptedKey(new SecretKeySpec(decryptedKey, O2Security.ENCRYPTION_ALGORITHM), iv, pin);
		if(encryptedIVKeyString != null) {
			preferenceManager.putString(preferenceManager.getIVEncryptedKeyStringKey(), encryptedIVKeyString);
		}
	}
	
	public Boolean verifyPin(String pin) {
		String hashedKeyString = preferenceManager.getHashedKey();
		String ivEncryptedKeyString = preferenceManager.getIVEncryptedKey();
		if(hashedKeyString == null || ivEncryptedKeyString == null) {
			return false;
		}
		String decryptedKeyString = getDecryptedKey(ivEncryptedKeyString, pin);
		if(decryptedKeyString == null) {
			return false;
		}
		String hashedDecryptedKeyString = O2Security.getSHA256(decryptedKeyString);
		if(hashedDecryptedKeyString == null) {
			return false;
		} else {
			// Only a matching hash updates the cache. The IV is read from the front of the
			// encrypted string, where getEncryptedKey wrote it.
			boolean keysAreIdentical = hashedDecryptedKeyString.equals(hashedKeyString);
			if(keysAreIdentical) {
				decryptedKey = android.util.Base64.decode(decryptedKeyString, android.util.Base64.DEFAULT);
				iv = O2Security.getIV(ivEncryptedKeyString);
			}
			return keysAreIdentical;
		}
	}
	
	public void removePin() {
		// Writes the plain IV-key entry before removing the PIN entries, in the same IV-then-key
		// form that generateKey returns.
		preferenceManager.putString(preferenceManager.getSecretIVKeyStringKey(), android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT) + android.util.Base64.encodeToString(decryptedKey, android.util.Base64.DEFAULT));
		preferenceManager.remove(preferenceManager.getIVEncryptedKeyStringKey());
		preferenceManager.remove(preferenceManager.getHashedKeyStringKey());
	}
	
	private String getEncryptedKey(Key key, byte[] iv, String pin) {
		try {
			Cipher encrypter = Cipher.getInstance(O2Security.ENCRYPTION_ALGORITHM);
			Key pinKey = getPinKey(pin);
			encrypter.init(Cipher.ENCRYPT_MODE, pinKey, new IvParameterSpec(iv));
			byte[] encryptedKeyBytes = encrypter.doFinal(key.getEncoded());
			// The result is a Base64 IV followed by Base64 ciphertext, the layout that
			// O2Security.getIV and getKeyFromIVKeyString split apart.
			return android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT) + android.util.Base64.encodeToString(encryptedKeyBytes, android.util.Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A wrong PIN usually fails the padding check, so this returns null. A wrong PIN that passes
	 * it still yields bytes whose hash will not match in verifyPin.
	 */
	private String getDecryptedKey(String encryptedIVKeyString, String pin) {
		try {
			Cipher decrypter = Cipher.getInstance(O2Security.ENCRYPTION_ALGORITHM);
			decrypter.init(Cipher.DECRYPT_MODE, getPinKey(pin), new IvParameterSpec(O2Security.getIV(encryptedIVKeyString)));
			byte[] encryptedKeyBytes = O2Security.getKeyFromIVKeyString(encryptedIVKeyString);
			byte[] decryptedKeyBytes = decrypter.doFinal(encryptedKeyBytes);
			return android.util.Base64.encodeToString(decryptedKeyBytes, android.util.Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
