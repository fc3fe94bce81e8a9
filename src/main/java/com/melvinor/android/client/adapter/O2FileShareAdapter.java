/*
 * Folder-items adapter for choosing a share target. Spaces and plain folders are enabled rows,
 * while files are shown dimmed and cannot be clicked. getView switches on the item type: spaces
 * get the shared-folder icon, plain folders the ordinary folder icon, and files a half-transparent
 * icon with name and size.
 */
package com.melvinor.android.client.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2Folder;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.O2Space;

public class O2FileShareAdapter extends O2FolderItemsAdapter {
   public O2FileShareAdapter(O2Activity activity) {
      super(activity);
   }
   
   @Override
   public boolean areAllItemsEnabled() {
      // File rows are disabled by isEnabled.
      return false;
   }

   @Override
   public boolean isEnabled(int position) {
      /**
      files can't be shared. disable them.
       */
      return getItem(position).getType() != O2FolderItem.Type.O2File;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      O2FolderItem item = getItem(position);

      if(item != null) {
         switch(item.getType()) {
            case O2Space:
               O2Space space = (O2Space)item;
               // folderHolder's scope is the whole switch block, so the O2Folder case below
               // assigns this same variable.
               FolderViewHolder folderHolder;
               if(convertView == null) {
                  // Spaces and folders share the folder layout, so both bind through a
                  // FolderViewHolder.
                  convertView = layoutInflater.inflate(R.layout.o2_file_browser_adapter_folder, null);
                  folderHolder = new FolderViewHolder(convertView);
                  convertView.setTag(folderHolder);
               }
               else folderHolder = (FolderViewHolder)convertView.getTag();

               folderHolder.setName(space.getName())
                     .setFolderIcon(O2Resources.SHARED_FOLDER_ICON);
               break;
            case O2Folder:
               O2Folder plainFolder = (O2Folder)item;
               if(convertView == null) {
                  convertView = layoutInflater.inflate(R.layout.o2_file_browser_adapter_folder, null);
                  folderHolder = new FolderViewHolder(convertView);
                  convertView.setTag(folderHolder);
               }
               else folderHolder = (FolderViewHolder)convertView.getTag();

               folderHolder.setName(plainFolder.getName())
                     .setFolderIcon(O2Resources.FOLDER_ICON);
               break;
            case O2File:
               O2File file = (O2File)item;
               FileViewHolder fileHolder;
               if(convertView == null) {
                  // Files use a share-specific layout rather than the folder-items file row.
                  convertView = layoutInflater.inflate(R.layout.o2_file_share_adapter_file, null);
                  fileHolder = new FileViewHolder(convertView);
                  convertView.setTag(fileHolder);
               }
               else fileHolder = (FileViewHolder)convertView.getTag();

               Drawable fileIcon = getIcon(file);
               // Alpha 128 out of 255 draws the icon at about half opacity, marking the file as
               // unselectable.
               fileIcon.setAlpha(128);

               fileHolder.setName(file.getName())
                     .setSize(O2Utility.calculateSizeReturnInIntFormat(file.getLength()))
                     .setIcon(fileIcon);
               break;
         }
      }
      return convertView;
   }
}
