/*
 * Exposes the "message" table of the shared DatabaseOperations database through a content URI,
 * with one path for the whole table and one for a single row chosen by message_id. Each method
 * matches the URI to one of two codes and throws IllegalArgumentException for anything else. It
 * then runs the matching SQLiteDatabase call and notifies observers of the URI, so cursors from
 * query reload. Inserts and whole-table updates also notify ContentProviderMessage's URI. onCreate
 * must run first, since it sets the helper every call uses.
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

public class ContentProviderChat extends ContentProvider {

    /**
     * Set in onCreate; each operation requests its database from it per call.
     */
    DatabaseOperations databaseOperations;

    public static final String PROVIDER_NAME =
            "com.norrorix.frogs.contentproviderchat";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + PROVIDER_NAME + "/contentproviderchat");

    public static final String CONTENT_TYPE_MESSAGES =
            "vnd.android.cursor.dir/vnd.tag.messages";
    public static final String CONTENT_TYPE_MESSAGE =
            "vnd.android.cursor.item/vnd.tag.message";

    private static final int SINGLE_MESSAGE = 1;
    private static final int ALL_MESSAGES = 2;

    private static final UriMatcher uriMatcher;

    static {
        // NO_MATCH is returned for any URI fitting neither pattern, and each method turns that
        // into an exception.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderchat", ALL_MESSAGES);
        // The "#" wildcard matches only a segment of digits, so any id spliced into the SQL
        // strings below is numeric.
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderchat" + "/#", SINGLE_MESSAGE);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase message = databaseOperations.getWritableDatabase();
        int deleteCount;
        switch (uriMatcher.match(uri)) {
            case SINGLE_MESSAGE:
                // Segment 1 is the id: ".../contentproviderchat/12" with selection "seen = 0"
                // gives "message_id = 12 AND (seen = 0)".
                String id = uri.getPathSegments().get(1);
                selection = "message_id" + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ')' : "");
                break;
            // No extra clause is added, so a null selection deletes every row.
            case ALL_MESSAGES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        deleteCount = message.delete("message", selection, selectionArgs);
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

        long row_id = sqlDB.insert("message", null, values);
        // insert returns -1 on failure, so only a positive rowid counts as success.
        if (row_id > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row_id);
            getContext().getContentResolver().notifyChange(_uri, null);
            // The conversation list (ContentProviderMessage's loader) shows each chat's newest message.
            getContext().getContentResolver().notifyChange(ContentProviderMessage.CONTENT_URI, null);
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
        // A single-message URI narrows the caller's selection to its message_id, passed as a parameter.
        if (uriMatcher.match(uri) == SINGLE_MESSAGE) {
            // Example: selection "seen = ?" with args {"0"} on URI ".../5" becomes "(seen = ?) AND
            // (message_id = ?)" with args {"0", "5"}, as clause and argument are both appended
            // last.
            selection = DatabaseUtils.concatenateWhere(selection, "message_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase message = databaseOperations.getReadableDatabase();
        Cursor _cursor;
        _cursor = message.query("message", projection, selection,
                selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI tells the cursor's observers to reload.
        _cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return _cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase message = databaseOperations.getWritableDatabase();

        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case ALL_MESSAGES:
                rowsUpdated = message.update("message",
                        values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                // Also refreshes the conversation list provider, as insert does; the single-row
                // branch notifies only its own URI.
                getContext().getContentResolver().notifyChange(ContentProviderMessage.CONTENT_URI, null);
                return rowsUpdated;
            case SINGLE_MESSAGE:
                String id = uri.getLastPathSegment();
                // The id is inlined, so selectionArgs fill only the caller's own placeholders.
                rowsUpdated = message.update("message", values,
                        "message_id" + " = " + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
}
