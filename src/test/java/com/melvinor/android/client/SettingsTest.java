/*
 * Exercises the settings screen and the PIN-lock screen under Robolectric against the storage
 * server, which each test starts on its default port and stops afterwards together with the app's
 * updater. Tests reach settings through the options menu of a signed-in folder list and drive
 * lists and dialogs through O2Host. They check outcomes through list names, dialog texts, toasts,
 * cache files and the security manager.
 */
package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2SetPINLockActivity;
import com.melvinor.android.client.OxygenV2.O2SettingsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2File;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startStandIn() throws Exception {
        StorageStub.start(StorageStub.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        // O2Host.stop ends both the app's metadata updater and the server, so neither carries over
        // into the next test.
        O2Host.stop();
    }

    @Test
    public void settingsFromTheMenuOfferSetPinLockAndClearCache() throws Exception {
        O2SettingsActivity settings = openSettings(O2Host.signIn("alice", "alice-pass"));
        // The list must hold exactly these two entries, in this order.
        assertEquals(Arrays.asList(O2Resources.SET_PIN_LOCK, O2Resources.CLEAR_CACHE), O2Host.names(settings));
    }

    @Test
    public void clearCacheDeletesTheDownloadedFileAfterTheWarning() throws Exception {
        O2FolderItemsActivity space = O2Host.openSpace("Alice's Space");
        O2File notes = (O2File) O2Host.item(space, "notes.txt");
        O2Host.download(space, notes);
        File encrypted = O2Host.application().getCache().getFileDetails(notes).getEncryptedFile();
        // The download helper already waits for the encrypted copy; the extra wait is for the row
        // to show a local state icon, so the later null check reflects the clearing rather than an
        // icon that was never drawn.
        O2Host.waitFor("the encrypted copy", () -> encrypted.exists() && O2Host.stateIcon(space, "notes.txt") != null);

        O2SettingsActivity settings = openSettings(space);
        O2Host.tap(settings, O2Resources.CLEAR_CACHE);
        AlertDialog warning = O2Host.alertDialog(settings, "O2ClearCacheDialog");
        assertEquals(O2Resources.CLEAR_CACHE_WARNING,
                ((TextView) warning.findViewById(R.id.alert_dialog_message)).getText().toString());
        // Confirming with the positive button starts the clearing, and the wait then watches the
        // encrypted file disappear.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the cache cleared", () -> !encrypted.exists());
        // the row drawn again (as on the return to the list) shows no local state icon
        assertNull(O2Host.stateIcon(space, "notes.txt"));
    }

    @Test
    public void aValidPinGoesToStorePin() throws Exception {
        O2SettingsActivity settings = openSettings(O2Host.signIn("alice", "alice-pass"));
        O2Host.tap(settings, O2Resources.SET_PIN_LOCK);
        O2SetPINLockActivity setPin = O2Host.follow(O2SetPINLockActivity.class);
        assertEquals(O2Resources.SET_PIN_LOCK, setPin.getTitle().toString());
        // The same six letters and digits twice, so the PIN passes the checks that the refusal
        // test exercises.
        enterPin(setPin, "secret1", "secret1");
        assertTrue(setPin.isFinishing());
        assertEquals(O2Resources.PIN_SET, ShadowToast.getTextOfLatestToast());
        // O2Security.PASSWORD_KEY_ALGORITHM (hidden, left as it is) names no SecretKeyFactory: storePin
        // derives no key from the PIN, so it stores nothing and no PIN lock is active
        assertFalse(((O2Application) setPin.getApplication()).getSecurityManager().isPinActive());
    }

    @Test
    public void anEnforcedPinOpensSetPinLockWithTheWarning() throws Exception {
        // This account's sign-in is expected to lead on to the PIN screen, whose warning dialog
        // the test then waits for.
        O2Host.signIn("bob", "bob-pass");
        O2SetPINLockActivity setPin = O2Host.follow(O2SetPINLockActivity.class);
        DialogFragment warning = O2Host.dialog(setPin, "O2EnforcePinLockMessageDialog");
        assertEquals(O2Resources.ENFORCE_PIN_LOCK_WARNING,
                ((TextView) warning.getDialog().findViewById(R.id.info_dialog_message)).getText().toString());
    }

    @Test
    public void pinsThatAreTooShortUnconfirmedOrNotAlphanumericAreRefused() {
        // Started directly with the enable-PIN action, without signing in, since only the screen's
        // own validation is tested.
        O2SetPINLockActivity setPin = (O2SetPINLockActivity) O2Host.start(new Intent(RuntimeEnvironment.getApplication(),
                O2SetPINLockActivity.class).setAction(O2SecurityManager.ACTION_ENABLE_PIN));
        TextView instruction = setPin.findViewById(R.id.instruction);
        // Five characters with a differing confirmation are reported as INVALID_PIN, not as a
        // mismatch, so validity is checked before the two entries are compared.
        enterPin(setPin, "abc12", "abc13");
        assertEquals(O2Resources.INVALID_PIN, instruction.getText().toString());
        // Six alphanumeric characters that differ: only the match fails.
        enterPin(setPin, "abc123", "abc124");
        assertEquals(O2Resources.PIN_MISMATCH, instruction.getText().toString());
        // A matching entry with a non-alphanumeric character is invalid again.
        enterPin(setPin, "abc12!", "abc12!");
        assertEquals(O2Resources.INVALID_PIN, instruction.getText().toString());
        // After the refusal the new-PIN field is empty, so the next attempt starts from a blank
        // entry.
        assertEquals("", ((EditText) setPin.findViewById(R.id.new_pin)).getText().toString());
        assertFalse(setPin.isFinishing());
    }

    private static O2SettingsActivity openSettings(O2Activity activity) {
        // clickMenuItem fires the options-menu item with that id on the activity, as a tap on the
        // menu entry would.
        shadowOf(activity).clickMenuItem(R.id.preferences);
        return O2Host.follow(O2SettingsActivity.class);
    }

    private static void enterPin(O2SetPINLockActivity setPin, String pin, String confirmation) {
        ((EditText) setPin.findViewById(R.id.new_pin)).setText(pin);
        EditText confirm = setPin.findViewById(R.id.confirm_pin);
        confirm.setText(confirmation);
        // The done action on the confirmation field submits both fields, as the keyboard's done
        // key would.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
