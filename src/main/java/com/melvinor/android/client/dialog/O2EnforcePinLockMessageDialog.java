/*
 * Fills the inherited title, message and button text fields and returns this, so the dialog is
 * built in one chained call before it is shown.
 */
package com.melvinor.android.client.dialog;

import com.melvinor.android.client.utility.O2Resources;

/**
 * PIN lock notice from the server's policy: the given message under the enforce PIN lock title,
 * with an OK button that only closes the dialog.
 */
public class O2EnforcePinLockMessageDialog extends O2MessageInfoDialog
{
   public O2EnforcePinLockMessageDialog withCustomMessage(String message)
   {
      this.title = O2Resources.ENFORCE_PIN_LOCK_TITLE;
      this.message = message;
      this.okButtonText = O2Resources.OK;
      return this;
   }
}
