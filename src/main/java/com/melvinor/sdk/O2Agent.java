package com.melvinor.sdk;

import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.File;
import java.util.List;

/**
 * Client operations against the Oxygen cloud. A caller first gets a session through login, or
 * through setSessionID for SSO. The other calls then work on that session, and most of them can
 * throw O2InvalidSessionException once it is no longer valid. Spaces, folders and files are all
 * passed as O2FolderItem, and list(null) lists spaces. Uploading takes two steps: getUploadHandle,
 * then POST the file, then confirmUpload with that same handle.
 */
public interface O2Agent {

	/**
	 * Logins to Oxygen cloud using the credentials, ids etc.
	 * 
	 * @param apiKey The API key of the application.
	 * @param userID The ID of the user. It is email id in the Oxygen cloud.
	 * @param password The password.
	 * @return {@link O2SessionInfo} object. Otherwise,
	 *         {@link O2LoginFailureType} returned.
	 * @throws O2NetworkException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2SessionInfo login(final String apiKey, final String userID,
			final String password) throws O2NetworkException, O2RuleException,
			O2UnexpectedException;

	/**
	 * Logs out from Oxygen cloud.
	 * 
	 * @throws O2NetworkException
	 * @throws O2UnexpectedException
	 */
	void logout() throws O2NetworkException, O2UnexpectedException;

	/**
	 * Validate whether the session is a valid session or not. Also gets the new
	 * device Id and session key for subsequent use Session ID is not passed in
	 * this call. Obtained from the most recent call to
	 * {@link O2Agent#login(String, String, String)}
	 * 
	 * @return {@link O2SessionInfo} object.
	 * @throws O2InvalidSessionException
	 * @throws O2NetworkException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @deprecated Use {@link #validateLogin(String)} in its place
	 */
	@Deprecated
	O2SessionInfo validateLogin() throws O2InvalidSessionException,
			O2NetworkException, O2RuleException, O2UnexpectedException;

	/**
	 * Validate whether the session is a valid session or not. Also gets the new
	 * device Id and session key for subsequent use
	 * 
	 * @param deviceId The ID of the device, for accounts that require device authentication.
	 * @return {@link O2SessionInfo} object.
	 * @throws O2InvalidSessionException
	 * @throws O2NetworkException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2SessionInfo validateLogin(String deviceId)
			throws O2InvalidSessionException, O2NetworkException,
			O2RuleException, O2UnexpectedException;

	/**
	 * Set the session id for all future calls to Oxygen Server. Session ID
	 * should be the only argument passed to SDK in SSO login and passed to
	 * {@link O2Agent#validateLogin()} API to obtain the session info.
	 * 
	 * @param apiKey The API key with which the session is looked up on the server.
	 * @param sessionInfo The object of {@link O2SessionInfo} obtained from
	 *        {@link O2Agent#validateLogin(String)}
	 * @throws O2InvalidSessionException
	 */
	void setSessionID(String apiKey, O2SessionInfo sessionInfo)
			throws O2InvalidSessionException;

	/**
	 * Get the URL to authenticate user. For SSO (Single sign-on) scheme for SDK
	 * via WebUI login.
	 * 
	 * @param apiKey The API key of the application.
	 * @return The URL of the browser for Singe Sign-On.
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @throws O2NetworkException
	 */
	String getLoginURL(String apiKey) throws O2RuleException,
			O2UnexpectedException, O2NetworkException;

	/**
	 * Gets the PIN lock related all the information from the Oxygen
	 * 
	 * @return @link {@link O2PINLockInfo} object. Otherwise,
	 *         {@link O2Exception}
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2PINLockInfo getPINLockInfo() throws O2NetworkException,
			O2InvalidSessionException, O2RuleException, O2UnexpectedException;

	/**
	 * Lists all the relevant data of the folder item which is passed as the
	 * argument
	 * 
	 * @param folderItem For whom the data is required. For listing Space, null
	 *        can be passed.
	 * @return A list of folder items.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	List<O2FolderItem> list(O2FolderItem folderItem)
			throws O2NetworkException, O2InvalidSessionException,
			O2RuleException, O2UnexpectedException;

	/**
	 * Lists all the spaces that a user owns and is shared with.
	 * 
	 * @return A list of folder items.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2UnexpectedException
	 * @throws O2RuleException
	 */
	List<O2FolderItem> list() throws O2NetworkException,
	O2InvalidSessionException, O2UnexpectedException, O2RuleException;

