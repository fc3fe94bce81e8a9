/*
 * Lazily created singleton holding one shared File; every caller of getInstance sets and reads the
 * same value, which stays until replaced.
 */
package com.melvinor.android.client.utility;

import java.io.File;

public class O2ClipBoard{
					
	private File sharedFile;	
	private static O2ClipBoard instance;
	
	private O2ClipBoard(){
		
	}
	
	public static O2ClipBoard getInstance() {
		if (instance == null)
			instance = new O2ClipBoard();
		return instance;
	}
	
	public void setSharedFile(File sharedFile){
		this.sharedFile = sharedFile;
	}
	
	public File getSharedFile(){
		return this.sharedFile;
	}	
}
