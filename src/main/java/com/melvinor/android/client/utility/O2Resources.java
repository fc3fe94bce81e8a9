/*
 * Loads the app's localized strings, two text colors and eight list icons from Android resources
 * into public static fields, so other code can read them by name without a Context. The
 * constructor takes the application, gets its Resources and passes them through a fixed sequence
 * of private prepare methods, each of which assigns one group of fields and returns nothing. All
 * data is shared static state: the class declares no instance fields, and constructing a second
 * instance overwrites every non-final field. Readers depend on construction having happened first;
 * before that, the String and drawable fields are null and the two colors are 0.
 */
package com.melvinor.android.client.utility;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.R;

/**
 * An instance exists only to trigger loading, so keeping a reference to the object gives callers
 * nothing beyond the static fields.
 */
public class O2Resources
{
	// sizes and counts
	public static String							KB;
	public static String							MB;
	public static String							GB;
	public static String							BYTES;

	public static String							OXYGEN;
	
	/**
	 * Loaded raw with getString, so no formatting is applied here; any code that joins it to a
	 * number does so itself.
	 */
	public static String							PERCENT_PUNCTUATION;

	/**
	 * The only final field: a compile-time constant that the constructor never assigns, so it
	 * holds the same value before and after resource loading.
	 */
	public static final String API_KEY = "YOUR_API_KEY";

	public static String							ALL;

	public static String							UPLOAD;
	public static String							DOWNLOAD;

	public static String							UPLOAD_FROM;
	public static String							CAMERA;
	public static String							PICTURES;
	public static String							VIDEOS;
	public static String							DOWNLOADS;

	public static String							RENAME;
	public static String							OPEN;
	public static String							DELETE;
	public static String							DELETE_LOCAL_FILE;
	public static String							SHARE;
	
	public static String							SHARE_LINK;
	public static String							EXPIRE_LINK;
	public static String							STOP_SHARING;
	public static String							LINK_TO;
	
	public static String							ENCRYPTED;
	public static String							DECRYPTED;
	public static String							ENCRYPTION;
	public static String							DECRYPTION;
	
	public static String							OK;
	public static String							CONTINUE;

	public static String							COPY;
	public static String							CANCEL;

	/**
	 * Read from string resources rather than written in code, so these addresses can vary per
	 * resource configuration like any other string; they are stored as plain text, so a malformed
	 * address shows up only where a reader uses it.
	 */
	public static String							SUPPORT_URL;
	public static String							OXYGEN_URL;	
	
	public static String							PIN_LOCK_DESCRIPTION;
	public static String							VERIFY_PIN;
	public static String							PIN_LOCK_ATTEMPTS;
	
	public static String							SET_PIN_LOCK;
	
	public static String							REMOVE_PIN_LOCK;
	
	public static String							CHANGE_PIN_LOCK;
	
	public static String							UPLOAD_TO;
	
	public static String							PREFERENCES;
	
	public static String							PIN_LOCK;
	
	public static String							MODIFIED_TIME;
	
	public static String							MODIFIED_BY_TIME;
	
	public static String							NEW_FILE;
	
	public static String							DAY;
	
	public static String							DAYS;
	
	/**
	 * Packed ARGB ints from color resources; as primitives they read 0, which is fully transparent
	 * black, until the constructor runs, so an early read fails silently instead of throwing.
	 */
	public static int							TEXT_ENABLED_COLOR;
	public static int							TEXT_DISABLED_COLOR;

	public static String							LOADING_IN_PROGRESS;
	public static String							VALIDATING;
	public static String							LOGGING_OUT;

	// Transfers
	public static String							PREPARING_TO_DOWNLOAD;
	public static String							PREPARING_TO_UPLOAD;
	/**
	 * Stored as the raw resource text, because getString(int) applies no format arguments; any
	 * placeholders are still present and must be filled by the code that shows progress.
	 */
	public static String							DOWNLOADED_PART_OF_PART;
	public static String							UPLOADED_PART_OF_PART;
	public static String							ENCRYPTING;
	public static String							DECRYPTING;
	public static String							ENCRYPTING_FILE;
	public static String							DECRYPTING_FILE;
	public static String							PROCESSING;

