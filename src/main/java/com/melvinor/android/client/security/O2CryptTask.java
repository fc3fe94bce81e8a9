/*
 * Encrypts or decrypts a batch of files in the background, pairing inputFiles[i] with
 * outputFiles[i] and handing each pair to the application's cryptor. After each file it publishes
 * the count done so far, so progress runs from 1 to inputFiles.length. The first I/O or crypto
 * setup failure stops the batch, is kept in exception, and makes the result false. Cancellation
 * also stops the loop but still returns true.
 */
package com.melvinor.android.client.security;

import android.os.AsyncTask;

import com.melvinor.android.client.OxygenV2.O2Application;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class O2CryptTask extends AsyncTask<Void, Long, Boolean> {
	
	protected O2Application callingApplication;
	protected File[] inputFiles;
	protected File[] outputFiles;
	protected int mode;
	protected Exception exception;
	
	public O2CryptTask(O2Application application, File[] inputFiles, File[] outputFiles, int mode) {
		this.callingApplication = application;
		this.inputFiles = inputFiles;
		this.outputFiles = outputFiles;
		this.mode = mode;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			for(int i=0;i<inputFiles.length && !isCancelled();i++) {
				File inputFile = inputFiles[i];
				File outputFile = outputFiles[i];
				
				// A mode other than ENCRYPT_MODE or DECRYPT_MODE writes nothing for this pair, yet
				// the file still counts toward progress.
				if(mode == Cipher.ENCRYPT_MODE) {
					callingApplication.getCryptor().encrypt(inputFile, outputFile);
				} else if(mode == Cipher.DECRYPT_MODE) {
					callingApplication.getCryptor().decrypt(inputFile, outputFile);
				}
				publishProgress(i + 1L);
			}
			return true;
		} catch(IOException ioe) {
			exception = ioe;
		} catch (InvalidKeyException e) {
			exception = e;
		} catch (NoSuchAlgorithmException e) {
			exception = e;
		} catch (NoSuchPaddingException e) {
			exception = e;
		} catch (InvalidAlgorithmParameterException e) {
			exception = e;
		} 
		return false;
	}
	
	protected void updateOutputFilesTimesAndDeleteInputFiles() {
		for(int i=0;i<inputFiles.length;i++) {
			outputFiles[i].setLastModified(inputFiles[i].lastModified());
			inputFiles[i].delete();
		}	
	}

}
