/*
 * Shows the age strings with the platform's stock spinner rows.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the search's ages.
 */
public class SearchSpinnerAdapter extends ArrayAdapter<String> {

    public SearchSpinnerAdapter(Context context, List<String> ages) {
        super(context, android.R.layout.simple_spinner_item, ages);
        // A compact row shows the choice while closed, and this roomier row is used for the open
        // list.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
