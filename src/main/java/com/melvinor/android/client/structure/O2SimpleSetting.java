package com.melvinor.android.client.structure;

/**
 * A simple setting that can be enabled or disabled.
 */
public class O2SimpleSetting{
	protected String name;
	protected Boolean isEnabled;
	
	public O2SimpleSetting(String name){
		this.name=name;
		// New settings start enabled until setEnabled(false) is called.
		isEnabled=true;
	}
	
	public String getName(){
		return this.name;
	}

	/**
	 * Returns whether or not the option is enabled for use (or visible)
	 * @return
	 * 		- returns true if the option is enabled and false if it's not.
	 */
	public Boolean isEnabled(){
		return this.isEnabled;
	}
	
	/**
	 * Sets the setting as enabled or disabled
	 * @param enabled
	 * 			- if the setting should be enabled
	 * @return
	 * 			- the setting instance.
	 */
	public O2SimpleSetting setEnabled(Boolean enabled){
		// A null argument is stored as is, so isEnabled() can then return null.
		this.isEnabled=enabled;
		return this;
	}
}
