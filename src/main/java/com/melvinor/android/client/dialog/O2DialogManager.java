/*
 * Shows, updates and removes the app's dialog fragments through one FragmentManager, tagging each
 * kind with a fixed string so that at most one fragment per tag is held. Each show method builds
 * and configures a dialog, then showDialog swaps it in under its tag; the update and dismiss
 * methods look the fragment up by that tag again. Transfer progress and dismissal apply only when
 * the shown transfer dialog belongs to the same local or remote file, so callbacks for another
 * file are ignored.
 */
package com.melvinor.android.client.dialog;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;

import java.io.File;

public class O2DialogManager {
	protected static final String O2_BUSY_DIALOG = "O2BusyDialog";
	protected static final String O2_CRYPT_DIALOG = "O2CryptDialog";
	protected static final String O2_TRANSFER_DIALOG = "O2TransferDialog";
	protected static final String O2_RENAME_DIALOG = "O2RenameDialog";
	protected static final String O2_DELETE_DIALOG = "O2DeleteDialog";
	protected static final String O2_NEW_FILE_DIALOG = "O2NewFileDialog";
	protected static final String O2_SHARE_LINK_DIALOG = "O2ShareLinkDialog";
	protected static final String O2_STOP_SHARING_DIALOG = "O2StopSharingDialog";
	protected static final String O2_LINK_CREATED_DIALOG = "O2LinkCreatedDialog";
	protected static final String O2_VERIFY_PIN_LOCK_DIALOG = "O2VerifyPinLockDialog";
	protected static final String O2_ENABLE_PIN_LOCK_WARNING_DIALOG = "O2EnablePinLockWarningDialog";
	protected static final String O2_DISABLE_PIN_LOCK_WARNING_DIALOG = "O2DisablePinLockWarningDialog";
	/**
	 * Shared by the enforce-warning and remove-denied dialogs, so showing one replaces the other.
	 */
	protected static final String O2_ENFORCE_PIN_LOCK_WARNING_DIALOG = "O2EnforcePinLockMessageDialog";
	protected static final String O2_CLEAR_CACHE_DIALOG = "O2ClearCacheDialog";
	protected static final String O2_FOLDER_ITEM_CONTEXT_MENU_DIALOG = "O2FolderItemContextMenuDialog";
	protected static final String O2_NEW_PIN_LOCK_DIALOG = "O2NewPinLockDialog";
	protected static final String O2_CONFIRM_NEW_FILE_DIALOG = "O2ConfirmNewFileDialog";
	
	/**
	 * Every lookup and transaction goes through this manager, so tags are unique only within it.
	 */
	protected FragmentManager fragmentManager;
	
	public O2DialogManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
	
	/**
	 * Dismissable by default; use the two-argument overload to block Back, Search and Enter while
	 * busy.
	 */
	public void showBusyDialog(String message) {
		showDialog(new O2BusyDialog()
			.withMessage(message)
			.setDismissable(true),
			O2_BUSY_DIALOG);
	}
	
	public void showBusyDialog(String message, boolean dismissable) {
		showDialog(new O2BusyDialog()
			.withMessage(message)
			.setDismissable(dismissable),
			O2_BUSY_DIALOG);
	}
	
	public void dismissBusyDialog() {
		dismissDialog(O2_BUSY_DIALOG);
	}
	
	public void showTransferDialog(File localFile) {
		showDialog(new O2TransferDialog().withLocalFile(localFile), O2_TRANSFER_DIALOG);
	}
	
	/**
	 * Transfer dialogs for local and remote files share one tag, so starting either replaces any
	 * transfer dialog already shown.
	 */
	public void showTransferDialog(O2File remoteFile) {
		showDialog(new O2TransferDialog().withRemoteFile(remoteFile), O2_TRANSFER_DIALOG);
	}
	
	public void updateTransferDialogProgress(File localFile, long bytesTransferred) {
		O2TransferDialog transferDialog = getTransferDialog(localFile);
		if (transferDialog != null) {
			transferDialog.setTransferredSize(bytesTransferred);
		}
	}
	
	/**
	 * Progress for a remote file reaches the dialog only if the dialog shows that same file.
	 */
	public void updateTransferDialogProgress(O2File remoteFile, long bytesTransferred) {
		O2TransferDialog transferDialog = getTransferDialog(remoteFile);
		if (transferDialog != null) {
			transferDialog.setTransferredSize(bytesTransferred);
		}
	}
	
	/**
	 * Ignored unless the current transfer dialog was opened for this same local file.
	 */
	public void dismissTransferDialog(File localFile) {
		if (getTransferDialog(localFile) != null) {
			dismissTransferDialog();
		}
	}
	
	public void dismissTransferDialog(O2File remoteFile) {
		if (getTransferDialog(remoteFile) != null) {
			dismissTransferDialog();
		}
	}
	
