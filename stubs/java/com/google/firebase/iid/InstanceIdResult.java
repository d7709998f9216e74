package com.google.firebase.iid;

/**
 * Stand-in for Firebase instance id: the id's token.
 */
public interface InstanceIdResult {

    String getToken();
}
