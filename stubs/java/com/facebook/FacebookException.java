package com.facebook;

/**
 * Stand-in for the Facebook login SDK: a failed sign-in.
 */
public class FacebookException extends RuntimeException {
}
