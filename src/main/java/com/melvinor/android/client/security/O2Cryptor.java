/*
 * Streams a file through an AES cipher stream to encrypt or decrypt it into another file, using
 * the key and IV held by the O2SecurityManager. crypt opens the input, creates the output and
 * wraps it in the CipherOutputStream from getCryptor. It then copies the input in 16 KiB chunks.
 * The output's modified time is set to the input's both before writing and again after the writer
 * is closed, because closing writes the final bytes. getEncryptor and getDecryptor are public, so
 * callers can also write through the cipher directly.
 */
package com.melvinor.android.client.security;

import com.melvinor.android.client.utility.O2Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class O2Cryptor {

	protected O2SecurityManager pinLockManager;

	public O2Cryptor(O2SecurityManager pinLockManager) {
		this.pinLockManager = pinLockManager;
	}
	
	public void decrypt(File encryptedFile, File decryptedFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		crypt(encryptedFile, decryptedFile, Cipher.DECRYPT_MODE);
	}
	
	public void encrypt(File decryptedFile, File encryptedFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		crypt(decryptedFile, encryptedFile, Cipher.ENCRYPT_MODE);
	}
	
	private void crypt(File inputFile, File outputFile, int mode) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		BufferedInputStream reader = null;
		BufferedOutputStream writer = null;
		try {
			byte[] buffer = new byte[16*1024];
			long bytesRead = 0;
			// The input is opened first, so a missing input leaves an existing output as it is. An
			// existing output, such as one left by an interrupted run, is written anew.
			reader = new BufferedInputStream(new FileInputStream(inputFile));
			O2Utility.createFile(outputFile);
			outputFile.setLastModified(inputFile.lastModified());
			if(mode == Cipher.ENCRYPT_MODE) {
				writer = new BufferedOutputStream(getEncryptor(outputFile));
			} else if(mode == Cipher.DECRYPT_MODE) {
				writer = new BufferedOutputStream(getDecryptor(outputFile));
			} else {
				return;
			}
			// Each chunk goes through the cipher, which may hold back a partial block until the
			// stream is closed; the loop ends when read returns -1.
			while((bytesRead = reader.read(buffer)) > 0) {
				writer.write(buffer, 0, (int) bytesRead);
			}
		} finally {
			try {
				if(writer != null) {
					// Closing the CipherOutputStream finishes the cipher and writes its last
					// block, so the timestamp is copied only after that. The nested finally closes
					// the reader even if closing the writer throws.
					writer.flush();
					writer.close();
					outputFile.setLastModified(inputFile.lastModified());
				}
			} finally {
				if(reader != null) {
					reader.close();
				}
			}
		}
	}
	
	public OutputStream getEncryptor(File file) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, FileNotFoundException {
		return getCryptor(file, Cipher.ENCRYPT_MODE);
	}
	
	public OutputStream getDecryptor(File file) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, FileNotFoundException {
		return getCryptor(file, Cipher.DECRYPT_MODE);
	}
	
	/**
	 * A new Cipher is built on every call from getCorrectDecryptedKey and getIV, so the security
	 * manager must already hold or be able to load both. The same IV is used for every file.
	 */
	private OutputStream getCryptor(File file, int cryptMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, FileNotFoundException {
		Key key = new SecretKeySpec(pinLockManager.getCorrectDecryptedKey(), O2Security.ENCRYPTION_ALGORITHM);
		Cipher cryptor = Cipher.getInstance(O2Security.ENCRYPTION_ALGORITHM);
		cryptor.init(cryptMode, key, new IvParameterSpec(pinLockManager.getIV()));
		return new CipherOutputStream(new FileOutputStream(file), cryptor);
	}
	
}
