/*
 * Read-only content provider that serves files from the app's assets folder. It strips the leading
 * slash from the URI path to get the asset name. Queries report the name, the size and a fixed
 * image/jpeg type, and the open methods return asset descriptors. Insert, update and delete change
 * nothing, and onCreate must run first so that the AssetManager is available.
 */
package com.mivorio.dev205396.app219473;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assets;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as image/jpeg, whatever its extension.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);
		long size = 0;
		if (path != null) {
			try {
				// openFd only opens assets stored uncompressed in the package; any IOException
				// leaves size at 0.
				AssetFileDescriptor afd = assets.openFd(path);
				if (afd != null) {
					size = afd.getLength();
					afd.close();
				}
			} catch (IOException e) {
			}
		}

		String[] columns;
		// A size of 0 drops the SIZE column entirely, so callers see no size rather than a
		// zero-length file.
		if (size == 0)
			columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);
		if (size == 0)
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		else
			cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
			
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				// The mode argument is ignored; the descriptor is always opened the way openFd
				// opens it.
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException("Unable to open file: " + uri);
			}
		} else
			throw new FileNotFoundException("Unable to open file: " + uri);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				// mimeTypeFilter and opts are ignored, and the result matches openAssetFile.
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException("Unable to open file: " + uri);
			}
		} else
			throw new FileNotFoundException("Unable to open file: " + uri);
	}
	
	/**
	 * Callers get descriptors through openAssetFile and openTypedAssetFile; this method returns
	 * null.
	 */
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return null;
	}
}
