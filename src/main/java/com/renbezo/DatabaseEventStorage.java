/*
 * Backs the event queue with one database table: a row is added for each event, nextEvent reads
 * one at a time, failures count up, markRetry moves a row back, and removeEvent deletes it.
 */
package com.renbezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the tracking events in the SDK's database until they are sent or dropped.
 */
final class DatabaseEventStorage implements EventStorage {

    private final EventDbHelper helper;

    DatabaseEventStorage(@NonNull Context context, @NonNull EventDbHelper helper) {
        this.helper = helper;
    }

    /**
     * Events that never failed go first, each group oldest first.
     */
    @Nullable
    @Override
    public AnalyticsEvent nextEvent() {
        // Only one row is fetched, and try-with-resources closes the cursor on every path; the
        // column indexes below follow this projection's order.
        try (Cursor cursor = helper.getReadableDatabase().query(EventDbHelper.TABLE,
                new String[]{"id", "url", "method", "body", "attempts"}, null, null, null, null,
                "retry, id", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AnalyticsEvent event = new AnalyticsEvent();
            event.id = cursor.getInt(0);
            event.url = cursor.getString(1);
            event.method = cursor.getString(2);
            event.body = cursor.getBlob(3);
            event.attempts = cursor.getInt(4);
            return event;
        }
    }

    @Override
    public void addEvent(@NonNull AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        values.put("url", event.url);
        values.put("method", event.method);
        values.put("body", event.body);
        values.put("attempts", event.attempts);
        // The id and retry columns are not set here, so the table's defaults apply to both.
        helper.getWritableDatabase().insert(EventDbHelper.TABLE, null, values);
    }

    @Override
    public boolean removeEvent(int id) {
        // True only when a row with this id existed; removing the same id a second time returns
        // false.
        return helper.getWritableDatabase().delete(EventDbHelper.TABLE, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    @Override
    public void incrementAttempts(int id) {
        // The increment happens inside SQL, so the current count never has to be read first.
        helper.getWritableDatabase().execSQL("UPDATE " + EventDbHelper.TABLE + " SET attempts = attempts + 1 WHERE id = ?",
                new Object[]{id});
    }

    @Override
    public void markRetry(int id) {
        ContentValues values = new ContentValues();
        // With retry set to 1, the row sorts after rows with a lower retry value in nextEvent.
        values.put("retry", 1);
        helper.getWritableDatabase().update(EventDbHelper.TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }
}
