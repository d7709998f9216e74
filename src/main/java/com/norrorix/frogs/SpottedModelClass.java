package com.norrorix.frogs;

/**
 * One row of the "spotted me" list: a row of the spotted list (name, address) with who viewed my
 * profile and when ("date time").
 */
public class SpottedModelClass extends HottiesModel {

    private String userID, time;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