	/**
	 * Creates a new folder under the specified folder item
	 * 
	 * @param currentFolder Where the folder is to be created.
	 * @param folderName Name of the created folder.
	 * @return The newly created folder's information
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2Folder createFolder(final O2FolderItem currentFolder,
			final String folderName) throws O2NetworkException,
			O2InvalidSessionException, O2RuleException, O2UnexpectedException;

	/**
	 * Renames the folderItem to the newFolderName.
	 * 
	 * @param folderItem Folder item to be renamed.
	 * @param newFolderName New name of the folder.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	void rename(O2FolderItem folderItem, final String newFolderName)
			throws O2NetworkException, O2InvalidSessionException,
			O2RuleException, O2UnexpectedException;

	/**
	 * Finds a folder item. @link {@link O2FolderItem} is returned if found
	 * 
	 * @param folderItemID ID of the folder item to be found, as {@link O2FolderItem#getID()} gives it.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @return the folderItem
	 */
	O2FolderItem getFolderItem(final String folderItemID)
			throws O2NetworkException, O2InvalidSessionException,
			O2RuleException, O2UnexpectedException;

	/**
	 * Moves the folderItem to the currentFolder
	 * 
	 * @param currentFolder Destination of the move operation.
	 * @param folderItem The folder item to be moved.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @throws O2RuleException
	 */
	void move(O2FolderItem folderItem, O2FolderItem currentFolder)
			throws O2NetworkException, O2InvalidSessionException,
			O2RuleException, O2RuleException, O2UnexpectedException;

	/**
	 * Copies the folderItem to the currentFolder
	 * 
	 * @param folderItem The folder item to be copied.
	 * @param currentFolder Destination of the copy operation.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	void copy(O2File folderItem, O2FolderItem currentFolder)
			throws O2NetworkException, O2RuleException,
			O2InvalidSessionException, O2RuleException, O2UnexpectedException;

	/**
	 * Deletes the folderItem from Oxygen
	 * 
	 * @param folderItem To be deleted
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @throws O2RuleException
	 */
	void delete(O2FolderItem folderItem) throws O2NetworkException,
			O2InvalidSessionException, O2RuleException, O2UnexpectedException;

	/**
	 * Represents an upload handle with the following attributes: logicalName:
	 * Equals to what you supplied for logicalName. uploadURL: An URL to which
	 * you need to IMMEDIATELY POST the file. This URL is useful only ONCE and
	 * is guaranteed to be valid for a small duration of time. key: A key that
	 * needs to be sent by the file upload client while performing file upload.
	 * 
	 * @param currentFolder In which the file will reside.
	 * @param file A specified file that you would like to upload to Oxygen
	 *        server.
	 * @return The upload handle
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2UploadHandle getUploadHandle(O2FolderItem currentFolder, File file)
			throws O2NetworkException, O2InvalidSessionException,
			O2RuleException, O2UnexpectedException;

	/**
	 * Confirms the physical file upload which is to be done by the client. Once
	 * the upload request has been completed, you must execute a second REST
	 * request confirmUpload with the complete key.
	 * 
	 * @param uploadHandle Obtained from getUploadHandle()
	 * @param parentFolder folder
	 * @param file file to be uploaded
	 * @return An encoded version of the physical file. The server generates an
	 *         MD5 checksum of the uploaded physical file and then base64
	 *         encodes the result. Length of this string will be 22.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2UnexpectedException
	 * @throws O2RuleException
	 */
	String confirmUpload(O2UploadHandle uploadHandle,
			O2FolderItem parentFolder, File file)
			throws O2NetworkException, O2InvalidSessionException,
			O2UnexpectedException, O2RuleException;

	/**
	 * Creates a download URL for the file specified
	 * 
	 * @param file which needs to be downloaded.
	 * @return URL of the specified file.
	 * @throws O2NetworkException
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	String getDownloadURL(O2File file) throws O2NetworkException,
			O2InvalidSessionException, O2RuleException, O2UnexpectedException;

	/**
	 * Expires all the WebLinks which are mapped to the specified folderItem
	 * 
	 * @param folderItem
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @throws O2NetworkException
	 */
	void expireWebLinks(O2FolderItem folderItem)
			throws O2InvalidSessionException, O2RuleException,
			O2UnexpectedException, O2NetworkException;

	/**
	 * Gets the weblink to which the given file is mapped
	 * 
	 * @param file
	 * @return The weblink which is mapped to the given file
	 * @throws O2InvalidSessionException
	 * @throws O2NetworkException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 */
	O2Weblink getWeblink(O2File file) throws O2InvalidSessionException,
			O2NetworkException, O2RuleException, O2UnexpectedException;

	/**
	 * Creates a WebLink to which the given folderItem is mapped
	 * 
	 * @param folderItem - The folderItem to be mapped
	 * @param expireInXMinutes - No. of minutes from now until the WebLink expires
	 * @param password - Password that must be entered when the WebLink is used
	 * @return WebLink to which the specified folderItem is mapped
	 * @throws O2InvalidSessionException
	 * @throws O2RuleException
	 * @throws O2UnexpectedException
	 * @throws O2NetworkException
	 */
	String createWebLinkUrl(O2FolderItem folderItem, int expireInXMinutes,
			String password) throws O2InvalidSessionException, O2RuleException,
			O2UnexpectedException, O2NetworkException;
}
