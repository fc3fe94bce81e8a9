package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiWeblink;

/**
 * Contains the Weblink related information
 * 
 */
public class O2Weblink {

	/**
	 * Each getter reads this wrapped object on every call, so the values are not a snapshot taken
	 * at construction.
	 */
	private ApiWeblink weblink;

	O2Weblink(ApiWeblink weblink) {
		this.weblink = weblink;
	}

	/**
	 * To get the WebLink URL.
	 * 
	 * @return WebLink URL.
	 */
	public String getWeblinkURL() {
		return this.weblink.getUrl();
	}

	/**
	 * To get the expiration time for the WebLink, expressed as number of
	 * milliseconds since the epoch (Wed 1 January 1970 00:00:00).
	 * 
	 * @return Weblink expiration time.
	 */
	public long getExpirationTime() {
		return this.weblink.getExpirationTime();
	}

	/**
	 * To get the information whether the Weblink has been set with a password
	 * or not.
	 * 
	 * @return true if the Weblink is set with password, or false otherwise.
	 */
	public boolean isPasswordRequired() {
		return this.weblink.isPasswordRequired();
	}
}