	public void showEnforcePinlockWarningDialog() {
		showDialog(new O2EnforcePinLockMessageDialog().withCustomMessage(O2Resources.ENFORCE_PIN_LOCK_WARNING), O2_ENFORCE_PIN_LOCK_WARNING_DIALOG);
	}
	
	public void showRemovePinlockDeniedDialog() {
		showDialog(new O2EnforcePinLockMessageDialog().withCustomMessage(O2Resources.REMOVE_PIN_LOCK_DENIED_ERROR), O2_ENFORCE_PIN_LOCK_WARNING_DIALOG);
	}
	
	public void showVerifyPinLockDialog(Intent callingIntent) {
		showDialog(new O2VerifyPinLockDialog().withCallingIntent(callingIntent), O2_VERIFY_PIN_LOCK_DIALOG);
	}
	
	public void showClearCacheWarningDialog() {
		showDialog(new O2ClearCacheWarningDialog(), O2_CLEAR_CACHE_DIALOG);
	}
	
	/**
	 * Mode is set before the count, and both are set before the fragment is added, because the
	 * dialog reads them when it draws zero progress.
	 */
	public void showCryptDialog(int numFiles, int mode) {
		showDialog(new O2CryptDialog()
			.inMode(mode)
			.withNumberOfFiles(numFiles),
			O2_CRYPT_DIALOG);
	}
	
	/**
	 * Does nothing when no crypt dialog is held under its tag.
	 */
	public void updateCryptDialogProgress(long numFilesCrypted) {
		O2CryptDialog cryptDialog = (O2CryptDialog)getDialog(O2_CRYPT_DIALOG);
		if (cryptDialog != null) {
			cryptDialog.setCompletedFiles(numFilesCrypted);
		}
	}
	
	public void dismissCryptDialog() {
		dismissDialog(O2_CRYPT_DIALOG);
	}
	
	public void showDeleteDialog(O2FolderItem folderItem) {
		showDialog(new O2DeleteDialog()
			.withFolderItem(folderItem),
			O2_DELETE_DIALOG);
	}
	
	public void showRenameDialog(O2FolderItem folderItem) {
		showDialog(new O2RenameDialog()
			.withFolderItem(folderItem),
			O2_RENAME_DIALOG);
	}
	
	public void showNewFileDialog(String fileName, String fileContent) {
		showDialog(new O2NewFileDialog().withName(fileName).withContent(fileContent), O2_NEW_FILE_DIALOG);
	}
	
	public void showFolderItemContextMenuDialog(O2FolderItem folderItem) {
		showDialog(new O2FolderItemContextMenuDialog()
			.withFolderItem(folderItem),
			O2_FOLDER_ITEM_CONTEXT_MENU_DIALOG);
	}
	
	public void showStopSharingDialog(O2FolderItem folderItem) {
		showDialog(new O2StopSharingDialog()
			.withFolderItem(folderItem),
			O2_STOP_SHARING_DIALOG);
	}
	
	/**
	 * Returns the tagged transfer dialog only when its local file is non-null and equal to the
	 * argument; otherwise returns null.
	 */
	private O2TransferDialog getTransferDialog(File localFile) {
		O2TransferDialog transferDialog = (O2TransferDialog)getDialog(O2_TRANSFER_DIALOG);
		if (transferDialog != null) {
			File transferredLocalFile = transferDialog.getLocalFile();
			if (transferredLocalFile != null) {
				if (transferredLocalFile.equals(localFile)) {
					return transferDialog;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same check against the dialog's remote file, using O2File.equals.
	 */
	private O2TransferDialog getTransferDialog(O2File remoteFile) {
		O2TransferDialog transferDialog = (O2TransferDialog)getDialog(O2_TRANSFER_DIALOG);
		if (transferDialog != null) {
			O2File transferredRemoteFile = transferDialog.getRemoteFile();
			if (transferredRemoteFile != null) {
				if (transferredRemoteFile.equals(remoteFile)) {
					return transferDialog;
				}
			}
		}
		return null;
	}
	
	private void dismissTransferDialog() {
		dismissDialog(O2_TRANSFER_DIALOG);
	}
	
	/**
	 * Casts whatever fragment holds the tag; returns null when none does.
	 */
	private DialogFragment getDialog(String tag) {
		return (DialogFragment)fragmentManager.findFragmentByTag(tag);
	}
	
	/**
	 * Removing the old fragment and adding the new one in a single transaction keeps one dialog
	 * per tag. commitAllowingStateLoss lets this run even after the activity has saved its state,
	 * at the cost of the change being lost if that state is restored.
	 */
	public void showDialog(DialogFragment dialog, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DialogFragment oldDialog = getDialog(tag);
		if (oldDialog != null) {
			fragmentTransaction.remove(oldDialog);
		}
		
		fragmentTransaction.add(dialog, tag);		
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Commits only when a fragment is found, so dismissing an absent tag does nothing.
	 */
	public void dismissDialog(String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DialogFragment dialog = getDialog(tag);
		if (dialog != null) {
			fragmentTransaction.remove(dialog);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}
