/*
 * A group label with its own list of child strings. The list starts empty and, being public, is
 * filled directly by callers; toString returns the label.
 */
package com.norrorix.frogs;

import java.util.ArrayList;

public class ProfileExpandableListGroup {
    public String Name;
    public ArrayList<String> child = new ArrayList<String>();

    public ProfileExpandableListGroup(String name) {
        this.Name = name;
    }

    @Override
    public String toString() {
        return Name;
    }
}
