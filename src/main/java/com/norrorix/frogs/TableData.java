/*
 * Gathers the app's fixed strings into one place: a database file name and version, table names,
 * key names, and full server endpoint addresses. Every field is public static final inside the
 * nested TableInfo, so callers read them as TableData.TableInfo.X and nothing can change them at
 * runtime. Several constants hold the same string, while others with near-identical names hold
 * different spellings. The value, not the constant's name, decides what is stored or sent.
 */
package com.norrorix.frogs;

import android.provider.BaseColumns;

public class TableData {
    /**
     * The empty public constructor adds nothing; every member is static and is reached without an
     * instance.
     */
    public TableData() {

    }

    /**
     * Abstract, so it is never instantiated; implementing BaseColumns adds the standard _ID
     * ("_id") and _COUNT ("_count") column names to the constants below.
     */
    public static abstract class TableInfo implements BaseColumns {
        public static final String DATABASE_NAME = "frogs.db";
        /**
         * The only int here; every other field in TableInfo is a String.
         */
        public static final int DATABASE_VERSION = 1;
        public static final String myPref = "myPrefFile";
        /**
         * Table names and key names share one set of strings: TABLE_USER_ID equals KEY_USER_ID,
         * TABLE_IDENTIFIER equals KEY_IDENTIFIER, TABLE_PROFILE equals KEY_PROFILE and
         * TABLE_HOTTIES equals KEY_HOTTIES, so one string may name both a table and a key.
         */
        public static final String TABLE_USER = "user";
        public static final String TABLE_PROFILE = "profile";
        public static final String TABLE_USER_ID = "user_id";
        public static final String TABLE_URL = "url_table";
        public static final String TABLE_IDENTIFIER = "identifier";
        public static final String TABLE_GET_PROFILE_CHOICES = "profile_choices";

        public static final String KEY = "key";
        public static final String KEY_FAKE = "fake";
        public static final String KEY_func = "func";
        public static final String KEY_INTENT = "intent";
        public static final String KEY_IMGNAME = "imgname";
        public static final String KEY_COUNTRY = "country";

        public static final String KEY_func_user = "anynameyouneedtocheck";
        public static final String KEY_func_email = "anyemailyouneedtocheck";
        public static final String KEY_IP = "ip";
        /**
         * Each endpoint constant is a complete HTTPS address on one host rather than a path. They
         * are spread through the class, here and beside SPOTTED_URL, SEARCH_URL and BLOCK_URL.
         * Moving the host means editing each one, including FIREBASE_TEST, whose name lacks the
         * _URL suffix.
         */
        public static final String LOGIN_URL = "https://datingapp.example/login.php";
        public static final String REGISTER_URL = "https://datingapp.example/registration.php";
        public static final String REPORT_URL = "https://datingapp.example/reportuser.php";
        public static final String FIREBASE_TEST = "https://datingapp.example/firebasetest.php";
        public static final String FIREBASE_UPDATE_URL = "https://datingapp.example/firebaseidupdate.php";
        public static final String NEAR_ME_URL = "https://datingapp.example/nearme.php";
        public static final String MY_MATCHES_URL = "https://datingapp.example/mymatch.php";

