package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK: what an ad request tells about the user.
 */
public class AdColonyUserMetadata {

    public static final String USER_MALE = "male";

    /**
     * Ignored here; AdColony records the age.
     */
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }
}
