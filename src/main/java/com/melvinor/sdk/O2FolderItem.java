package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiObject;

import java.io.Serializable;

/**
 * Class representing all the metadata of a folder item (folder, file or space).
 * 
 */
public abstract class O2FolderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	enum FolderItemIDStructure {
		SPACE_ID, REPO_NODE_ID, FOLDER_ITEM_ID
	};

	protected ApiObject apiObject;

	O2FolderItem(ApiObject apiObject) {
		this.apiObject = apiObject;
	}

	O2FolderItem() {
	}

	ApiObject getApiObject() {
		return apiObject;
	}

	/**
	 * Get the Oxygen ID of the folder item. This ID can be used further.
	 */
	public String getID() {
		// Three parts, space:repositoryNode:item, for example "7:3:42". "-1" is returned when no
		// server object was given, as with the no-arg constructor.
		return apiObject == null ? "-1" : apiObject
				.getSpaceId()
				+ ":"
				+ apiObject.getRepositoryNodeServiceId()
				+ ":"
				+ apiObject.getId();
	}

	/**
	 * Get the name of the FolderItem.
	 */
	public String getName() {
		return apiObject.getName();
	}

	/**
	 * Get the folder item created time stamp
	 */
	public long getCreatedTimestamp() {

		return apiObject.getCreatedTimestamp();
	}

	/**
	 * Get the folder item created user name
	 */
	public String getCreatedByUserName() {

		return apiObject.getCreatedByUserName();
	}

	/**
	 * Type of Folder Item.
	 * 
	 */
	public static enum Type {
		O2Space, O2Folder, O2File
	}

	/**
	 * Get the object type of the Folder Item.
	 */
	abstract public Type getType();
}
