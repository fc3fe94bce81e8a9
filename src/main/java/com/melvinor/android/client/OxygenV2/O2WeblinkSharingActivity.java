/*
 * Lets the user copy or share a web link for the folder item passed in the starting intent. On
 * creation it shows the existing link's expiry details when the intent carries a URL that has not
 * yet expired; otherwise it shows a form for an optional password and a lifetime in days. The copy
 * and share handlers record which button was pressed. If no link is ready they start an
 * asynchronous creation task, whose success callback stores the URL and calls the same handler
 * again, which then puts the link on the clipboard or opens a send chooser and finishes the
 * activity.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvinor.android.client.adapter.O2DaysAdapter;
import com.melvinor.android.client.task.O2CreateWebLinkTask;
import com.melvinor.android.client.utility.O2Android;
import com.melvinor.android.client.utility.O2Resources;
import com.melvinor.sdk.O2Agent;
import com.melvinor.sdk.O2FolderItem;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2RuleException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class O2WeblinkSharingActivity extends O2Activity {

	/**
	 * Stays -1 until a button is pressed. It is set before the task starts so that onPostExecute
	 * can repeat the same action once the link exists.
	 */
	protected int buttonClicked = -1;

	protected static final int COPY_LINK = 0;

	protected static final int SHARE_LINK = 1;

	/**
	 * Once true, the click handlers deliver weblinkUrl straight away instead of starting the
	 * creation task.
	 */
	protected boolean hasWeblinkReady = false;

	protected O2DaysAdapter daysAdapter;

	protected EditText passwordEditText;

	protected Spinner expirationDays;

	private O2FolderItem folderItem;

	private String weblinkUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first, because both form methods look up views in the layout it inflates.
		prepareView();
		folderItem = (O2FolderItem) getIntent().getSerializableExtra(
				"folderItem");
		setTitle("Share " + folderItem.getName());
		// A null or empty URL here leads to the create form.
		weblinkUrl = getIntent().getExtras().getString(
				"weblinkUrl");

		// Check for existing Weblink
		if (weblinkUrl != null && weblinkUrl.length() > 0) {

			// The expression rounds the remaining time to the nearest whole day. For example, 36
			// hours left gives 1.5 - 0.49 = 1.01, which ceil turns into 2; 35 hours gives about
			// 1.46 - 0.49 = 0.97, which becomes 1.
			Long expiration_time = getIntent().getExtras().getLong(
					"weblinkExpirationTime");

			// Compute number of days left
			int expiresInDays = (int) Math
					.ceil(((expiration_time - Calendar.getInstance()
							.getTimeInMillis()) / (1000 * 60 * 60 * 24.0))
							- 0.49);

			// Only a link whose expiry time is still ahead is reused; one that expires within
			// about half a day shows as 0 days. An expired link, or a missing extra (read as 0
			// ms), opens the create form instead.
			if (expiresInDays > -1
					&& expiration_time > Calendar.getInstance().getTimeInMillis()) {
				openFormOnExisitngWeblink(weblinkUrl, expiration_time,
						expiresInDays);
				// Returns so that the create form does not replace the existing-link view.
				return;
			}
		}

		openFormCreateNewWeblink();
	}

	protected void prepareView() {
		View mainView = getLayoutInflater().inflate(
				R.layout.o2_weblink_sharing_activity, null);
		addViewToFlipper(mainView);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnlineStateView();
	}

	/*
	 * Show the form to create a new Weblink
	 */
	private void openFormCreateNewWeblink() {

		findViewById(R.id.create_weblink_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.existing_weblink_layout).setVisibility(View.GONE);

		passwordEditText = (EditText) findViewById(R.id.password);
		expirationDays = (Spinner) findViewById(R.id.expiration_days);

		// adapter
		daysAdapter = new O2DaysAdapter(O2WeblinkSharingActivity.this);
		daysAdapter.addAll(new Integer[] { 2, 7, 28 });

		expirationDays.setAdapter(daysAdapter);
		// The adapter holds 2, 7 and 28, so position 1 makes 7 days the default.
		expirationDays.setSelection(1);

		// Hide Keyboard
		O2Android.hideSoftKeyboard(this, passwordEditText.getWindowToken());
	}

	/*
	 * Show the form for an existing Weblink
	 */
	private void openFormOnExisitngWeblink(String existingWeblinkUrl,
			Long expiration_time, int expiresInDays) {
		// The buttons on this screen then copy or share the given URL without creating a new one.
		hasWeblinkReady = true;

		// View changes
		findViewById(R.id.create_weblink_layout).setVisibility(View.GONE);
		findViewById(R.id.existing_weblink_layout).setVisibility(View.VISIBLE);

		// Get info
		Boolean isPasswordRequired = getIntent().getExtras().getBoolean(
				"weblinkIsPasswordRequired");

		// The date is formatted with the device's default locale.
		SimpleDateFormat formater = new SimpleDateFormat("EEE MMM dd yyyy");
		String expirationDate = formater
				.format(new Date(expiration_time.longValue()));

		// Views
		TextView weblinkSharingText = (TextView) findViewById(R.id.weblink_sharing_text);
		TextView weblinkSharingDate = (TextView) findViewById(R.id.weblink_sharing_expdate);
		TextView weblinkSharingPassword = (TextView) findViewById(R.id.weblink_sharing_password);

		weblinkSharingText.setText(Html
				.fromHtml("File link expires in <b>" + expiresInDays
						+ " days</b>"));
		weblinkSharingDate.setText("On " + expirationDate);
		// A single space is shown instead of a password note when none is required.
		weblinkSharingPassword.setText(isPasswordRequired ? "*Password Protected"
				: " ");
	}

	/*
	 * On click the copy link
	 */
	public void onClickCopyLink(View copyLinkButton) {
		buttonClicked = COPY_LINK;

		// The first press creates the link; the task then calls this method again with a null
		// view.
		if (!hasWeblinkReady) {
			// Create asyn call
			startAsynCallCreateWeblink();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Clip board for new SDK
			android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The item name becomes the clip's label, and the URL is its text.
			ClipData oxygenLink = android.content.ClipData.newPlainText(
					folderItem.getName(), weblinkUrl);
			clipboardManager.setPrimaryClip(oxygenLink);
			this.finish();
		} else {
			// Clip board for old SDK
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(weblinkUrl);
			this.finish();
		}
	}

	/*
	 * On click the Share link
	 */
	public void onClickShareLink(View shareLinkButton) {
		buttonClicked = SHARE_LINK;

		if (!hasWeblinkReady) {
			// Create asyn call
			startAsynCallCreateWeblink();
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, folderItem.getName());
			sendIntent.putExtra(Intent.EXTRA_TEXT, weblinkUrl);
			application.setIsBrowsing(true);
			startActivity(Intent.createChooser(sendIntent,
					O2Resources.SHARE));
			this.finish();
		}
	}

	/*
	 * On click cancel
	 */
	public void onClickCancel(View cancelButton) {
		finish();
	}

	/*
	 * Method that start Asyn call
	 */
	public void startAsynCallCreateWeblink() {

		// Hide Keyboard
		O2Android.hideSoftKeyboard(this, passwordEditText.getWindowToken());

		// An empty password field is turned into null, so the link is created without a password.
		String password = passwordEditText.getText().toString();

		if (password == null || password.length() <= 0) {
			password = null;
		}

		int expireInDays = daysAdapter.getItem(expirationDays
				.getSelectedItemPosition());

		// For example, 7 days gives 7 * 24 * 60 = 10080 minutes.
		int expireInXMinutes = expireInDays * 24 * 60;

		new CreateO2WebLinkTask(application.getAgent(), folderItem,
				expireInXMinutes, password).execute();

	}

	protected class CreateO2WebLinkTask extends O2CreateWebLinkTask {

		public CreateO2WebLinkTask(O2Agent agent, O2FolderItem folderItem,
				int expireInXMinutes, String password) {
			super(agent, folderItem, expireInXMinutes, password);
		}

		@Override
		protected void onPreExecute() {
			// The busy dialog is shown on the UI thread before the background work begins.
			dialogManager.showBusyDialog(String.format(
					O2Resources.CREATING_LINK, folderItem.getName()));
		}

		@Override
		protected void onPostExecute(String createdLink) {
			// The dialog is only dismissed while the activity is showing.
			if (activityIsShowing) {
				dialogManager.dismissBusyDialog();
			}

			// A null result marks a failure. A permission-denied rule error gets its own message,
			// and every other exception goes to the shared handler.
			if (createdLink == null) {
				if (exception instanceof O2RuleException
						&& ((O2RuleException) exception).getReasonCode() == O2Exception.ReasonCode.PERMISSION_DENIED) {
					showMessage(O2Resources.WEBLINK_PERMISSION_ERROR);
				} else {
					exceptionHandler.handle(exception);
				}
			} else {
				// The flag is set before the handler is replayed, so the handler takes its
				// delivery branch instead of starting another task.
				hasWeblinkReady = true;
				weblinkUrl = createdLink;

				switch (buttonClicked) {
				case COPY_LINK:
					onClickCopyLink(null);
					break;
				case SHARE_LINK:
					onClickShareLink(null);
					break;
				default:
					break;
				}
			}
		}
	}
}
