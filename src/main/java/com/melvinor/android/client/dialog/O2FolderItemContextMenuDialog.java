/*
 * Builds the long-press menu for one folder item and routes the chosen entry to the hosting
 * O2FolderItemsActivity. withFolderItem must set the item before the dialog is created, because
 * onCreateDialog reads its name and type. getMenuItems classifies the item through
 * getFolderItemState, picks one of the label arrays and stores that state in shownState. The click
 * listener then maps the tapped index back through getContextMenuItem and compares the label with
 * the O2Resources constants to pick the activity method or follow-up dialog to call. Each array
 * therefore sets both the display order and the index lookup, so reordering one changes both
 * together.
 */
package com.melvinor.android.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.metadata.O2Cache;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;

import java.util.Arrays;
import java.util.List;

public class O2FolderItemContextMenuDialog extends O2Dialog
{
   /**
    * Each array lists the labels for one state in display order, and a click index is an offset
    * into the same array; for example, index 2 of FOLDER_MENU_ITEMS is RENAME.
    */
   protected static final String[] SPACE_MENU_ITEMS = {O2Resources.OPEN};
   protected static final String[] FOLDER_MENU_ITEMS = {O2Resources.OPEN, O2Resources.RENAME, O2Resources.DELETE};

   protected static final String[] CLOUD_FILE_MENU_ITEMS = {
         O2Resources.OPEN_AFTER_DOWNLOAD, O2Resources.DOWNLOAD, O2Resources.FILE_INFO,
         O2Resources.RENAME, O2Resources.DELETE, O2Resources.WEBLINK_SHARING,
         O2Resources.STOP_SHARING};

   protected static final String[] LOCAL_FILE_MENU_ITEMS = {
         O2Resources.OPEN, O2Resources.FILE_INFO,
         O2Resources.RENAME, O2Resources.DELETE,
         O2Resources.DELETE_LOCAL_FILE, O2Resources.SHARE, O2Resources.WEBLINK_SHARING,
         O2Resources.STOP_SHARING};

   protected static final String[] DIRTY_LOCAL_FILE_MENU_ITEMS = {
         O2Resources.OPEN, O2Resources.UPLOAD, O2Resources.FILE_INFO,
         O2Resources.RENAME, O2Resources.DELETE, O2Resources.DELETE_LOCAL_FILE,
         O2Resources.SHARE, O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING
   };

   /**
    * A file that is mid-transfer gets only the progress entry, so no other action can start from
    * this menu while the transfer runs.
    */
   protected static final String[] IN_PROGRESS_FILE_MENU_ITEMS = {O2Resources.SHOW_PROGRESS};

   protected static final String[] ERROR_CLOUD_FILE_MENU_ITEMS = {
         O2Resources.OPEN_AFTER_DOWNLOAD, O2Resources.DOWNLOAD,
         O2Resources.FILE_INFO, O2Resources.RENAME, O2Resources.DELETE,
         O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING
   };

   protected static final String[] ERROR_LOCAL_FILE_MENU_ITEMS = {
         O2Resources.OPEN, O2Resources.DELETE_LOCAL_FILE, O2Resources.UPLOAD,
         O2Resources.FILE_INFO, O2Resources.RENAME, O2Resources.DELETE,
         O2Resources.WEBLINK_SHARING, O2Resources.STOP_SHARING
   };

   /**
    * Set by withFolderItem and read both when the dialog is built and inside every click, so it
    * must be non-null before the dialog is shown.
    */
   protected O2FolderItem folderItem;

   /**
    * The state whose labels the menu shows, kept by getMenuItems so that a click is read back
    * against those labels even if the file's state changes while the menu is open.
    */
   private FolderItemState shownState;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      AlertDialog dialog;
      DialogInterface.OnClickListener listener;

      super.onCreateDialog(savedInstanceState);
      listener = new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            O2FolderItemsActivity folderItemsActivity;
            String item;

