package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiObject;

/**
 * It contains all the file level Metadata. 
 */
public class O2File extends O2FolderItem {

	private static final long serialVersionUID = 1L;

	O2File(ApiObject apiObject) {
		super(apiObject);
	}

	/**
	 * Gets the file type.
	 */
	public Type getType() {
		// Always O2File, so callers can branch on getType rather than instanceof.
		return Type.O2File;
	}

	/**
	 * Gets the file length.
	 */
	public long getLength() {
		// Size in bytes, read from the wrapped server object.
		return apiObject.getSizeInByte();
	}

	/**
	 * Gets the last modification time of the file.
	 */
	public long getLastModifiedTime() {
		return apiObject.getModifiedTimestamp();
	}

	/**
	 * Gets the latest modification made user name.
	 * 
	 * @return - user name who made the most recent modification
	 */
	public String getLastModifiedBy() {
		return apiObject.getModifiedByUserName();
	}

}