        public static final String KEY_NEAR_ME = "nearme";
        public static final String KEY_GPS = "gps";
        public static final String KEY_LASTGPS = "lastgps";
        public static final String KEY_FB_LOGIN = "fblogin";
        public static final String KEY_TWITLOGIN = "twitlogin";
        public static final String KEY_DOB = "dob";
        /**
         * Holds "ethenticity", not the "ethnicity" of KEY_ETHNICITY, so the two constants name
         * separate keys.
         */
        public static final String KEY_ETHENTICITY = "ethenticity";
        /**
         * Longitude and latitude each have three aliases: KEY_LONGITUDE, KEY_LON and KEY_LONG all
         * equal "lon", and KEY_LATITUDE, KEY_LAT and KEY_LATTITUDE all equal "lat". Any alias
         * reads the same value, but editing one splits it from the others.
         */
        public static final String KEY_LONGITUDE = "lon";
        public static final String KEY_LATITUDE = "lat";
        public static final String KEY_LAT = "lat";
        public static final String KEY_LATTITUDE = "lat";
        public static final String KEY_LON = "lon";
        public static final String KEY_LONG = "lon";
        /**
         * Holds "religon", which differs from the "religion" in KEY_RELIGION_BI and
         * KEY_SEARCH_RELIGION, so swapping one for the other reads a different key.
         * KEY_PROFESSION's "proffession" is the same string as KEY_PROFFESSION below.
         */
        public static final String KEY_RELIGION = "religon";
        public static final String KEY_PROFESSION = "proffession";
        public static final String KEY_EDUCATION = "education";
        public static final String KEY_INCOME = "income";
        public static final String KEY_MARITAL_STATUS = "marital_status";
        /**
         * The child keys are four distinct strings: "have_children", "want_children",
         * KEY_CHILDREN's "children" and KEY_WANT_CHILD's "wantchild". None of them aliases
         * another.
         */
        public static final String KEY_HAVE_CHILDREN = "have_children";
        public static final String KEY_WANT_CHILDREN = "want_children";
        public static final String KEY_OWN_CAR = "own_car";
        public static final String KEY_CAR = "car";
        /**
         * KEY_FIRST_DATE ("first_date") and KEYS_FIRST_DATE ("perfectd") differ by one letter in
         * their names but hold unrelated strings. Likewise, KEY_LONGEST_RELATIONSHIP and
         * KEY_LONGEST_RELATION hold different strings.
         */
        public static final String KEY_FIRST_DATE = "first_date";
        public static final String KEY_PAID_MEMBER = "paid_member";
        public static final String KEY_LONGEST_RELATIONSHIP = "longest_relationship";
        public static final String KEY_LONGEST_RELATION = "longestre";
        public static final String KEY_CHILDREN = "children";
        public static final String KEY_WANT_CHILD = "wantchild";
        /**
         * These match keys differ only by a one-letter prefix on "match", and each is a separate
         * string.
         */
        public static final String KEY_MATCH = "match";
        public static final String KEY_EMATCH = "ematch";
        public static final String KEY_FMATCH = "fmatch";
        public static final String KEY_SHMATCH = "shmatch";
        public static final String KEY_MMATCH = "mmatch";

        public static final String KEYS_FIRST_DATE = "perfectd";
        public static final String KEY_POSTAL_CODE = "postal_code";
        public static final String KEY_REGION = "region";
        /**
         * The user-name keys map to four strings. KEY_USERNAME_REGISTRATION is "username",
         * KEY_USERNAME and KEY_USER are "user", KEY_USER_NAME is "user_name", and KEY_NAME,
         * KEY_SEARCH_USERNAME and KEY_SELF_USER_NAME are all "name". Choose by the value needed,
         * since KEY_USERNAME does not equal "username".
         */
        public static final String KEY_USERNAME_REGISTRATION = "username";
        public static final String KEY_PASSWORD = "password";
        public static final String KEY_ACTIVATION = "activation";
        public static final String KEY_GENDER = "gender";
        public static final String KEY_SEXUALITY = "sexuality";
        public static final String KEY_NAME = "name";
        public static final String KEY_LOOKING = "looking";
        public static final String KEY_I_M_LOOKING_FOR = "im_looking_for";
        public static final String KEY_HEIGHT = "height";
        /**
         * KEY_BODY ("body") and KEY_BODY_TYPE ("body_type") are separate keys. The same holds for
         * KEY_HAIR_COLOR ("hair_color") against KEY_HAIR_COLOR_BIO ("haircolor"), and
         * KEY_EYE_COLOR ("eye_color") against KEY_EYE_CLOR ("eyecolor").
         */
        public static final String KEY_BODY = "body";
        public static final String KEY_BODY_TYPE = "body_type";
        public static final String KEY_ETHNICITY = "ethnicity";
        public static final String KEY_RELIGION_BI = "religion";
        public static final String KEY_SEARCH_RELIGION = "religion";
        public static final String KEY_DRINK = "drink";
        public static final String KEY_SMOKE = "smoke";
        public static final String KEY_DRUGS = "drugs";
        public static final String KEY_PETS = "pets";
        public static final String KEY_HOBBIES = "hobbies";
        /**
         * The three description keys hold three different strings, "discription", "description"
         * and "des", so each reads only its own entry.
         */
        public static final String KEY_DISCRIPTION = "discription";
        public static final String KEY_DESCRIPTION = "description";
        public static final String KEY_DES = "des";
        public static final String KEY_INTEREST = "interest";
        public static final String KEY_AGE_RANGE = "age_range";
        public static final String KEY_AGE = "age";
        public static final String KEY_HAIR_COLOR = "hair_color";
        public static final String KEY_EYE_COLOR = "eye_color";
        public static final String KEY_IMAGE = "image";
        public static final String KEY_PHOTONUM = "photonum";
        public static final String KEY_TYPE_PROFILE = "type_profile";
        public static final String KEY_DATETIME = "datetime";
        public static final String KEY_MAIN_PHOTO = "main_photo";
        /**
         * Two more endpoints sit here among the table names, on the same host as LOGIN_URL and the
         * others.
         */
        public static final String SPOTTED_URL = "https://datingapp.example/view.php";
        public static final String HOTTIES_URL = "https://datingapp.example/cfavorate.php";
        public static final String TABLE_SPOTTED = "spotted";
        public static final String TABLE_HOTTIES = "hotties";
        public static final String KEY_TYPE = "type";
        public static final String SEARCH_URL = "https://datingapp.example/search.php";
        public static final String KEY_LOCATION = "location";
        public static final String KEY_PAGE = "page";
        public static final String KEY_PROFILE_ID = "profile_id";
        public static final String KEY_PROFILE = "profile";
        /**
         * The message tables have four separate names: "message", "message_new", "message_copy"
         * and "message_tmp". The key for the message text is "msg", not "message".
         */
        public static final String TABLE_MESSAGE = "message";
        public static final String KEY_MESSAGE = "msg";
        public static final String KEY_MESSAGE_STATUS = "message_status";
        public static final String KEY_MESSAGE_ID = "message_id";
        public static final String KEY_IMG2MAIN = "img2main";
        public static final String TABLE_NEW_MESSAGE = "message_new";

