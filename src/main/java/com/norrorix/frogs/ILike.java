/*
 * Plain holder for one matched entry, with age, location, first name and choice id kept as
 * strings; FrogsMatchesGridViewAdapter shows the first three as text and builds the picture URL
 * from the choice id.
 */
package com.norrorix.frogs;

public class ILike {


        String ages, locations, firstNames, choicID;

        public String getAges() {
            return ages;
        }

        public String getChoicID() {
            return choicID;
        }

        public String getFirstNames() {
            return firstNames;
        }

        public String getLocations() {
            return locations;
        }

        public void setAges(String ages) {
            this.ages = ages;
        }

        public void setChoicID(String choicID) {
            this.choicID = choicID;
        }

        public void setFirstNames(String firstNames) {
            this.firstNames = firstNames;
        }

        public void setLocations(String locations) {
            this.locations = locations;
        }

    }
