package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiObject;

/**
 * Space corresponds to the root node in the 'Left Navigation Panel' in the WEB
 * UI.
 * 
 */
public class O2Space extends O2FolderItem {

	private static final long serialVersionUID = 1L;
	private String spaceName;// Space name can be set with different name than
								// the name provided by the server.

	O2Space(ApiObject apiObject) {

		super(apiObject);

		// Seeded from the server name so that getName works before any setName call.
		this.spaceName = apiObject.getName();
	}

	@Override
	public String getID() {

		// Differs from the parent format: item id, then repository node, with a trailing colon,
		// for example "12:3:". The space id is not included.
		return apiObject == null ? "-1" : apiObject.getId() + ":"
				+ apiObject.getRepositoryNodeServiceId() + ":";
	}

	/**
	 * Set the space name. If tis is not set then the space name is the default
	 * name that comes from the server.
	 * 
	 * @param spaceName
	 */
	void setName(String spaceName) {

		this.spaceName = spaceName;
	}

	@Override
	public String getName() {

		return spaceName;
	}

	@Override
	public Type getType() {

		return Type.O2Space;
	}

	/**
	 * Method to get the Space owner's UserID
	 * 
	 * @return userID
	 */
	public String getOwnerOxygenID() {

		return apiObject.getOwnerOxygenId();
	}

	/**
	 * Method to check whether the space is writable
	 * 
	 * @return true if the space is writable
	 */
	public Boolean canWrite() {

		return apiObject.isCanWrite();
	}

}