        public static final String KEY_VAR1 = "var1";
        public static final String KEY_VAR2 = "var2";
        public static final String KEY_VAR3 = "var3";
        public static final String KEY_VAR4 = "var4";
        public static final String KEY_VAR5 = "var5";
        public static final String KEY_VAR6 = "var6";
        public static final String KEY_LOGGED = "logged";
        public static final String KEY_VIEW = "view";
        public static final String KEY_HOROSCOPE = "horoscope";
        public static final String KEY_DO_DRUGS = "do_drugs";
        public static final String KEY_SECOND_LANGUAGE = "second_language";
        public static final String KEY_HAVE_PETS = "have_pets";
        public static final String KEY_LAST_ACTIVE = "last_active";
        public static final String KEY_DESCRIBE_PERSONALITY = "describe_personality";
        public static final String KEY_AGE_FROM = "agefrom";
        public static final String KEY_AGE_TO = "ageto";
        /**
         * Education appears under several keys with distinct values: "education", "edu", "dedu"
         * and "date_education_level".
         */
        public static final String KEY_EDUCATION_QA = "edu";

        /**
         * These d-prefixed keys ("dedu", "dincome", "dparent", "dsmoker", "dextraw", "dnondriv")
         * share no value with the longer date_ keys further down, such as KEY_DATE_A_SMOKER's
         * "date_a_smoker", even where the constant names are alike.
         */
        public static final String KEY_DO_EDUCATION = "dedu";
        public static final String KEY_DO_INCOME = "dincome";
        public static final String KEY_PARENT = "dparent";
        public static final String KEY_SMOKER = "dsmoker";
        public static final String KEY_EXTRA_WORK = "dextraw";
        public static final String KEY_NON_DRIVE = "dnondriv";
        public static final String KEY_ADDED_I_LIKE = "added_i_like";

        public static final String KEY_BLOCKED = "blocked";
        public static final String KEY_UNBLOCK = "unblock";
        public static final String KEY_USER_DEL = "user_del";
        public static final String BLOCK_URL = "https://datingapp.example/block.php";
        public static final String MATRIX_URL = "https://datingapp.example/matrixuser.php";
        public static final String PROFILE_URL = "https://datingapp.example/profileuser.php";

