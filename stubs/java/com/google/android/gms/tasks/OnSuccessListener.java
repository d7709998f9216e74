package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks: called with a task's result once it succeeded.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
