package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiObject;

/**
 * Folder Item representing a folder in Oxygen cloud.
 * 
 */
public class O2Folder extends O2FolderItem {

	private static final long serialVersionUID = 1L;

	O2Folder(ApiObject apiObject) {
		super(apiObject);
	}

	@Override
	public Type getType() {
		// Fixed tag that tells folders apart from files and spaces.
		return Type.O2Folder;
	}
}
