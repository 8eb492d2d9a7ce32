package com.valtara;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Test stand-in for the platform's media scanner, absent under Robolectric: a camera request from
 * an app targeting an SDK before 30 has its file uri scanned; this one hands back the file's own
 * uri. Tests register it under MediaStore.AUTHORITY.
 */
public class TestMediaScanner extends ContentProvider {
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		return null;
	}

	@Override
	public String getType(Uri u) {
		return null;
	}

	@Override
	public Uri insert(Uri u, ContentValues v) {
		return null;
	}

	@Override
	public int delete(Uri u, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri u, ContentValues v, String s, String[] a) {
		return 0;
	}
}
