/*
 * Reuses the Honeycomb helper but inflates the refresh spinner with the action bar's themed
 * context.
 */
package com.melvinor.android.client.actionbar;

import android.app.Activity;
import android.content.Context;

public class O2ActionHelperICS extends O2ActionHelperHC {
   
   protected O2ActionHelperICS(Activity activity) {
      super(activity);
   }

   @Override
   protected Context getActionBarThemedContext() {
      return activity.getActionBar().getThemedContext();
   }

}
