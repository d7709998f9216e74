package com.renbezo;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The AdChoices button in a corner of the ad container, drawn in code: a small label on a light
 * blue ground.
 */
final class AdChoiceButton extends TextView {

    AdChoiceButton(Context context, View.OnClickListener listener, int position) {
        super(context);
        setText("AdChoices");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xB3, 0xE5, 0xFC));
        int padding = (int) StringHelper.dpToPx(context, 3);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(listener);
    }
}
