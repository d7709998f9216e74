/*
 * Exercises the app's content providers together with DatabaseOperations over the same stored
 * data. A second profile insert with the same user_id must leave one row holding the later values,
 * readable through DatabaseOperations and deletable through the provider. For chat, getMessage
 * must give only the newest message of an identifier while the provider still returns them all and
 * deletes them by identifier. Every provider must answer a single-item URI with its own row and
 * keep a sort order the caller passes.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * The resolver reaches the tables through the providers, while db reads them directly; each
     * test writes through one and reads through the other.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final DatabaseOperations db = DatabaseOperations.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void profileRowsGoInThroughTheProviderAndComeBackThroughDatabaseOperations() {
        ContentValues values = new ContentValues();
        values.put("user_id", "7");
        values.put("first_name", "Ann");
        values.put("do_u_drive", "Yes");
        // The second insert reuses user_id 7 with a new first_name; the check below expects one
        // row with the later name and do_u_drive still "Yes".
        resolver.insert(ContentProviderProfile.CONTENT_URI, values);
        values.put("first_name", "Anna");
        resolver.insert(ContentProviderProfile.CONTENT_URI, values);

        try (Cursor cursor = db.getALLInformationProfile(db, "7")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Anna", cursor.getString(cursor.getColumnIndex("first_name")));
            assertEquals("Yes", cursor.getString(cursor.getColumnIndex("do_u_drive")));
        }
        // Deleting by user_id through the provider must leave no row for 7.
        resolver.delete(ContentProviderProfile.CONTENT_URI, "user_id=?", new String[]{"7"});
        try (Cursor cursor = resolver.query(ContentProviderProfile.CONTENT_URI, null, "user_id=?", new String[]{"7"}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void chatMessagesComeBackNewestFirstPerConversationAndAreDeleted() {
        insertMessage("m1", "me:ann", "hello");
        insertMessage("m2", "me:ann", "again");
        insertMessage("m3", "me:bob", "other");

        // For me:ann getMessage returns only the newest message, "again", and nothing after it.
        try (Cursor cursor = db.getMessage(db, "me:ann")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("again", cursor.getString(cursor.getColumnIndex("msg")));
            assertFalse(cursor.moveToNext());
        }
        // Through the provider both me:ann rows are returned, and me:bob's row is not.
        try (Cursor cursor = resolver.query(ContentProviderChat.CONTENT_URI, null, "identifier=?", new String[]{"me:ann"}, null)) {
            assertEquals(2, cursor.getCount());
        }
        // delete returns the number of rows removed, here the two me:ann messages.
        assertEquals(2, resolver.delete(ContentProviderChat.CONTENT_URI, "identifier=?", new String[]{"me:ann"}));
        try (Cursor cursor = db.getMessage(db, "me:ann")) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aSingleItemUriGivesItsOwnRowAndASortOrderIsKept() {
        Uri[] uris = {ContentProviderChat.CONTENT_URI, ContentProviderHotties.CONTENT_URI, ContentProviderLikeU.CONTENT_URI,
                ContentProviderMessage.CONTENT_URI, ContentProviderProfile.CONTENT_URI, ContentProviderSpotted.CONTENT_URI,
                ContentProviderSpottedMe.CONTENT_URI};
        // Each entry is the column that the provider at the same index names its rows by, so the
        // two arrays must stay in step.
        String[] keys = {"message_id", "user_id", "user_id", "user", "user_id", "viewd_id", "viewer_id"};
        for (int i = 0; i < uris.length; i++) {
            // Emptying each table first keeps rows from other tests out of the counts.
            resolver.delete(uris[i], null, null);
            Uri second = null;
            for (String id : new String[]{"1", "2", "3"}) {
                ContentValues values = new ContentValues();
                values.put(keys[i], id);
                Uri inserted = resolver.insert(uris[i], values);
                // The identifier table's items are named by the rowid that insert gives, the others' by their key.
                if (id.equals("2")) second = keys[i].equals("user") ? inserted : Uri.withAppendedPath(uris[i], id);
            }
            // The single-item query must return exactly row "2".
            try (Cursor cursor = resolver.query(second, new String[]{keys[i]}, null, null, null)) {
                assertEquals(uris[i].toString(), 1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals("2", cursor.getString(0));
            }
            // Sorting the key column descending must put "3" first, so the caller's sort order is
            // honoured.
            try (Cursor cursor = resolver.query(uris[i], new String[]{keys[i]}, null, null, keys[i] + " DESC")) {
                cursor.moveToFirst();
                assertEquals(uris[i].toString(), "3", cursor.getString(0));
            }
        }
    }

    /**
     * Every message gets who "s"; the order of the calls in a test sets which message is newest.
     */
    private void insertMessage(String id, String identifier, String msg) {
        ContentValues values = new ContentValues();
        values.put("message_id", id);
        values.put("identifier", identifier);
        values.put("msg", msg);
        values.put("who", "s");
        resolver.insert(ContentProviderChat.CONTENT_URI, values);
    }
}
