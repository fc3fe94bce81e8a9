/*
 * Draws a custom title bar on devices without a native action bar, for the activity passed in.
 * onCreate asks the window for a custom title, and onPostCreate swaps in the compat layout, wires
 * the home icon and copies in the current title. After that, each setter and
 * getRefreshActionItemState looks its view up by id every time it runs. When a view is missing,
 * those lookups do nothing or report false, so calls made before onPostCreate are harmless.
 */
package com.melvinor.android.client.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.R;

/**
 * Pre-Honeycomb helper: the window's custom title is the compat bar of R.layout.actionbar_compat,
 * which holds the home icon (android.R.id.home), the title and the refresh progress indicator.
 * Refresh itself stays in the options menu.
 */
public class O2ActionHelperBase extends O2ActionHelper {
   
   protected O2ActionHelperBase(Activity activity) {
      super(activity);
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Must be requested before the activity sets its content view.
      activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
   }
   
   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      // This only takes effect because onCreate requested FEATURE_CUSTOM_TITLE, and it must come
      // before the lookups below, which find views inside this layout.
      activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
      activity.findViewById(android.R.id.home).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            handleIconPress();
         }
      });
      // A title set in onCreate came before the bar existed.
      onTitleChanged(activity.getTitle(), 0);
   }
   
   @Override
   public void onTitleChanged(CharSequence title, int color) {
      TextView titleView = (TextView)activity.findViewById(R.id.actionbar_compat_title);
      // The color argument is ignored; only the text reaches the bar.
      if(titleView != null) titleView.setText(title);
   }
   
   @Override
   public void setOnline(Boolean state) {
      ImageView homeIcon = (ImageView)activity.findViewById(android.R.id.home);
      // state must not be null, since the conditional unboxes it. True shows the normal icon and
      // false the offline one.
      if(homeIcon != null) homeIcon.setImageResource(state?R.drawable.ic_action_o:R.drawable.ic_action_o_offline);
   }
   
   @Override
   public boolean getRefreshActionItemState() {
      View progress = activity.findViewById(R.id.actionbar_compat_item_refresh_progress);
      // The state is read back from the indicator's visibility, so it always matches the last
      // setRefreshActionItemState call. Without the view it reports false.
      return progress != null && progress.getVisibility() == View.VISIBLE;
   }
   
   @Override
   public void setRefreshActionItemState(boolean refreshing) {
      View progress = activity.findViewById(R.id.actionbar_compat_item_refresh_progress);
      // GONE rather than INVISIBLE, so the hidden indicator takes no room in the bar.
      if(progress != null) progress.setVisibility(refreshing?View.VISIBLE:View.GONE);
   }
   
   /**
    * The compat bar has no menu items to focus, so this does nothing here.
    */
   @Override
   public void setMenuItemFocus(int menuId, Boolean state) {
   }
}
