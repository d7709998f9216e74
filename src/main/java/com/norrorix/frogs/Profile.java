/*
 * Mutable holder for one member's profile. Every field is a String that starts as null, and each
 * has a getter that returns it unchanged and a setter that assigns it without any check. Accessor
 * names use underscores where the fields use camel case, for example getAge_range reads ageRange
 * and setDo_u_smoke writes doUSmoke, so a search for a field name will not find its accessors.
 */
package com.norrorix.frogs;

public class Profile {
    /**
     * Fields have package access, so classes in this package can read or assign them directly and
     * skip the accessors. user_id is the one field whose own name carries an underscore.
     */
    String user_id;
    String name;
    String mainPhoto;
    String profileId;
    /**
     * Dates, heights and coordinates are all plain text, and nothing here parses or validates
     * them.
     */
    String dob;
    String ageRange;
    String gender;
    String sexuality;
    String location;
    String eyeColor;
    String discription;
    String height;
    String looking4;
    String doDrugs;
    /**
     * seeking, looking4 and imLookingFor are three separate fields, so setting one leaves the
     * others null.
     */
    String seeking;
    String firstDate;
    String headline;
    String longestRelationship;
    /**
     * A String, unrelated to android.content.Intent despite the shared name.
     */
    String intent;
    String wantChildren;
    String doUSmoke;
    String maritalStatus;
    String bodyType;
    /**
     * country, region, location, postalCode and dateCountry are separate text fields, and no link
     * is kept between them.
     */
    String country;
    String hairColor;
    String dateCountry;
    String horoscope;
    String haveChildren;
    String doUDrink;
    String dateEducationLevel;
    String religon;
    String ethenticity;
    String education;
    /**
     * lat and lon are stored as text, so callers must parse them before any numeric use.
     */
    String lat;
    String lon;
    String dateAParent;
    String doUDrive;
    String dateNoneDriver;
    String incomeLevel;
    String hobbies;
    String ownCar;
    String secondLanguage;
    String dateASmoker;
    String dateIncomeLevel;
    String dateSomeoneExtrapounds;
    String region;
    String describePersonality;
    String imLookingFor;
    String postalCode;
    String interest;
    String proffession;
    String ambition;
    String dateGender;
    String havePets;

    /**
     * Getters return the field as it is, or null if the matching setter was never called.
     */
    public String getAge_range() {
        return ageRange;
    }

    public String getAmbition() {
        return ambition;
    }

    public String getBody_type() {
        return bodyType;
    }

    public String getCountry() {
        return country;
    }

    public String getDate_a_parent() {
        return dateAParent;
    }

    public String getDate_a_smoker() {
        return dateASmoker;
    }

    public String getDate_country() {
        return dateCountry;
    }

    public String getDate_education_level() {
        return dateEducationLevel;
    }

    public String getDate_gender() {
        return dateGender;
    }

    public String getDate_income_level() {
        return dateIncomeLevel;
    }

    public String getDate_none_driver() {
        return dateNoneDriver;
    }

    public String getDate_someone_extrapounds() {
        return dateSomeoneExtrapounds;
    }

    public String getDescribe_personality() {
        return describePersonality;
    }

    public String getDiscription() {
        return discription;
    }

    public String getDo_drugs() {
        return doDrugs;
    }

    public String getDo_u_drink() {
        return doUDrink;
    }

    public String getDo_u_drive() {
        return doUDrive;
    }

    public String getDo_u_smoke() {
        return doUSmoke;
    }

    /**
     * Returns dob exactly as stored, with no age computed.
     */
    public String getDob() {
        return dob;
    }

    public String getEducation() {
        return education;
    }

    public String getEthenticity() {
        return ethenticity;
    }

    public String getEye_color() {
        return eyeColor;
    }

    public String getFirst_date() {
        return firstDate;
    }

    public String getGender() {
        return gender;
    }

    public String getHair_color() {
        return hairColor;
    }

    public String getHave_children() {
        return haveChildren;
    }

    public String getHave_pets() {
        return havePets;
    }

    public String getHeadline() {
        return headline;
    }

