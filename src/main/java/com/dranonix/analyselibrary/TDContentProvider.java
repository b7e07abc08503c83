/*
 * Exposes a single events table from a SQLite database, opened through DatabaseHelper, to other
 * components. Its content URI has the application package name plus ".TDContentProvider" as
 * authority and "events" as path. onCreate registers that URI with the shared matcher and creates
 * the helper. delete, insert and query then act on the events table only when the URI matches code
 * 1. Failures in those three are printed and turned into a zero count or a null result instead of
 * being thrown.
 */
package com.dranonix.analyselibrary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class TDContentProvider extends ContentProvider {

    /**
     * Static and shared by every instance; the events URI is added only in onCreate, so matching
     * works only after onCreate has run with a non-null context.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (null != context) {
            uriMatcher.addURI(context.getApplicationContext().getPackageName() + ".TDContentProvider", "events", 1);
            helper = new DatabaseHelper(context, context.getApplicationContext().getPackageName());
        }
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            if (uriMatcher.match(uri) == 1) {
                // The unsupported-URI exception below is caught by this method's own handler, so a
                // non-matching URI returns 0 rather than propagating.
                count = helper.getWritableDatabase().delete(DbSchema.Table.EVENTS.getName(), selection, selectionArgs);
            } else {
                throw new UnsupportedOperationException("Not yet implemented");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri rowUri = null;
        try {
            if (uriMatcher.match(uri) == 1) {
                // The "_id" argument is the null-column hack, which lets an empty ContentValues
                // still produce a row.
                long rowId = helper.getWritableDatabase().insert(DbSchema.Table.EVENTS.getName(), "_id", contentValues);
                // If the insert fails, rowId is -1 and null is returned.
                if (rowId != -1) {
                    rowUri = ContentUris.withAppendedId(uri, rowId);
                }
            } else {
                throw new UnsupportedOperationException("Not yet implemented");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            if (uriMatcher.match(uri) == 1) {
                // Grouping and having are not supported. The cursor is handed to the caller to
                // close, and null comes back for an unmatched URI or a failed query.
                cursor = helper.getReadableDatabase().query(DbSchema.Table.EVENTS.getName(), projection, selection, selectionArgs, null, null, sortOrder);
            } else {
                throw new UnsupportedOperationException("Not yet implemented");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Updates are not applied; every call reports zero rows changed.
        return 0;
    }
}
