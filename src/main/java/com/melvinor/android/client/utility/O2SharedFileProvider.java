/*
 * Answers openFile by resolving the URI's last path segment to a file directly under the app's
 * cache folder and opening it read-only, whatever mode is requested. Every other operation does
 * nothing: each URI reports a generic binary type, query and insert return null, and delete and
 * update report zero rows.
 */
package com.melvinor.android.client.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves a decrypted copy that the app shares with another app
 * (content://com.melvinor.android.client.OxygenV2.provider/<name>) from the app's cache folder,
 * read-only, for as long as the copy is there.
 */
public class O2SharedFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File sharedFile = new File(getContext().getCacheDir(), uri.getLastPathSegment());
		// If the copy has already been deleted, ParcelFileDescriptor.open throws
		// FileNotFoundException to the reading app.
		return ParcelFileDescriptor.open(sharedFile, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
