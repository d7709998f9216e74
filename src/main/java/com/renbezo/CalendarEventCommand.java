/*
 * Turns a page's calendar request into an insert intent for the calendar provider, with title,
 * description, location and times taken from the JSON.
 */
package com.renbezo;

import android.content.Intent;
import android.provider.CalendarContract;

import java.time.OffsetDateTime;

import org.json.JSONObject;

/**
 * MRAID createCalendarEvent: opens the calendar with the event that the page gives as JSON
 * (description, summary, location, start and end as ISO 8601 dates).
 */
final class CalendarEventCommand extends ClickInfo {

    final String event;

    CalendarEventCommand(String event) {
        this.event = event;
    }

    @Override
    Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        try {
            JSONObject json = new JSONObject(event);
            // optString yields an empty text for an absent key, so the title falls back to the
            // description and then to empty.
            intent.putExtra(CalendarContract.Events.TITLE, json.optString("summary", json.optString("description")));
            intent.putExtra(CalendarContract.Events.DESCRIPTION, json.optString("description"));
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, json.optString("location"));
            if (json.has("start")) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, millis(json.getString("start")));
            }
            if (json.has("end")) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, millis(json.getString("end")));
            }
        } catch (Exception e) {
            // Bad JSON or a date without an offset ends the filling here; the extras set so far
            // stay, and the intent is still returned.
            ErrorReporter.logException(e);
        }
        return intent;
    }

    private static long millis(String date) {
        // OffsetDateTime.parse needs an offset in the text and throws otherwise.
        return OffsetDateTime.parse(date).toInstant().toEpochMilli();
    }
}