    public String getHeight() {
        return height;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public String getIm_looking_for() {
        return imLookingFor;
    }

    public String getIncome_level() {
        return incomeLevel;
    }

    /**
     * Returns the intent field, so calling it on a Profile yields text, not an Android Intent.
     */
    public String getIntent() {
        return intent;
    }

    public String getInterest() {
        return interest;
    }

    /**
     * Raw text: for example, a stored 52.1 comes back as the String 52.1, not a number.
     */
    public String getLat() {
        return lat;
    }

    public String getLocation() {
        return location;
    }

    public String getLon() {
        return lon;
    }

    public String getLongest_relationship() {
        return longestRelationship;
    }

    /**
     * Reads looking4 only; imLookingFor has its own getter, getIm_looking_for.
     */
    public String getLooking4() {
        return looking4;
    }

    public String getMain_photo() {
        return mainPhoto;
    }

    public String getMarital_status() {
        return maritalStatus;
    }

    public String getName() {
        return name;
    }

    public String getOwn_car() {
        return ownCar;
    }

    public String getPostal_code() {
        return postalCode;
    }

    public String getProffession() {
        return proffession;
    }

    /**
     * profileId and user_id are independent, and neither setter fills the other.
     */
    public String getProfile_id() {
        return profileId;
    }

    public String getRegion() {
        return region;
    }

    public String getReligon() {
        return religon;
    }

    public String getSecond_language() {
        return secondLanguage;
    }

    public String getSeeking() {
        return seeking;
    }

    public String getSexuality() {
        return sexuality;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWant_children() {
        return wantChildren;
    }

    /**
     * Setters store the argument as given, null and empty strings included, and a second call
     * overwrites the first.
     */
    public void setAge_range(String age_range) {
        this.ageRange = age_range;
    }

    public void setAmbition(String ambition) {
        this.ambition = ambition;
    }

    public void setBody_type(String body_type) {
        this.bodyType = body_type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDate_a_parent(String date_a_parent) {
        this.dateAParent = date_a_parent;
    }

    public void setDate_a_smoker(String date_a_smoker) {
        this.dateASmoker = date_a_smoker;
    }

    public void setDate_country(String date_country) {
        this.dateCountry = date_country;
    }

    public void setDate_education_level(String date_education_level) {
        this.dateEducationLevel = date_education_level;
    }

    public void setDate_gender(String date_gender) {
        this.dateGender = date_gender;
    }

    public void setDate_income_level(String date_income_level) {
        this.dateIncomeLevel = date_income_level;
    }

    public void setDate_none_driver(String date_none_driver) {
        this.dateNoneDriver = date_none_driver;
    }

    public void setDate_someone_extrapounds(String date_someone_extrapounds) {
        this.dateSomeoneExtrapounds = date_someone_extrapounds;
    }

    public void setDescribe_personality(String describe_personality) {
        this.describePersonality = describe_personality;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setDo_drugs(String do_drugs) {
        this.doDrugs = do_drugs;
    }

    public void setDo_u_drink(String do_u_drink) {
        this.doUDrink = do_u_drink;
    }

    public void setDo_u_drive(String do_u_drive) {
        this.doUDrive = do_u_drive;
    }

    public void setDo_u_smoke(String do_u_smoke) {
        this.doUSmoke = do_u_smoke;
    }

    /**
     * Any text is accepted for dob, with no format enforced.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEthenticity(String ethenticity) {
        this.ethenticity = ethenticity;
    }

    public void setEye_color(String eye_color) {
        this.eyeColor = eye_color;
    }

    public void setFirst_date(String first_date) {
        this.firstDate = first_date;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHair_color(String hair_color) {
        this.hairColor = hair_color;
    }

    public void setHave_children(String have_children) {
        this.haveChildren = have_children;
    }

    public void setHave_pets(String have_pets) {
        this.havePets = have_pets;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public void setIm_looking_for(String im_looking_for) {
        this.imLookingFor = im_looking_for;
    }

    public void setIncome_level(String income_level) {
        this.incomeLevel = income_level;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * No check that the text is numeric, and lat and lon are set independently.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLongest_relationship(String longest_relationship) {
        this.longestRelationship = longest_relationship;
    }

    public void setLooking4(String looking4) {
        this.looking4 = looking4;
    }

    /**
     * Sets mainPhoto, whose getter is getMain_photo.
     */
    public void setMain_photo(String main_photo) {
        this.mainPhoto = main_photo;
    }

    public void setMarital_status(String marital_status) {
        this.maritalStatus = marital_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwn_car(String own_car) {
        this.ownCar = own_car;
    }

    public void setPostal_code(String postal_code) {
        this.postalCode = postal_code;
    }

    public void setProffession(String proffession) {
        this.proffession = proffession;
    }

    public void setProfile_id(String profile_id) {
        this.profileId = profile_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setReligon(String religon) {
        this.religon = religon;
    }

    public void setSecond_language(String second_language) {
        this.secondLanguage = second_language;
    }

    public void setSeeking(String seeking) {
        this.seeking = seeking;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }

    /**
     * Writes user_id, which keeps its underscore in the field name too.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWant_children(String want_children) {
        this.wantChildren = want_children;
    }
}
