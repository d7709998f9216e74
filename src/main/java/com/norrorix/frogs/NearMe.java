/*
 * Holds one listed user as four text fields, set and read through plain getters and setters with
 * no parsing or checks.
 */
package com.norrorix.frogs;

/**
 * One user in a grid of people near me or of search results.
 */
public class NearMe {

    /**
     * All four stay null until set; dob is kept as whatever text it was set with.
     */
    private String user_id, firstName, dob, country;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
