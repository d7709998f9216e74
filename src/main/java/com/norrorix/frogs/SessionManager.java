package com.norrorix.frogs;

/**
 * The user's session. FragmentSearch only holds a field of this type and never uses it.
 */
public class SessionManager {
}
