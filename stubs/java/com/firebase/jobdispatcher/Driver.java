package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for Firebase JobDispatcher: what runs the jobs.
 */
public interface Driver {

    Context getContext();
}