            // The menu is dismissed before the host check, so it closes even when the host is not
            // an O2FolderItemsActivity and the click does nothing else.
            O2FolderItemContextMenuDialog.this.dismiss();
            if(!(activity instanceof O2FolderItemsActivity))
               return;
            folderItemsActivity = (O2FolderItemsActivity)activity;
            // The index is resolved against the array of the state the menu was built for.
            item = getContextMenuItem(which);
            // Labels are matched by equality down this chain, and the first match wins. For
            // example, a LOCAL_FILE item clicked at index 5 gives SHARE and reaches shareFile.
            // Actions that need a file also check the item type before casting to O2File.
            if((item.equals(O2Resources.OPEN) || item.equals(O2Resources.OPEN_AFTER_DOWNLOAD)))
            {
               // Spaces and folders open by starting a new O2FolderItemsActivity with the item
               // under the "parent" extra, while files go to openAfterDownload.
               if((folderItem.getType() == O2FolderItem.Type.O2Folder) ||
                  (folderItem.getType() == O2FolderItem.Type.O2Space))
               {
                  Bundle folderItemBundle = new Bundle();

                  folderItemBundle.putSerializable("parent", folderItem);
                  application.setIsBrowsing(true);
                  startActivity(new Intent(activity, O2FolderItemsActivity.class).putExtras(folderItemBundle));
               }
               else if(folderItem.getType() == O2FolderItem.Type.O2File)
                  folderItemsActivity.openAfterDownload((O2File) folderItem);
            }
            else if(item.equals(O2Resources.DOWNLOAD) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.download((O2File)folderItem, false);
            else if(item.equals(O2Resources.SHOW_PROGRESS) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.getDialogManager().showTransferDialog((O2File) folderItem);
            else if(item.equals(O2Resources.RENAME))
               folderItemsActivity.getDialogManager().showRenameDialog(folderItem);
            else if(item.equals(O2Resources.DELETE))
               folderItemsActivity.getDialogManager().showDeleteDialog(folderItem);
            else if(item.equals(O2Resources.DELETE_LOCAL_FILE) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.deleteLocalFile((O2File)folderItem);
            else if(item.equals(O2Resources.SHARE) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.shareFile((O2File)folderItem);
            else if(item.equals(O2Resources.DOWNLOAD) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.download((O2File)folderItem, false);
            else if(item.equals(O2Resources.UPLOAD) && folderItem.getType() == O2FolderItem.Type.O2File)
               folderItemsActivity.upload((O2File)folderItem);
            else if(item.equals(O2Resources.WEBLINK_SHARING))
               folderItemsActivity.startShareLinkActivity(folderItem);
            else if(item.equals(O2Resources.STOP_SHARING))
               folderItemsActivity.onClickStopSharing(folderItem);
            else if(item.equals(O2Resources.FILE_INFO))
               folderItemsActivity.openFileInfo((O2File)folderItem);
         }
      };
      // The state that decides which labels are shown here is kept, and getContextMenuItem reads a
      // click index back against it.
      dialog = new AlertDialog.Builder(getActivity())
         .setItems(getMenuItems().toArray(new String[0]), listener)
         .setTitle(folderItem.getName())
         .create();
      // Touches outside the menu no longer close it, so a stray tap cannot dismiss it without a
      // choice.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   /**
    * Stores the item and returns this, so the call can be chained where the dialog is created and
    * shown.
    */
   public O2FolderItemContextMenuDialog withFolderItem(O2FolderItem folderItem)
   {
      this.folderItem = folderItem;
      return this;
   }

   /**
    * States that select a label array. getMenuItems and getContextMenuItem both switch on this
    * enum, so a state without a case in each falls back to the cloud file labels.
    */
   private enum FolderItemState {SPACE, FOLDER, FOLDER_WITH_EXTERNAL_FILE, CLOUD_FILE, LOCAL_FILE, DIRTY_LOCAL_FILE, IN_PROGRESS_FILE, ERROR_CLOUD_FILE, ERROR_LOCAL_FILE}

   /**
    * Spaces and folders are classified by type alone. Any other item is cast to O2File and
    * classified by its state in the application cache: TRANSFERRING, DIRTY and LOCAL each map to
    * their own state, and every other cache state maps to CLOUD_FILE.
    */
   private FolderItemState getFolderItemState(O2FolderItem folderItem)
   {
      O2Cache.FileState fileState;

      if(folderItem.getType() == O2FolderItem.Type.O2Space)
         return FolderItemState.SPACE;
      else if(folderItem.getType() == O2FolderItem.Type.O2Folder)
         return FolderItemState.FOLDER;
      fileState = application.getCache().getFileDetails((O2File)folderItem).getState();
      switch(fileState)
      {
         case TRANSFERRING:
            return FolderItemState.IN_PROGRESS_FILE;
         case DIRTY:
            return FolderItemState.DIRTY_LOCAL_FILE;
         case LOCAL:
            return FolderItemState.LOCAL_FILE;
         default:
            return FolderItemState.CLOUD_FILE;
      }
   }

   /**
    * Assigns shownState as a side effect before returning. A second call re-reads the cache and
    * can change which array later clicks are resolved against. Arrays.asList gives a fixed-size
    * view over the shared static array, so writing to the list would change the labels for every
    * instance.
    */
   private List<String> getMenuItems()
   {
      List<String> list;
      switch(shownState = getFolderItemState(folderItem))
      {
         case CLOUD_FILE:
            list = Arrays.asList(CLOUD_FILE_MENU_ITEMS);
            break;
         case SPACE:
            list = Arrays.asList(SPACE_MENU_ITEMS);
            break;
         case FOLDER:
            list = Arrays.asList(FOLDER_MENU_ITEMS);
            break;
         case LOCAL_FILE:
            list = Arrays.asList(LOCAL_FILE_MENU_ITEMS);
            break;
         case DIRTY_LOCAL_FILE:
            list = Arrays.asList(DIRTY_LOCAL_FILE_MENU_ITEMS);
            break;
         case IN_PROGRESS_FILE:
            list = Arrays.asList(IN_PROGRESS_FILE_MENU_ITEMS);
            break;
         case ERROR_CLOUD_FILE:
            list = Arrays.asList(ERROR_CLOUD_FILE_MENU_ITEMS);
            break;
         case ERROR_LOCAL_FILE:
            list = Arrays.asList(ERROR_LOCAL_FILE_MENU_ITEMS);
            break;
         default:
            list = Arrays.asList(CLOUD_FILE_MENU_ITEMS);
            break;
      }
      return list;
   }

   /**
    * Maps a click index to its label in the menu shown. A state with no case of its own uses the
    * cloud file array, the same fallback as getMenuItems.
    */
   private String getContextMenuItem(int which)
   {
      switch(shownState)
      {
         case SPACE:
            return SPACE_MENU_ITEMS[which];
         case FOLDER:
            return FOLDER_MENU_ITEMS[which];
         case CLOUD_FILE:
            return CLOUD_FILE_MENU_ITEMS[which];
         case LOCAL_FILE:
            return LOCAL_FILE_MENU_ITEMS[which];
         case DIRTY_LOCAL_FILE:
            return DIRTY_LOCAL_FILE_MENU_ITEMS[which];
         case IN_PROGRESS_FILE:
            return IN_PROGRESS_FILE_MENU_ITEMS[which];
         case ERROR_CLOUD_FILE:
            return ERROR_CLOUD_FILE_MENU_ITEMS[which];
         case ERROR_LOCAL_FILE:
            return ERROR_LOCAL_FILE_MENU_ITEMS[which];
         default:
            return CLOUD_FILE_MENU_ITEMS[which];
      }
   }
}
