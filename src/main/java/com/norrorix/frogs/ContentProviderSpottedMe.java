/*
 * Mirrors the spotted provider for the "spotted_me" table under its own authority, with per-row
 * access keyed on the viewer_id column instead. The UriMatcher splits requests into the collection
 * URI, ALL_SPOTTED_ME, and numeric row URIs, SINGLE_SPOTTED_ME. Each operation obtains its
 * database from the DatabaseOperations helper assigned in onCreate. Writes announce themselves
 * through notifyChange, and query cursors subscribe to their request URI, so observers see
 * updates.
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

public class ContentProviderSpottedMe extends ContentProvider {
    public static final String PROVIDER_NAME = "com.norrorix.frogs.contentproviderspottedme";
    public static final String CONTENT_TYPE_SPOTTED_ME = "vnd.android.cursor.dir/vnd.tag.spottedme";
    public static final String CONTENT_TYPE_SPOTTED_ME_1 = "vnd.android.cursor.item/vnd.tag.spottedme1";
    public static final Uri CONTENT_URI = Uri.parse("content://"+PROVIDER_NAME+"/contentproviderspottedme");
    DatabaseOperations databaseOperations;
    private static final UriMatcher uriMatcher;
    private static final int ALL_SPOTTED_ME = 2;
    private static final int SINGLE_SPOTTED_ME = 1;

    static{
        // Unregistered URIs match as -1; delete, getType, insert and update turn that into an
        // IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderspottedme", ALL_SPOTTED_ME);
        // The trailing '#' matches digits only, e.g. CONTENT_URI followed by /15 is a single row,
        // and a text segment matches nothing.
        uriMatcher.addURI(PROVIDER_NAME,"contentproviderspottedme/#",SINGLE_SPOTTED_ME);
    }
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseOperations.getWritableDatabase();
        int rowsDeleted = 0;
        switch(uriMatcher.match(uri)){
            case ALL_SPOTTED_ME:
                // The collection URI deletes with the caller's selection as given, and a null
                // selection empties the whole table.
                break;
            case SINGLE_SPOTTED_ME:
                // Index 1 is the segment after contentproviderspottedme, so CONTENT_URI/15 yields
                // 15.
                String id=uri.getPathSegments().get(1);
                // The caller's selection, if any, is parenthesised after the id test, e.g.
                // viewer_id = 15 AND (x = ?), and selectionArgs still fill its placeholders.
                selection="viewer_id = "+id+ (!TextUtils.isEmpty(selection) ? " AND ("+ selection +")" :"");
                break;
            default:throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        rowsDeleted = db.delete("spotted_me",selection,selectionArgs);
        getContext().getContentResolver().notifyChange(uri,null);
        return rowsDeleted;
    }

    /**
     * Maps the collection URI to the dir type and a row URI to the item type; an unmatched URI
     * throws.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch(uriMatcher.match(uri)){
            //Get all spotted me to you
            case ALL_SPOTTED_ME:
                return CONTENT_TYPE_SPOTTED_ME;
            //Get single spotted me to you
            case SINGLE_SPOTTED_ME:
                return CONTENT_TYPE_SPOTTED_ME_1;
            default:throw new IllegalArgumentException("Unknown URI: "+uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; row and unknown URIs both throw.
        if(uriMatcher.match(uri) != ALL_SPOTTED_ME){
            throw new IllegalArgumentException(" Unknown URI: "+uri);
        }
        SQLiteDatabase db = databaseOperations.getWritableDatabase();
        long rowID = db.insert("spotted_me",null,values);
        // A failed insert returns -1 and ends in the exception below. A positive id such as 9
        // becomes CONTENT_URI/9 and is notified and returned.
        if(rowID > 0){
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI,rowID);
            getContext().getContentResolver().notifyChange(_uri,null);
            return _uri;
        }
        throw new IllegalArgumentException("<Illegal>Unknown URI: "+uri);
    }

    @Override
    public boolean onCreate() {
        // Providers are created before any call reaches them, so the helper set here is ready for
        // the query and write methods.
        databaseOperations = DatabaseOperations.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Row URIs add viewer_id = ? after the caller's clause as (selection) AND (viewer_id = ?).
        // Because the id is appended last to the args, it binds to that trailing placeholder, e.g.
        // args [b] become [b, 15].
        if(uriMatcher.match(uri) == SINGLE_SPOTTED_ME){
            selection = DatabaseUtils.concatenateWhere(selection,"viewer_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase db = databaseOperations.getReadableDatabase();
        Cursor cursor = db.query("spotted_me",projection,selection,selectionArgs,null,null,sortOrder);
        // Subscribes the cursor to the request URI, so notifyChange calls from the write methods
        // reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(),uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseOperations.getWritableDatabase();
        int rowsUpdated = 0;
        switch(uriMatcher.match(uri)){
            case SINGLE_SPOTTED_ME:
                // Equals the index-1 segment used in delete, since a matched row URI has exactly
                // two path segments.
                String id = uri.getLastPathSegment();
                rowsUpdated = db.update("spotted_me",values,"viewer_id = "+id +(!TextUtils.isEmpty(selection) ? " AND ("+ selection +")":""),selectionArgs);
                getContext().getContentResolver().notifyChange(uri,null);
                return rowsUpdated;
            case ALL_SPOTTED_ME:
                rowsUpdated = db.update("spotted_me",values,selection,selectionArgs);
                getContext().getContentResolver().notifyChange(uri,null);
                return rowsUpdated;
        }

        // Only unmatched URIs get here; both matched cases return inside the switch.
        throw new IllegalArgumentException("Unknown URI: "+uri);
    }
}
