/*
 * Chooses an action-bar helper for the running platform and defines the hooks an activity forwards
 * to it. It also declares abstract operations for the online indicator, the refresh spinner and
 * menu focus. createInstance returns the ICS subclass on API 14 and up, the Honeycomb subclass on
 * 11 to 13, and the base class below that. The shared handleIconPress decides what a tap on the
 * home icon does, based on the concrete type of the host activity.
 */
package com.melvinor.android.client.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.melvinor.android.client.OxygenV2.O2FileBrowserActivity;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2InitialLoadActivity;
import com.melvinor.android.client.OxygenV2.O2SessionActivity;

public abstract class O2ActionHelper {
   public static O2ActionHelper createInstance(Activity activity) {
      // Checks run from the newest level down, because an ICS device also passes the Honeycomb
      // test and would otherwise get the less specific helper.
      if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) return new O2ActionHelperICS(activity);
      else if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) return new O2ActionHelperHC(activity);
      else return new O2ActionHelperBase(activity);
   }
   
   /**
    * Host activity that subclasses use to look up views, start intents and finish.
    */
   protected Activity activity;
   
   protected O2ActionHelper(Activity activity) {
      this.activity = activity;
   }
   
   public void onCreate(Bundle savedInstanceState) {}
   public void onPostCreate(Bundle savedInstanceState) {}
   /**
    * Returning true lets the menu be displayed; subclasses call this after their own work.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      return true;
   }
   
   public boolean onPrepareOptionsMenu(Menu menu) {
      return true;
   }
   
   public void onTitleChanged(CharSequence title, int color) {}
   /**
    * Default passes the activity's inflater through unchanged.
    */
   public MenuInflater getMenuInflater(MenuInflater superMenuInflater) { return superMenuInflater; }
   
   
   public abstract void setOnline(Boolean state);
   
   public abstract void setRefreshActionItemState(boolean refreshing);
   public abstract boolean getRefreshActionItemState();
   
   public abstract void setMenuItemFocus(int menuItemId, Boolean state);
   
   /**
    * Initial load opens a web page through any app that handles ACTION_VIEW. The file browser
    * steps back. A folder-items screen at its root, the initial load screen and the session screen
    * stay put. Every other live activity finishes.
    */
   protected void handleIconPress() {
      if(activity instanceof O2InitialLoadActivity) {
         activity.startActivity(new Intent(Intent.ACTION_VIEW,
               Uri.parse("https://vendor.example/")));
      }
      else if(activity != null && !activity.isFinishing()) {
         if(activity instanceof O2FileBrowserActivity)
            ((O2FileBrowserActivity) activity).goBack();
         /**
         if the activity is at the top most folder of the current space, stay there else go above a
         level; the O key is disabled for the initial load and session activities
          */
         else if((!(activity instanceof O2FolderItemsActivity)
               || !((O2FolderItemsActivity) activity).isAtRootLevel())
               && !(activity instanceof O2InitialLoadActivity)
               && !(activity instanceof O2SessionActivity)) {
            // Finishing pops this screen so the previous one in the back stack shows.
            activity.finish();
         }
      }
   }
}
