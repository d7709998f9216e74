/*
 * Exposes the "identifier" table of the shared DatabaseOperations database through a content URI,
 * with a whole-table path and a single-row path. Each method matches the URI to one of two codes,
 * throws IllegalArgumentException otherwise, runs the SQLiteDatabase call and notifies observers
 * of the URI. ContentProviderChat also notifies this provider's URI after message inserts and
 * whole-table updates, so cursors from query here reload then too. onCreate must run first to set
 * the database helper.
 */
package com.norrorix.frogs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Provider over the "identifier" table; single-item URIs select by the rowid, the id that insert
 * returns (the table has no message_id column).
 */
public class ContentProviderMessage extends ContentProvider {

    /**
     * Set in onCreate; every operation requests its database from it.
     */
    DatabaseOperations databaseOperations;

    public static final String PROVIDER_NAME =
            "com.norrorix.frogs.contentprovidermessage";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + PROVIDER_NAME + "/contentprovidermessage");

    /**
     * The same MIME strings as ContentProviderChat uses; getType returns the dir type for the
     * table URI and the item type for ".../#".
     */
    public static final String CONTENT_TYPE_MESSAGES =
            "vnd.android.cursor.dir/vnd.tag.messages";
    public static final String CONTENT_TYPE_MESSAGE =
            "vnd.android.cursor.item/vnd.tag.message";

    private static final int SINGLE_MESSAGE = 1;
    private static final int ALL_MESSAGES = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentprovidermessage", ALL_MESSAGES);
        // "#" matches only digit segments, so the id spliced into SQL below is always numeric.
        uriMatcher.addURI(PROVIDER_NAME, "contentprovidermessage" + "/#", SINGLE_MESSAGE);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase identifier = databaseOperations.getWritableDatabase();
        int deleteCount;
        switch (uriMatcher.match(uri)) {
            case SINGLE_MESSAGE:
                // Segment 1 is the id: ".../contentprovidermessage/4" with selection "x = 1" gives
                // "rowid = 4 AND (x = 1)".
                String id = uri.getPathSegments().get(1);
                selection = "rowid" + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ')' : "");
                break;
            case ALL_MESSAGES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection on the table URI deletes every row.
        deleteCount = identifier.delete("identifier", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL_MESSAGES:
                return CONTENT_TYPE_MESSAGES;
            case SINGLE_MESSAGE:
                return CONTENT_TYPE_MESSAGE;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_MESSAGES) {
            throw new IllegalArgumentException(" Unknown URI: " + uri);
        }
        SQLiteDatabase sqlDB = databaseOperations.getWritableDatabase();

        // insert returns -1 on failure, so only a positive rowid counts as success.
        long row_id = sqlDB.insert("identifier", null, values);
        if (row_id > 0) {
            // The appended id is the SQLite rowid, the one single-item URIs select by.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row_id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new IllegalArgumentException("<Illegal>Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; no database handle is requested here.
        databaseOperations = DatabaseOperations.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A single-item URI narrows the caller's selection to its rowid, passed as a parameter.
        if (uriMatcher.match(uri) == SINGLE_MESSAGE) {
            // Example: selection "x = ?" with {"1"} on ".../4" becomes "(x = ?) AND (rowid = ?)"
            // with {"1", "4"}, placeholder and value both appended last.
            selection = DatabaseUtils.concatenateWhere(selection, "rowid = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase identifier = databaseOperations.getReadableDatabase();
        Cursor _cursor;
        _cursor = identifier.query("identifier", projection, selection,
                selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI, including the ones sent by ContentProviderChat, tells
        // the cursor's observers to reload.
        _cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return _cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase identifier = databaseOperations.getWritableDatabase();

        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case ALL_MESSAGES:
                // With a null selection every row is updated.
                rowsUpdated = identifier.update("identifier",
                        values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case SINGLE_MESSAGE:
                String id = uri.getLastPathSegment();
                // The id is inlined, so selectionArgs fill only the caller's own placeholders.
                rowsUpdated = identifier.update("identifier", values,
                        "rowid" + " = " + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
}
