/* Stand-in for Firebase's init provider (not served here): FirebaseInitProvider, a ContentProvider
 * declared in the manifest that keeps the application context for the Remote Config stand-in. */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    private static Context context;

    /** The context kept when the provider was created, or null before that. */
    public static Context getStoredContext() {
        return context;
    }

    @Override
    public boolean onCreate() {
        // This only keeps the context here, whereas Firebase initializes its default app from it.
        context = getContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
