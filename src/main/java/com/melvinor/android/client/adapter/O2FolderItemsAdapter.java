/*
 * Lists one folder level's spaces, folders and files in a ListView from its own backing list
 * rather than ArrayAdapter's. Every change (addAll, add, remove, clear) edits that list, sorts it
 * again when items come in, and calls notifyDataSetChanged, so the view reads getCount and getItem
 * afresh. getView picks one of two row layouts by item type and fills it through a view holder
 * kept in the row's tag. File rows also show a size, a modified line, an app icon and a state icon
 * asked of the application's cache on every bind.
 */
package com.melvinor.android.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over the items of one folder level. It keeps its own list, sorted with spaces and folders
 * before files and each group by name, ignoring case.
 */
public class O2FolderItemsAdapter extends ArrayAdapter<O2FolderItem> {
   /**
    * Any file compares greater than any non-file, so files sink to the end. Spaces and folders are
    * not split and interleave by name. Example: [b.txt (file), Zeta (folder), alpha (space)] sorts
    * to alpha, Zeta, b.txt.
    */
   protected static final Comparator<O2FolderItem> FOLDERS_FIRST = new Comparator<O2FolderItem>() {
      @Override
      public int compare(O2FolderItem item1, O2FolderItem item2) {
         boolean isFile1 = item1.getType() == O2FolderItem.Type.O2File;
         boolean isFile2 = item2.getType() == O2FolderItem.Type.O2File;
         if(isFile1 == isFile2) {
            // Ignoring case puts "apple" before "Banana", which plain compareTo would reverse
            // because upper case sorts first. Equal names return 0, and Collections.sort is
            // stable, so their previous order is kept.
            return item1.getName().compareToIgnoreCase(item2.getName());
         }
         else return isFile1?1:-1;
      }
   };

   /**
    * Kept as the activity rather than the application context given to super, because getStateIcon
    * reaches the application's cache through it and getIcon passes it to O2Android.
    */
   protected O2Activity activity;
   protected LayoutInflater layoutInflater;
   /**
    * The only data the adapter serves. ArrayAdapter's own list stays empty, so changes must go
    * through the overrides below, and inherited methods such as insert or getPosition see no
    * items.
    */
   protected List<O2FolderItem> folderItems = new ArrayList<O2FolderItem>();

   public O2FolderItemsAdapter(O2Activity activity) {
      /**
      0 is passed as a placeholder resource id; the views are inflated in getView
      */
      super(activity.getApplicationContext(), 0);
      this.activity = activity;
      this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public void addAll(Collection<? extends O2FolderItem> folderItems) {
      this.folderItems.addAll(folderItems);
      // The whole list is sorted again on each call, so the order rule holds whatever order the
      // items arrive in. One addAll costs a single sort, where many add calls cost one sort each.
      Collections.sort(this.folderItems, FOLDERS_FIRST);
      notifyDataSetChanged();
   }

   @Override
   public void add(O2FolderItem folderItem) {
      folderItems.add(folderItem);
      Collections.sort(folderItems, FOLDERS_FIRST);
      notifyDataSetChanged();
   }

   /**
    * Removes by ID rather than by instance: a reload replaces the instances, while callers may
    * still hold the item they got before it.
    */
   @Override
   public void remove(O2FolderItem folderItem) {
      Iterator<O2FolderItem> iterator = folderItems.iterator();
      while(iterator.hasNext()) {
         // Only the first match goes. An ID listed twice keeps its other entry, and an unknown ID
         // leaves the list unchanged but still triggers a redraw.
         if(iterator.next().getID().equals(folderItem.getID())) {
            iterator.remove();
            break;
         }
      }
      notifyDataSetChanged();
   }

   /**
   redraws the rows, so each file's cache state icon follows the cache, without changing the items.
    */
   public void refreshView() {
      notifyDataSetChanged();
   }

   @Override
   public void clear() {
      folderItems.clear();
      notifyDataSetChanged();
   }

   /**
    * Names are compared exactly, as the server reports them.
    */
   public boolean hasFileOrFolder(String name) {
      // The whole name list is rebuilt on each call, so every check is linear in the number of
      // items.
      return getFolderItemNames().contains(name);
   }

   /**
    * The names of every listed space, folder and file, in list order.
    */
   public List<String> getFolderItemNames() {
      List<String> names = new ArrayList<String>();
      for(O2FolderItem folderItem : folderItems) {
         names.add(folderItem.getName());
      }
      return names;
   }

   /**
    * Two row layouts, so a recycled view is only offered to rows of its own type: 0 for spaces
    * and folders, 1 for files. Subclasses keep the same split.
    */
   @Override
   public int getViewTypeCount() {
      return 2;
   }

   @Override
   public int getItemViewType(int position) {
      // This must agree with getView's branch: both send only O2File items to the file layout. A
      // recycled row is therefore only offered to an item of its own kind, and its tag always
      // holds the matching holder.
      return getItem(position).getType() == O2FolderItem.Type.O2File?1:0;
   }

   @Override
   public int getCount() {
      return folderItems.size();
   }

   @Override
   public O2FolderItem getItem(int position) {
      return folderItems.get(position);
   }

   /**
    * The icon of the application that opens this type of file, or the blank file icon.
    */
   protected Drawable getIcon(O2File file) {
      return O2Android.getIcon(activity, file.getName());
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      O2FolderItem item = getItem(position);

      if(item != null) {
         // Everything that is not a file, spaces included, uses the folder row. Only the icon
         // tells a space from a folder.
         if(item.getType() != O2FolderItem.Type.O2File) {
            FolderViewHolder folderHolder;
            if(convertView == null) {
               // The holder stored in the tag lets a recycled row skip these findViewById calls on
               // later binds.
               convertView = layoutInflater.inflate(R.layout.o2_folder_items_adapter_folder, null);
               folderHolder = new FolderViewHolder(convertView);
               convertView.setTag(folderHolder);
            }
            else folderHolder = (FolderViewHolder)convertView.getTag();

            // Both fields are set on every bind, because a recycled row may still show the other
            // kind of folder and its name.
            folderHolder.setName(item.getName())
                  .setFolderIcon(item.getType() == O2FolderItem.Type.O2Space?O2Resources.SHARED_FOLDER_ICON:O2Resources.FOLDER_ICON);
         }
         else {
            O2File file = (O2File)item;
            // A non-null convertView here always came from the file layout, because
            // getItemViewType keeps the two kinds apart.
            FileViewHolder fileHolder;
            if(convertView == null) {
               convertView = layoutInflater.inflate(R.layout.o2_folder_items_adapter_file, null);
               fileHolder = new FileViewHolder(convertView);
               convertView.setTag(fileHolder);
            }
            else fileHolder = (FileViewHolder)convertView.getTag();

            // Uses the default locale and time zone, as the file info screen does.
            String modifiedTime = new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(file.getLastModifiedTime()));
            // A null or empty modifier falls back to the text that shows only the time.
            String modifiedBy = file.getLastModifiedBy();

            // MODIFIED_TIME takes the time alone and MODIFIED_BY_TIME the modifier, then the time.
            // The time pattern gives an abbreviated month, day, four-digit year and a 12-hour
            // clock with AM or PM.
            fileHolder.setName(file.getName())
                  .setSize(O2Utility.calculateSizeReturnInIntFormat(file.getLength()))
                  .setModified(modifiedBy == null || modifiedBy.length() == 0?String.format(O2Resources.MODIFIED_TIME, modifiedTime):String.format(O2Resources.MODIFIED_BY_TIME, modifiedBy, modifiedTime))
                  .setIcon(getIcon(file))
                  .setStateIcon(getStateIcon(file));
         }
      }
      return convertView;
   }