	// contextual progress bar
	public static String							DELETING;
	public static String							RENAMING;
	public static String							GETTING_LINK;
	public static String							CREATING_LINK;
	public static String							EXPIRING_LINKS;

	public static String							LOADING_ROOT;
	public static String							LOADING;
	
	public static String							CLEAR_CACHE;
	
	public static String							CLEAR_CACHE_DESCRIPTION;
	
	public static String							FILE_INFO;
	public static String							WEBLINK_SHARING;

	/**
	 * Each icon is decoded once at construction, and the same drawable object is handed to every
	 * reader, so changing its bounds, alpha or other state through one reader changes it for all
	 * of them.
	 */
	public static BitmapDrawable					SHARED_FOLDER_ICON;
	public static BitmapDrawable					FOLDER_ICON;
	public static BitmapDrawable					BLANK_FILE_ICON;
	public static BitmapDrawable					GOOD_FILE_ICON;
	public static BitmapDrawable					DIRTY_FILE_ICON;
	public static BitmapDrawable					ALERT_FILE_ICON;
	public static BitmapDrawable					SYNCING_FILE_ICON;

	public static BitmapDrawable					CONTEXT_MENU_ICON;

	// dialog strings
	public static String							PLEASE_SELECT_A_FILE_TO_UPLOAD;
	public static String							SHARE_FILE_MESSAGE;

	public static String							DELETE_CONFIRMATION;
	public static String							CHOOSE_NEW_FILE_NAME;
	public static String							FILE_EXISTS_WARNING;
	public static String							FILE_EXISTS_REPLACE_WARNING;
	
	public static String							STOP_SHARING_CONFIRMATION;

	public static String							PIN_SET;
	public static String							PIN_CHANGE_COMPLETE;
	public static String							PIN_LOCK_WARNING;
	public static String							ENABLE_PIN_LOCK_WARNING;
	public static String							DISABLE_PIN_LOCK_WARNING;
	
	public static String							CLEAR_CACHE_WARNING;
	
	public static String							SHOW_PROGRESS;
	public static String							OPEN_AFTER_DOWNLOAD;

	/**
	 * Error texts down to WEBLINK_PERMISSION_ERROR, including the PIN entry errors, are assigned
	 * in prepareErrorStrings; the three PIN-lock enforcement fields at the end are assigned in
	 * preparePinLockStrings instead.
	 */
	public static String							DOWNLOAD_ERROR;
	public static String							LOCAL_STORAGE_ERROR;
	public static String							NETWORK_EXCEPTION_ERROR;
	public static String							STORAGE_GATEWAY_ERROR;
	public static String							INVALID_SESSION_ERROR;
	public static String							PERMISSION_ERROR;
	public static String							UNEXPECTED_EXCEPTION_ERROR;
	public static String							FILE_STILL_UPLOADING_ERROR;
	public static String							MIME_TYPE_ERROR;
	public static String							INVALID_FILENAME;

	public static String							INCORRECT_PIN_ENTERED;
	public static String							INCORRECT_PIN_ENTERED_FINAL_WARNING;
	public static String							PIN_MISMATCH;
	public static String							INVALID_PIN;

	public static String							DEVICE_NOT_REGISTERED_ERROR;

	public static String							STORAGE_LIMIT_REACHED_ERROR;

	public static String							WEBLINK_PERMISSION_ERROR;

	public static String							ENFORCE_PIN_LOCK_TITLE;

	public static String							ENFORCE_PIN_LOCK_WARNING;

	public static String							REMOVE_PIN_LOCK_DENIED_ERROR;

	/**
	 * Resources are taken from the application rather than from an activity, so the values follow
	 * the configuration in force at construction; a later locale change is not seen until a new
	 * instance is constructed.
	 */
	public O2Resources(O2Application application)
	{
		prepareResources(application.getResources());
	}

