/*
 * Helper for Honeycomb and later that works through the native action bar. It keeps the Menu from
 * onCreateOptionsMenu so the refresh item can be toggled later. It wires the home icon view to
 * handleIconPress and swaps that icon between online and offline drawables. The refresh spinner is
 * an inflated progress view placed as the refresh item's action view, and its state is read back
 * from whether an action view is set. Menu-based calls do nothing until onCreateOptionsMenu has
 * stored the menu.
 */
package com.melvinor.android.client.actionbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.melvinor.android.client.OxygenV2.R;

public class O2ActionHelperHC extends O2ActionHelper {
   /**
    * Null until onCreateOptionsMenu runs, so refresh get and set are no-ops before then.
    */
   private Menu menu;
   /**
    * Inflated on the first refresh and then reused for every later toggle.
    */
   private View refreshIndeterminateProgressView = null;
   
   protected O2ActionHelperHC(Activity activity) {
      super(activity);
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.menu = menu;
      return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // find the Action Bar home ImageView and set its onClickListener
      ImageView homeIcon = (ImageView)activity.findViewById(android.R.id.home);
      // findViewById returns null when no view with the home id is in the hierarchy, so the
      // listener is attached only when the icon exists.
      if(homeIcon != null) {
         homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               handleIconPress();
            }
         });
      }
      return super.onPrepareOptionsMenu(menu);
   }
   
   @Override
   public void setOnline(Boolean state) {
      ImageView homeIcon = (ImageView)activity.findViewById(android.R.id.home);
      if(homeIcon != null) {
         // state is unboxed here, so callers must pass a non-null Boolean.
         if(state) {
            // Going online also re-attaches the click listener. In the offline branch only the
            // image changes.
            homeIcon.setImageResource(R.drawable.ic_action_o);
            // find the Action Bar home ImageView and set its onClickListener
            homeIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  handleIconPress();
               }
            });
         }
         else homeIcon.setImageResource(R.drawable.ic_action_o_offline);
      }
   }
   
   @Override
   public boolean getRefreshActionItemState() {
      if(menu != null) {
         MenuItem refreshItem = menu.findItem(R.id.refresh);
         if(refreshItem != null) {
            // Refreshing while the progress view stands in for the item's icon.
            return refreshItem.getActionView() != null;
         }
      }
      return false;
   }
   
   @Override
   public void setRefreshActionItemState(boolean refreshing) {
      if(menu != null) {
         MenuItem refreshItem = menu.findItem(R.id.refresh);
         if(refreshItem != null) {
            if(refreshing) {
               if(refreshIndeterminateProgressView == null) {
                  // Uses the context from getActionBarThemedContext so subclasses can style the
                  // spinner to match the bar.
                  LayoutInflater inflater = (LayoutInflater) getActionBarThemedContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  // A null parent means the view takes no layout params from a container before it
                  // becomes the action view.
                  refreshIndeterminateProgressView = inflater.inflate(R.layout.actionbar_indeterminate_progress, null);
               }
               refreshItem.setActionView(refreshIndeterminateProgressView);
            }
            else {
               // Clearing the action view brings back the item's icon, and
               // getRefreshActionItemState then returns false.
               refreshItem.setActionView(null);
            }
         }
      }
   }
   
   /**
    * Plain activity context here; the ICS subclass supplies the action bar's themed context.
    */
   protected Context getActionBarThemedContext() {
      return activity;
   }
   
   @Override
   public void setMenuItemFocus(int menuId, Boolean state) {
   }
}
