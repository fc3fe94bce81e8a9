package com.melvinor.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.OxygenV2.O2FolderItemsActivity;
import com.melvinor.android.client.OxygenV2.O2SetPINLockActivity;
import com.melvinor.android.client.OxygenV2.O2SettingsActivity;
import com.melvinor.android.client.OxygenV2.R;
import com.melvinor.android.client.security.O2SecurityManager;
import com.melvinor.android.client.structure.O2Setting;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        O2Host.stop();
    }

    @Test
    public void settingsFromTheMenuOfferSetPinLockAndClearCache() throws Exception {
        O2SettingsActivity settings = openSettings(O2Host.signIn("alice", "alice-pass"));
        assertEquals(Arrays.asList(O2Resources.SET_PIN_LOCK, O2Resources.CLEAR_CACHE), names(settings));
    }

    @Test
    public void clearCacheDeletesTheDownloadedFileAfterTheWarning() throws Exception {
        O2FolderItemsActivity root = O2Host.signIn("alice", "alice-pass");
        ListView spaces = O2Host.find(root, ListView.class);
        O2Host.waitFor("the spaces", () -> spaces.getAdapter() != null && spaces.getAdapter().getCount() == 2);
        clickRow(spaces, "Alice's Space");
        O2FolderItemsActivity space = O2Host.follow(O2FolderItemsActivity.class);
        ListView items = O2Host.find(space, ListView.class);
        O2Host.waitFor("the space's items", () -> row(items, "notes.txt") >= 0);
        int position = row(items, "notes.txt");
        O2File notes = (O2File) items.getAdapter().getItem(position);
        O2Host.waitFor("the item's row", () -> items.getChildAt(position - items.getFirstVisiblePosition()) != null);
        items.getChildAt(position - items.getFirstVisiblePosition()).performLongClick();
        DialogFragment menu = dialog(space, "O2FolderItemContextMenuDialog");
        ListView menuList = ((AlertDialog) menu.getDialog()).getListView();
        menuList.performItemClick(null, Arrays.asList(menuItems(menuList)).indexOf(O2Resources.DOWNLOAD), 0);
        File encrypted = ((O2Application) space.getApplication()).getCache().getFileDetails(notes).getEncryptedFile();
        O2Host.waitFor("the encrypted copy", () -> encrypted.exists() && stateIcon(items, position) != null);

        O2SettingsActivity settings = openSettings(space);
        clickRow(O2Host.find(settings, ListView.class), O2Resources.CLEAR_CACHE);
        DialogFragment warning = dialog(settings, "O2ClearCacheDialog");
        assertEquals(O2Resources.CLEAR_CACHE_WARNING,
                ((TextView) warning.getDialog().findViewById(R.id.alert_dialog_message)).getText().toString());
        ((AlertDialog) warning.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        O2Host.waitFor("the cache cleared", () -> !encrypted.exists());
        // the row drawn again (as on the return to the list) shows no local state icon
        assertNull(stateIcon(items, position));
    }

    @Test
    public void aValidPinGoesToStorePin() throws Exception {
        O2SettingsActivity settings = openSettings(O2Host.signIn("alice", "alice-pass"));
        clickRow(O2Host.find(settings, ListView.class), O2Resources.SET_PIN_LOCK);
        O2SetPINLockActivity setPin = O2Host.follow(O2SetPINLockActivity.class);
        assertEquals(O2Resources.SET_PIN_LOCK, setPin.getTitle().toString());
        enterPin(setPin, "secret1", "secret1");
        assertTrue(setPin.isFinishing());
        assertEquals(O2Resources.PIN_SET, ShadowToast.getTextOfLatestToast());
        // O2Security.PASSWORD_KEY_ALGORITHM (hidden, left as it is) names no SecretKeyFactory: storePin
        // derives no key from the PIN, so it stores nothing and no PIN lock is active
        assertFalse(((O2Application) setPin.getApplication()).getSecurityManager().isPinActive());
    }

    @Test
    public void anEnforcedPinOpensSetPinLockWithTheWarning() throws Exception {
        O2Host.signIn("bob", "bob-pass");
        O2SetPINLockActivity setPin = O2Host.follow(O2SetPINLockActivity.class);
        DialogFragment warning = dialog(setPin, "O2EnforcePinLockMessageDialog");
        assertEquals(O2Resources.ENFORCE_PIN_LOCK_WARNING,
                ((TextView) warning.getDialog().findViewById(R.id.info_dialog_message)).getText().toString());
    }

    @Test
    public void pinsThatAreTooShortUnconfirmedOrNotAlphanumericAreRefused() {
        O2SetPINLockActivity setPin = (O2SetPINLockActivity) O2Host.start(new Intent(RuntimeEnvironment.getApplication(),
                O2SetPINLockActivity.class).setAction(O2SecurityManager.ACTION_ENABLE_PIN));
        TextView instruction = setPin.findViewById(R.id.instruction);
        enterPin(setPin, "abc12", "abc13");
        assertEquals(O2Resources.INVALID_PIN, instruction.getText().toString());
        enterPin(setPin, "abc123", "abc124");
        assertEquals(O2Resources.PIN_MISMATCH, instruction.getText().toString());
        enterPin(setPin, "abc12!", "abc12!");
        assertEquals(O2Resources.INVALID_PIN, instruction.getText().toString());
        assertEquals("", ((EditText) setPin.findViewById(R.id.new_pin)).getText().toString());
        assertFalse(setPin.isFinishing());
    }

    private static O2SettingsActivity openSettings(O2Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.preferences);
        return O2Host.follow(O2SettingsActivity.class);
    }

    private static List<String> names(O2SettingsActivity settings) {
        List<String> names = new ArrayList<>();
        Adapter adapter = O2Host.find(settings, ListView.class).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((O2Setting) adapter.getItem(i)).getName());
        return names;
    }

    private static int row(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String itemName = item instanceof O2Setting ? ((O2Setting) item).getName() : ((O2FolderItem) item).getName();
            if (itemName.equals(name))
                return i;
        }
        return -1;
    }

    private static void clickRow(ListView list, String name) {
        int position = row(list, name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Object stateIcon(ListView list, int position) {
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_status)).getDrawable();
    }

    private static String[] menuItems(ListView menuList) {
        String[] items = new String[menuList.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = menuList.getAdapter().getItem(i).toString();
        return items;
    }

    private static DialogFragment dialog(O2Activity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        O2Host.waitFor("the dialog " + tag, () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        assertNotNull(shown[0]);
        return shown[0];
    }

    private static void enterPin(O2SetPINLockActivity setPin, String pin, String confirmation) {
        ((EditText) setPin.findViewById(R.id.new_pin)).setText(pin);
        EditText confirm = setPin.findViewById(R.id.confirm_pin);
        confirm.setText(confirmation);
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
