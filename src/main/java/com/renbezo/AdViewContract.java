package com.renbezo;

import android.app.Activity;

import java.io.Serializable;

/**
 * An ad that runs in the SDK's own activity (AdActivity), which hands it its lifecycle.
 */
public interface AdViewContract extends Serializable {

    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onBackPressed(Activity activity);

    /**
     * The activity is finishing.
     */
    void onFinish(Activity activity);

    void onDestroy();
}
