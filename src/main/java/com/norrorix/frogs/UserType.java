package com.norrorix.frogs;

// Types of user
public enum UserType {
  /**
   * The order fixes each ordinal, so reordering changes the ordinal() of any stored value.
   */
  OTHER, SELF, DATE
}