        /**
         * The blocking, spotting and liking tables all have distinct names. KEY_DELETED
         * ("deleted") is a key, while TABLE_DELETED_SPOTTED_ME names the table.
         */
        public static final String TABLE_BLOCKED_BY_USER = "blocked_by_user";
        public static final String TABLE_BLOCKED_BY_ME = "blocked_by_me";
        public static final String TABLE_COPY_MESSAGE = "message_copy";
        public static final String TABLE_TMP_MESSAGE = "message_tmp";
        public static final String TABLE_SPOTTED_ME = "spotted_me";
        public static final String TABLE_I_LIKE = "i_like";
        public static final String TABLE_LIKE_U = "like_u";
        public static final String TABLE_MATCHES = "matches";
        public static final String TABLE_DELETED_SPOTTED_ME = "deleted_spotted_me";
        public static final String KEY_DELETED = "deleted";
        public static final String KEY_IDENTIFIER = "identifier";
        public static final String KEY_USER_ID = "user_id";

        public static final String KEY_ANDROID_ID = "android_id";
        public static final String KEY_STATUS = "status";

        /**
         * These hold only the key names "accesstok" and "accesssec"; no token value is kept in
         * this class.
         */
        public static final String KEY_TWITTER_ACCESS_TOKEN = "accesstok";
        public static final String KEY_TWITTER_ACCESS_SECRET = "accesssec";

        public static final String KEY_FAVORATE_USER = "favorate_users";
        public static final String KEY_FAVID = "favid";
        /**
         * KEY_VIEWD_ID ("viewd_id") and KEY_VIEWED ("viewd") differ only by the "_id" suffix, as
         * do KEY_VIEWER_ID and KEY_VIEWER.
         */
        public static final String KEY_VIEWD_ID = "viewd_id";
        public static final String KEY_VIEWER_ID = "viewer_id";
        public static final String KEY_VIEWED = "viewd";
        public static final String KEY_VIEWER = "viewer";
        public static final String KEY_WHO = "who";
        public static final String KEY_FBPHOTOS = "fbphotos";
        public static final String KEY_DRIVE = "drive";
        public static final String KEY_TIMESTAMP = "timestamp";
        public static final String KEY_USER_NAME = "user_name";

        public static final String KEY_USERNAME = "user";
        public static final String KEY_SEARCH_USERNAME = "name";
        public static final String KEY_SELF_USER_NAME = "name";
        public static final String KEY_URL = "url";
        public static final String KEY_EYE_CLOR = "eyecolor";
        public static final String KEY_HAIR_COLOR_BIO = "haircolor";

        public static final String KEY_OTHER_LANG = "otherlang";
        public static final String KEY_EMAIL = "email";
        public static final String KEY_PROFFESSION = "proffession";
        public static final String KEY_HEADLINE = "headline";
        public static final String KEY_LOOKING4 = "looking4";
        /**
         * KEY_AMBITION is "ambition" and KEY_AMBITIOUS is the shorter "amb". Likewise,
         * KEY_LOOKING, KEY_LOOKING4 and KEY_I_M_LOOKING_FOR are three different strings.
         */
        public static final String KEY_AMBITION = "ambition";
        public static final String KEY_AMBITIOUS = "amb";
        public static final String KEY_HOTTIES = "hotties";
        public static final String KEY_SEEKING = "seeking";

        public static final String KEY_FIRST_NAME = "first_name";
        public static final String KEY_USER = "user";

        /**
         * "income_level" is separate from KEY_INCOME's "income", KEY_DO_INCOME's "dincome" and
         * KEY_DATE_INCOME_LEVEL's "date_income_level".
         */
        public static final String KEY_INCOME_LEVEL = "income_level";
        public static final String KEY_DO_U_DRIVE = "do_u_drive";
        public static final String KEY_DO_U_DRINK = "do_u_drink";
        public static final String KEY_DO_U_SMOKE = "do_u_smoke";
        public static final String KEY_DATE_GENDER = "date_gender";
        public static final String KEY_DATE_COUNTRY = "date_country";
        public static final String KEY_DATE_EDUCATION_LEVEL = "date_education_level";
        public static final String KEY_DATE_INCOME_LEVEL = "date_income_level";
        public static final String KEY_DATE_A_PARENT = "date_a_parent";
        public static final String KEY_DATE_A_SMOKER = "date_a_smoker";
        public static final String KEY_DATE_EXTRA_W = "date_someone_extrapounds";
        public static final String KEY_DATE_NON_DRIVER = "date_none_driver";
        /**
         * The three choice keys are separate strings with no shared value.
         */
        public static final String KEY_CHOICE1 = "choice1";
        public static final String KEY_CHOICE2 = "choice2";
        public static final String KEY_CHOICE3 = "choice3";
    }
}
