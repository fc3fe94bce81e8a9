/*
 * Adapter listing local File objects for browsing, with folders first and each group in
 * case-insensitive name order. It keeps its own list, and sorting happens whenever items are
 * added. It declares two row types, folder and file, so a recycled view handed back to getView
 * always carries the matching holder. File rows show a size string built from the byte length and
 * a thumbnail from O2Android.
 */
package com.melvinor.android.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.android.client.utility.O2Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class O2FileBrowserAdapter extends ArrayAdapter<File> {
   protected FragmentActivity activity;
   protected LayoutInflater fileBrowserInflater;
   /**
    * Backing list for all reads and writes; the superclass storage is unused.
    */
   protected List<File> files;

   public O2FileBrowserAdapter(FragmentActivity activity) {
      /**
      0 is passed as a placeholder resource id; the views are inflated in getView
      */
      super(activity.getApplicationContext(), 0);
      this.activity = activity;
      this.fileBrowserInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      files = new ArrayList<File>();
   }

   @Override
   public void addAll(File... files) {
      // A null array is ignored and the list stays as it was.
      if(files != null) {
         this.files.addAll(Arrays.asList(files));
         // folders first, then ordered by name
         Collections.sort(this.files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
               // Same kind compares names ignoring case; mixed kinds put the directory first. For
               // example, folder "zeta" comes before file "alpha.txt", and file "Beta" comes after
               // file "alpha".
               if((file1.isDirectory() && file2.isDirectory()) || (!file1.isDirectory() && !file2.isDirectory())) {
                  return file1.getName().compareToIgnoreCase(file2.getName());
               }
               else return (file1.isDirectory())?-1:1;
            }
         });
      }
   }

   @Override
   public void add(File file) {
      files.add(file);
      // The whole list is re-sorted after each single insert, so order holds however items arrive.
      Collections.sort(files, new Comparator<File>() {
         @Override
         public int compare(File file1, File file2) {
            if((file1.isFile() && file2.isFile()) || (file1.isDirectory() && file2.isDirectory())) {
               return file1.getName().compareToIgnoreCase(file2.getName());
            }
            else return (file1.isDirectory())?-1:1;
         }
      });
      // Notifies so an attached list redraws with the new order.
      notifyDataSetChanged();
   }

   @Override
   public void remove(File file) {
      // Matches by File.equals, which compares paths, and removes the first match.
      files.remove(file);
      notifyDataSetChanged();
   }

   public void refreshView() {
      notifyDataSetChanged();
   }

   @Override
   public void clear() {
      files.clear();
   }

   @Override
   public int getViewTypeCount() {
      // Type 0 is folders and type 1 is files, matching getItemViewType.
      return 2;
   }

   @Override
   public int getCount() {
      return files.size();
   }

   @Override
   public File getItem(int position) {
      return files.get(position);
   }

   @Override
   public int getItemViewType(int position) {
      File file = getItem(position);
      // Must agree with the isDirectory branch in getView; otherwise a recycled view's tag would
      // be cast to the wrong holder.
      return file.isDirectory()?0:1;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      File item = getItem(position);

      if(item != null) {
         /**
         The different types are folders and files. Both are handled differently. The value returned from
         getItemViewType() lets the ArrayAdapter know which type is appropriate.
          */
         if(item.isDirectory()) {
            FolderViewHolder folderHolder;
            // Because of the per-type split, a non-null convertView here was built as a folder
            // row.
            if(convertView == null) {
               convertView = fileBrowserInflater.inflate(R.layout.o2_file_browser_adapter_folder, null);
               folderHolder = new FolderViewHolder(convertView);
               convertView.setTag(folderHolder);
            }
            else folderHolder = (FolderViewHolder)convertView.getTag();

            folderHolder.setName(item.getName())
                  .setIcon(O2Resources.FOLDER_ICON);
         }
         else {
            FileViewHolder fileHolder;
            if(convertView == null) {
               // File rows reuse the folder-items file layout, which must contain the file_name,
               // file_size and file_icon views.
               convertView = fileBrowserInflater.inflate(R.layout.o2_folder_items_adapter_file, null);
               fileHolder = new FileViewHolder(convertView);
               convertView.setTag(fileHolder);
            }
            else fileHolder = (FileViewHolder)convertView.getTag();

            // The size is formatted from item.length() in bytes. The thumbnail is built from the
            // activity and the file.
            fileHolder.setName(item.getName())
                  .setSize(O2Utility.calculateSizeReturnInIntFormat(item.length()))
                  .setIcon(O2Android.getThumbnail(activity, item));
         }
      }
      return convertView;
   }

   /**
    * Holder caching the three child views of a file row, with chained setters.
    */
   static class FileViewHolder {
      TextView fileNameView;
      TextView fileSizeView;
      ImageView fileIcon;

      FileViewHolder(View view) {
         fileNameView = (TextView)view.findViewById(R.id.file_name);
         fileSizeView = (TextView)view.findViewById(R.id.file_size);
         fileIcon = (ImageView)view.findViewById(R.id.file_icon);
      }

      FileViewHolder setName(String fileName) {
         fileNameView.setText(fileName);
         return this;
      }

      FileViewHolder setSize(String fileSize) {
         fileSizeView.setText(fileSize);
         return this;
      }

      FileViewHolder setIcon(Drawable fileIconDrawable) {
         fileIcon.setImageDrawable(fileIconDrawable);
         return this;
      }

   }

   /**
    * Holder caching the name and icon views of a folder row.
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

      FolderViewHolder setIcon(Drawable folderIconDrawable) {
         folderIconView.setImageDrawable(folderIconDrawable);
         return this;
      }
   }
}
