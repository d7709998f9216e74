package com.renbezo;

import android.content.Intent;

/**
 * Where a click on an ad leads: the intent that IntentUtils starts.
 */
public abstract class ClickInfo {

    /**
     * IntentUtils starts whatever this returns.
     */
    abstract Intent createIntent();
}
