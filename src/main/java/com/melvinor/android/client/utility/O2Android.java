/*
 * Static helpers that connect the app's activities to Android services: opening a file in another
 * app, writing and copying files, showing or hiding the soft keyboard, checking connectivity and
 * free external storage, and finding which installed app handles a file name. Several methods
 * reach the shared O2Application to set its browsing flag, record the online state in its cache,
 * or reuse cached icons. getThumbnail calls getIcon, which calls getFileApplications, so all three
 * resolve handlers from the file name alone.
 */
package com.melvinor.android.client.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.melvinor.android.client.OxygenV2.O2Activity;
import com.melvinor.android.client.OxygenV2.O2Application;
import com.melvinor.android.client.metadata.O2Cache;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class O2Android {
	/**
	 * Returns the third colon-separated field, so "a:b:c" gives "c". An id with fewer than three
	 * fields throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTagId(String o2FolderItemId) {
		return o2FolderItemId.split(":")[2];
	}

	public static void openFile(O2Activity activity, File targetFile) {

		try {
			final O2Application o2Application = (O2Application) activity
					.getApplication();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(targetFile),
					O2Utility.getMimeType(targetFile.getName()));
			// The browsing flag is set before startActivity, so it stays set even when no viewer
			// exists and the catch branch runs.
			o2Application.setIsBrowsing(true);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.showMessage(O2Resources.MIME_TYPE_ERROR);
		}
	}

	public static File createFile(O2Activity activity, File file,
			String fileContent) {
		PrintWriter printWriter = null;
		try {
			// createNewFile only creates the file if it is absent. PrintWriter then truncates it
			// either way, so any old content is replaced. Any IOException, including the
			// FileNotFoundException from the PrintWriter constructor, is reported and the method
			// returns null.
			file.createNewFile();
			printWriter = new PrintWriter(file);
			printWriter.print(fileContent);
		} catch (IOException e) {
			activity.getExceptionHandler().handle(e);
			file = null;
		} finally {
			if (printWriter != null)
				printWriter.close();
		}
		return file;
	}

	public static void createTempFile(final Context context,
			final File sourceFile, final String targetFileName)
			throws IOException {
		// The copy goes straight into the app's cache directory under the given name, and a
		// failure propagates to the caller.
		final File targetFile = new File(context.getCacheDir()
				+ File.separator + targetFileName);
		O2Utility.copyFile(sourceFile, targetFile, true);
	}

	public static void showSoftKeyboard(FragmentActivity fragmentActivity) {
		final InputMethodManager imm = (InputMethodManager) fragmentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling this while the keyboard is already
		// shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hideSoftKeyboard(FragmentActivity fragmentActivity,
			IBinder windowToken) {
		final InputMethodManager imm = (InputMethodManager) fragmentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		final Boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

		// Persist this change across all activities
		if (isConnected) {
			final O2Application o2Application = (O2Application) context
					.getApplicationContext();
			// Only a connected result is written to the shared cache; an offline result is
			// returned without touching it.
			o2Application.getCache().setOnlineState(isConnected);
		}

		return isConnected;
	}

	public static long getAvailableStorageSpace() {
		final StatFs statFs = new StatFs(Environment
				.getExternalStorageDirectory().getPath());
		final int availableBlocks = statFs.getAvailableBlocks();
		final int blockSize = statFs.getBlockSize();
		// Casting before multiplying keeps the product in long arithmetic. For example, 2,000,000
		// blocks of 4096 bytes is about 8.2e9, which would overflow an int.
		final long availableBytes = (long) availableBlocks * blockSize;

		return availableBytes;
	}

	public static String[] getStringResources(FragmentActivity fragmentActivity, int[] stringResourceIds) {
		final String[] stringResources = new String[stringResourceIds.length];
		for (int i = 0; i < stringResourceIds.length; i++) {
			stringResources[i] = fragmentActivity.getResources().getString(
					stringResourceIds[i]);
		}
		
		return stringResources;
	}
	
    // Returns a list of all the applications that can open the given file format  
    public static List<ResolveInfo> getFileApplications(FragmentActivity fragmentActivity, String fileName) {  
        Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URI only carries the file name, so the resolver matches on the type from
		// getMimeType; the file need not exist.
		intent.setDataAndType(Uri.parse("file:///sdcard/" + fileName),
				O2Utility.getMimeType(fileName));

		PackageManager pm = fragmentActivity.getPackageManager();
		return pm.queryIntentActivities(intent, 0);
    }
	
	public static Drawable getIcon(FragmentActivity fragmentActivity, String fileName) {  
		
		O2Application o2Application = (O2Application) fragmentActivity.getApplication();
		
		// Falls back to the blank icon when no installed app resolves the type. Otherwise the
		// first match's icon is used: it is loaded once, then served from the cache keyed by that
		// ResolveInfo.
		Drawable icon = O2Resources.BLANK_FILE_ICON;
		List<ResolveInfo> fileApplications = getFileApplications(fragmentActivity, fileName);
		if (fileApplications != null && fileApplications.size() > 0) {
			// Icons are cached per resolving application
			final ResolveInfo resolveInfo = fileApplications.get(0);
			O2Cache cache = o2Application.getCache();
			Drawable mimeTypeIcon = cache.getMimeTypeIcons().get(resolveInfo);
			if (mimeTypeIcon != null) {
				icon = mimeTypeIcon;
			} else {
				icon = fileApplications.get(0).loadIcon(fragmentActivity.getPackageManager());
				cache.getMimeTypeIcons().put(resolveInfo, icon);
			}
		}
		
		return icon;
	}
	
	public static Drawable getThumbnail(FragmentActivity fragmentActivity, File file) {  
		// Only the name is used, so all files of one type get the same icon rather than a preview
		// of their content.
		return getIcon(fragmentActivity, file.getName());
	}
}
