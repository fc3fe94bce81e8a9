package com.melvinor.android.client.structure;

import android.graphics.drawable.Drawable;

/**
 * A container for storing setting information
 *
 */
public class O2Setting extends O2SimpleSetting {
	private String description;
	private Drawable icon;
	private Boolean isCheckable;
	
	/**
	 * The icon stays null until setIcon is called. A null isCheckable is stored as given and
	 * returned unchanged by isCheckable().
	 */
	public O2Setting(String name,String description,Boolean isCheckable){
		super(name);
		this.description=description;
		this.isCheckable=isCheckable;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public O2Setting setDescription(String description){
		this.description=description;
		return this;
	}
	
	@Override
	public String getName(){
		return this.name;
	}
	
	public O2Setting setIcon(Drawable drawable){
		this.icon=drawable;
		return this;
	}
	
	public Drawable getIcon(){
		return this.icon;
	}
	
	public Boolean isCheckable(){
		return this.isCheckable;
	}
	
	/**
	 * Sets the setting as enabled or disabled
	 * @param enabled
	 * 			- if the setting should be enabled
	 * @return
	 * 			- the setting instance.
	 */
	@Override
	public O2Setting setEnabled(Boolean enabled){
		super.setEnabled(enabled);
		return this;
	}
}