   /**
    * A file only in the cloud gets no state icon.
    */
   protected Drawable getStateIcon(O2File file) {
      // The cache is asked afresh on every bind. CLOUD and any other unlisted state return null,
      // and setImageDrawable(null) also clears the icon a recycled row still shows.
      switch(((O2Application)activity.getApplication()).getCache().getFileDetails(file).getState()) {
         case LOCAL: return O2Resources.GOOD_FILE_ICON;
         case DIRTY: return O2Resources.DIRTY_FILE_ICON;
         case TRANSFERRING: return O2Resources.SYNCING_FILE_ICON;
         case ERROR: return O2Resources.ALERT_FILE_ICON;
         default: return null;
      }
   }

   /**
    * Caches the row's child views; the setters return this so calls can be chained. Views a row
    * layout lacks stay null, and their setters must not be called for it.
    */
   static class FileViewHolder {
      TextView fileNameView;
      TextView fileSizeView;
      TextView fileModifiedView;
      ImageView fileIcon;
      ImageView fileStateIcon;

      FileViewHolder(View view) {
         fileNameView = (TextView)view.findViewById(R.id.file_name);
         fileSizeView = (TextView)view.findViewById(R.id.file_size);
         fileModifiedView = (TextView)view.findViewById(R.id.modified_time);
         fileIcon = (ImageView)view.findViewById(R.id.file_icon);
         fileStateIcon = (ImageView)view.findViewById(R.id.file_status);
      }

      FileViewHolder setName(String fileName) {
         fileNameView.setText(fileName);
         return this;
      }

      FileViewHolder setSize(String fileSize) {
         fileSizeView.setText(fileSize);
         return this;
      }

      FileViewHolder setModified(String modified) {
         fileModifiedView.setText(modified);
         return this;
      }

      FileViewHolder setIcon(Drawable fileIconDrawable) {
         fileIcon.setImageDrawable(fileIconDrawable);
         return this;
      }

      FileViewHolder setStateIcon(Drawable stateIconDrawable) {
         fileStateIcon.setImageDrawable(stateIconDrawable);
         return this;
      }
   }

   /**
    * Same pattern as FileViewHolder, for the folder row's name and icon.
    */
   static class FolderViewHolder {
      TextView folderNameView;
      ImageView folderIconView;

      FolderViewHolder(View view) {
         folderNameView = (TextView)view.findViewById(R.id.folder_name);
         folderIconView = (ImageView)view.findViewById(R.id.folder_icon);
      }

      FolderViewHolder setName(String folderName) {
         folderNameView.setText(folderName);
         return this;
      }

      FolderViewHolder setFolderIcon(Drawable folderIconDrawable) {
         folderIconView.setImageDrawable(folderIconDrawable);
         return this;
      }
   }
}
