/*
 * Plain holder for one favourite entry, with user name, address, favourite id, thumbnail and row
 * id kept as strings. HottiesRecyclerAdapter reads the name, address and favourite id, and uses
 * the id both to build the picture URL and to delete the entry.
 */
package com.norrorix.frogs;

public class HottiesModel {

    String user_name;
    String address;
    String favID;
    String mThumbnails;
    String rowID;

    public String getAddress() {
        return address;
    }

    public String getFavID() {
        return favID;
    }

    public String getRowID() {
        return rowID;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getmThumbnails() {
        return mThumbnails;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFavID(String favID) {
        this.favID = favID;
    }

    public void setRowID(String rowID) {
        this.rowID = rowID;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setmThumbnails(String mThumbnails) {
        this.mThumbnails = mThumbnails;
    }
}