	/**
	 * Each helper writes its own set of fields, and no two sets overlap, so their order does not
	 * change the result. Order matters only on failure: an exception from one helper, such as
	 * Resources.NotFoundException or an OutOfMemoryError while decoding bitmaps, stops the
	 * sequence and leaves every later group unset.
	 */
	private void prepareResources(Resources resources)
	{
		prepareIcons(resources);
		prepareColors(resources);
		prepareSessionStrings(resources);
		prepareErrorStrings(resources);
		prepareUserNotificationStrings(resources);
		prepareInProgressStrings(resources);
		prepareDialogStrings(resources);
		preparePinLockStrings(resources);
		prepareEncryptionStrings(resources);
		prepareURLStrings(resources);
		prepareOtherStrings(resources);
	}

	private void prepareURLStrings(Resources resources)
	{
		SUPPORT_URL = resources.getString(R.string.support_url);
		OXYGEN_URL = resources.getString(R.string.oxygencloud_url);
		
	}

	/**
	 * Decodes each drawable resource into a Bitmap with BitmapFactory and wraps it in a
	 * BitmapDrawable built with the same Resources, so the drawable reports its size for the
	 * display density. All eight bitmaps stay reachable for as long as the static fields point at
	 * them.
	 */
	private void prepareIcons(Resources resources)
	{
		SHARED_FOLDER_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_shared_folder));
		FOLDER_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_folder));
		BLANK_FILE_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_file_blank));
		GOOD_FILE_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_good));
		DIRTY_FILE_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_dirty));
		ALERT_FILE_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_alert));
		SYNCING_FILE_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_list_syncing));
		CONTEXT_MENU_ICON = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_button_context_menu));
	}

	/**
	 * Copies the two colors into ints once, so readers see the values resolved under the
	 * configuration at construction time.
	 */
	private void prepareColors(Resources resources)
	{
		TEXT_ENABLED_COLOR = resources.getColor(R.color.text_enabled_color);
		TEXT_DISABLED_COLOR = resources.getColor(R.color.text_disabled_color);
	}

	private void prepareSessionStrings(Resources resources)
	{
		LOADING_IN_PROGRESS = resources.getString(R.string.loading_in_progress);
		VALIDATING = resources.getString(R.string.validating);
		LOGGING_OUT = resources.getString(R.string.logging_out);
	}

	/**
	 * Also fills the PIN entry errors and the device, storage-limit and web-link permission
	 * errors, which the field declarations place under separate spacing.
	 */
	private void prepareErrorStrings(Resources resources)
	{
		DOWNLOAD_ERROR = resources.getString(R.string.download_error);
		LOCAL_STORAGE_ERROR = resources.getString(R.string.local_storage_error);
		NETWORK_EXCEPTION_ERROR = resources.getString(R.string.network_exception_error);
		STORAGE_GATEWAY_ERROR = resources.getString(R.string.storage_gateway_error);
		INVALID_SESSION_ERROR = resources.getString(R.string.invalid_session_error);
		PERMISSION_ERROR = resources.getString(R.string.permission_error);
		UNEXPECTED_EXCEPTION_ERROR = resources.getString(R.string.unexpected_exception_error);
		FILE_STILL_UPLOADING_ERROR = resources.getString(R.string.file_still_uploading_error);
		MIME_TYPE_ERROR = resources.getString(R.string.mime_type_error);
		INVALID_FILENAME = resources.getString(R.string.invalid_filename);

		INCORRECT_PIN_ENTERED = resources.getString(R.string.incorrect_pin_entered);
		INCORRECT_PIN_ENTERED_FINAL_WARNING = resources.getString(R.string.incorrect_pin_entered_final_warning);
		PIN_MISMATCH = resources.getString(R.string.pin_mismatch);
		INVALID_PIN = resources.getString(R.string.invalid_pin);
		DEVICE_NOT_REGISTERED_ERROR = resources.getString(R.string.device_not_registered_error);
		STORAGE_LIMIT_REACHED_ERROR = resources.getString(R.string.storage_limit_reached_error);
		WEBLINK_PERMISSION_ERROR = resources.getString(R.string.weblink_permission_error);
	}

	/**
	 * Fills the confirmations and warnings declared under the dialog heading, including the PIN
	 * set and change messages; the PIN lock labels themselves come from preparePinLockStrings.
	 */
	private void prepareUserNotificationStrings(Resources resources)
	{
		PLEASE_SELECT_A_FILE_TO_UPLOAD = resources.getString(R.string.please_select_a_file_to_upload);
		SHARE_FILE_MESSAGE = resources.getString(R.string.share_file_message);
		DELETE_CONFIRMATION = resources.getString(R.string.delete_confirmation);

		CHOOSE_NEW_FILE_NAME = resources.getString(R.string.choose_new_file_name);
		FILE_EXISTS_WARNING = resources.getString(R.string.file_exists_warning);
		FILE_EXISTS_REPLACE_WARNING = resources.getString(R.string.file_exists_replace_warning);

		PIN_SET = resources.getString(R.string.pin_set);
		PIN_CHANGE_COMPLETE = resources.getString(R.string.pin_change_complete);
		PIN_LOCK_WARNING = resources.getString(R.string.pin_lock_warning);
		ENABLE_PIN_LOCK_WARNING = resources.getString(R.string.enable_pin_lock_warning);
		DISABLE_PIN_LOCK_WARNING = resources.getString(R.string.disable_pin_lock_warning);
		CLEAR_CACHE_WARNING = resources.getString(R.string.clear_cache_warning);

		STOP_SHARING_CONFIRMATION = resources.getString(R.string.stop_sharing_confirmation);
	}

	/**
	 * Fills both the contextual progress-bar fields and the transfer fields, which are declared
	 * under two separate headings.
	 */
	private void prepareInProgressStrings(Resources resources)
	{
		DELETING = resources.getString(R.string.deleting);
		RENAMING = resources.getString(R.string.renaming);
		GETTING_LINK = resources.getString(R.string.getting_link);
		CREATING_LINK = resources.getString(R.string.creating_link);
		EXPIRING_LINKS = resources.getString(R.string.expiring_links);
		LOADING_ROOT = resources.getString(R.string.loading_root);
		LOADING = resources.getString(R.string.loading);

		PREPARING_TO_DOWNLOAD = resources.getString(R.string.preparing_to_download);
		PREPARING_TO_UPLOAD = resources.getString(R.string.preparing_to_upload);
		DOWNLOADED_PART_OF_PART = resources.getString(R.string.downloaded_part_of_part);
		UPLOADED_PART_OF_PART = resources.getString(R.string.uploaded_part_of_part);
		// Field and resource names differ here, so search by transfer_processing when tracing this
		// text.
		PROCESSING = resources.getString(R.string.transfer_processing);
		ENCRYPTING = resources.getString(R.string.encrypting);
		DECRYPTING = resources.getString(R.string.decrypting);
		ENCRYPTING_FILE = resources.getString(R.string.encrypting_file);
		DECRYPTING_FILE = resources.getString(R.string.decrypting_file);
	}

	/**
	 * Fills the menu, button and upload-source labels, plus SHOW_PROGRESS and OPEN_AFTER_DOWNLOAD,
	 * which are declared among the dialog strings.
	 */
	private void prepareDialogStrings(Resources resources)
	{
		UPLOAD_FROM = resources.getString(R.string.upload_from);
		CAMERA = resources.getString(R.string.camera);
		PICTURES = resources.getString(R.string.pictures);
		VIDEOS = resources.getString(R.string.videos);
		DOWNLOADS = resources.getString(R.string.downloads);
		ALL = resources.getString(R.string.all);

		UPLOAD = resources.getString(R.string.upload);
		DOWNLOAD = resources.getString(R.string.download);
		SHOW_PROGRESS = resources.getString(R.string.show_progress);
		OPEN_AFTER_DOWNLOAD = resources.getString(R.string.open_after_download);

		RENAME = resources.getString(R.string.rename);
		OPEN = resources.getString(R.string.open);
		DELETE = resources.getString(R.string.delete);
		DELETE_LOCAL_FILE = resources.getString(R.string.delete_local_file);
		SHARE = resources.getString(R.string.share);
		
		SHARE_LINK = resources.getString(R.string.share_link);
		EXPIRE_LINK = resources.getString(R.string.expire_link);
		STOP_SHARING = resources.getString(R.string.stop_sharing);
		LINK_TO = resources.getString(R.string.link_to);
		
		OK = resources.getString(R.string.ok);
		// The resource name ends in an underscore because continue is a Java keyword and cannot be
		// a field name in the generated R class.
		CONTINUE = resources.getString(R.string.continue_);
		COPY = resources.getString(R.string.copy);
		CANCEL = resources.getString(R.string.cancel);
	}
	
	private void preparePinLockStrings(Resources resources)
	{
		PIN_LOCK_DESCRIPTION = resources.getString(R.string.pin_lock_description);
		VERIFY_PIN =  resources.getString(R.string.verify_pin);
		PIN_LOCK_ATTEMPTS = resources.getString(R.string.pin_lock_attempts);
		SET_PIN_LOCK = resources.getString(R.string.set_pin_lock);
		REMOVE_PIN_LOCK = resources.getString(R.string.remove_pin_lock);
		CHANGE_PIN_LOCK = resources.getString(R.string.change_pin_lock);
		// Two fields here read resources with different names, enforce_pin_lock_msg and, on the
		// next line, permission_denied_remove_pin, so trace these texts by resource name.
		ENFORCE_PIN_LOCK_WARNING = resources.getString(R.string.enforce_pin_lock_msg);
		REMOVE_PIN_LOCK_DENIED_ERROR = resources.getString(R.string.permission_denied_remove_pin);
		ENFORCE_PIN_LOCK_TITLE = resources.getString(R.string.enforce_pin_lock_title);
	}
	
	/**
	 * Only the four state and action labels; the in-progress encryption texts are loaded in
	 * prepareInProgressStrings.
	 */
	private void prepareEncryptionStrings(Resources resources)
	{
		ENCRYPTED = resources.getString(R.string.encrypted);
		DECRYPTED = resources.getString(R.string.decrypted) ;
		ENCRYPTION = resources.getString(R.string.encryption);
		DECRYPTION = resources.getString(R.string.decryption);
		
	}

	/**
	 * Catch-all for labels with no dedicated group: app name, percent text, byte-size units,
	 * settings labels, modification-time texts and day words.
	 */
	private void prepareOtherStrings(Resources resources)
	{
		OXYGEN= resources.getString(R.string.oxygen);
		PERCENT_PUNCTUATION = resources.getString(R.string.percent_punctuation);

		// These are plain unit labels; choosing BYTES, KB, MB or GB for a given size is left to
		// the code that reads them.
		BYTES = resources.getString(R.string.bytes);
		KB = resources.getString(R.string.kb);
		MB = resources.getString(R.string.mb);
		GB = resources.getString(R.string.gb);
		
		UPLOAD_TO = resources.getString(R.string.upload_to);
		PREFERENCES = resources.getString(R.string.preferences);
		PIN_LOCK = resources.getString(R.string.pin_lock);
		FILE_INFO = resources.getString(R.string.file_info);
		WEBLINK_SHARING = resources.getString(R.string.weblink_sharing);
		CLEAR_CACHE = resources.getString(R.string.clear_cache);
		CLEAR_CACHE_DESCRIPTION = resources.getString(R.string.clear_cache_description);

		// Both are kept as raw strings with any placeholders unfilled, like the transfer progress
		// texts.
		MODIFIED_TIME = resources.getString(R.string.modified_time);
		MODIFIED_BY_TIME = resources.getString(R.string.modified_by_time);
		
		NEW_FILE = resources.getString(R.string.new_file);
		// Singular and plural are loaded as two plain strings rather than a quantity resource, so
		// picking one for a given count is left to the caller.
		DAY = resources.getString(R.string.day);
		DAYS = resources.getString(R.string.days);
	}
}
