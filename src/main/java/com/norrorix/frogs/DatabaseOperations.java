/*
 * Keeps the app's local SQLite store of profiles, likes, matches, spotted lists, block lists and
 * chat messages, and gives a create, read, update or delete method for each table. A single helper
 * comes from getInstance, and each method opens the database through the helper passed as D, then
 * saves that handle in the shared database field before it runs one query or write. Reads return
 * open Cursors for the caller to close, while the isExist methods close their own cursor and
 * return a boolean. onCreate builds every table from the CREATE_ strings, and onUpgrade drops some
 * tables and rebuilds them through onCreate.
 */
package com.norrorix.frogs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * SQLiteOpenHelper subclass whose CREATE_ string fields define the schema; onCreate reads them in
 * order, so changing a string changes only databases created afterwards.
 */
public class DatabaseOperations extends SQLiteOpenHelper {
    JSONObject pendingJson = null;
    JSONObject otherJson = null;
    /**
     * Shared handle that nearly every method reassigns from D before use; getCount relies on it
     * already being set by an earlier call.
     */
    SQLiteDatabase database;
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static DatabaseOperations mInstance;
    /**
     * All columns are TEXT and there is no key, so repeated inserts add rows; updateUser changes
     * this table without a where clause.
     */
    public String CREATE_USER_TABLE = " CREATE TABLE IF NOT EXISTS user ( key TEXT,user_name TEXT,password TEXT,email TEXT,logged TEXT,activation TEXT,last_active TEXT,paid_member TEXT,country TEXT,dob TEXT,gps TEXT,ip TEXT,gender TEXT,android_id TEXT,fblogin TEXT,twitlogin TEXT,lastgps TEXT,fbphotos TEXT,photonum TEXT ); ";
    public String CREATE_HOTTIES_TABLE = " CREATE TABLE IF NOT EXISTS hotties ( user_id TEXT,first_name TEXT,country TEXT ); ";
    public String CREATE_USER_ID_TABLE = " CREATE TABLE IF NOT EXISTS user_id ( user_id TEXT,user_name TEXT,email TEXT ); ";
    /**
     * UNIQUE(user_id) ON CONFLICT REPLACE makes an insert with an existing user_id delete the old
     * row first, so each user_id has at most one profile row; the update methods below change that
     * row in place.
     */
    public String CREATE_PROFILE_TABLE = " CREATE TABLE IF NOT EXISTS profile ( user_name TEXT,first_name TEXT,dob TEXT,location TEXT,discription TEXT,headline TEXT,describe_personality TEXT,seeking TEXT,im_looking_for TEXT,country TEXT,profile_id TEXT,postal_code TEXT,longest_relationship TEXT,intent TEXT,marital_status TEXT,height TEXT,do_u_smoke TEXT,date_a_smoker TEXT,body_type TEXT,hair_color TEXT,religon TEXT,ethenticity TEXT,proffession TEXT,do_drugs TEXT,do_u_drink TEXT,own_car TEXT,have_children TEXT,want_children TEXT,date_a_parent TEXT,have_pets TEXT,second_language TEXT,income_level TEXT,education TEXT,eye_color TEXT,date_someone_extrapounds TEXT,ambition TEXT,first_date TEXT,interest TEXT,gender TEXT,date_country TEXT,date_gender TEXT,main_photo TEXT,user_id TEXT,age_range TEXT,hobbies TEXT,region TEXT,looking4 TEXT,do_u_drive TEXT,date_none_driver TEXT,date_education_level TEXT,date_income_level TEXT,sexuality TEXT,lon TEXT,lat TEXT,type_profile TEXT,horoscope TEXT , UNIQUE(user_id) ON CONFLICT REPLACE )";
    public String CREATE_MATCHES_TABLE = " CREATE TABLE IF NOT EXISTS matches ( user_id TEXT,first_name TEXT,dob TEXT,country TEXT,ematch TEXT,fmatch TEXT,shmatch TEXT,mmatch TEXT ); ";
    /**
     * Same replace-on-conflict rule, so inserting an already liked id leaves a single row.
     */
    public String CREATE_I_LIKE_TABLE = " CREATE TABLE IF NOT EXISTS i_like ( user_id TEXT, UNIQUE(user_id) ON CONFLICT REPLACE )";
    public String CREATE_LIKE_U_TABLE = " CREATE TABLE IF NOT EXISTS like_u ( user_id TEXT,dob TEXT,first_name TEXT,country TEXT, UNIQUE(user_id) ON CONFLICT REPLACE )";
    public String CREATE_GET_PROFILE_CHOICE_TABLE = " CREATE TABLE IF NOT EXISTS profile_choices ( user_id TEXT,first_name TEXT,dob TEXT,added_i_like TEXT,country TEXT, UNIQUE(user_id) ON CONFLICT REPLACE )";
    /**
     * Keyed on viewd_id with replace, so a repeated view overwrites the earlier row and its
     * timestamp rather than adding a row.
     */
    public String CREATE_SPOTTED_TABLE = " CREATE TABLE IF NOT EXISTS spotted ( viewd_id TEXT,timestamp TEXT,user_del TEXT,mmatch TEXT,first_name TEXT,country TEXT, UNIQUE(viewd_id) ON CONFLICT REPLACE )";
    /**
     * Keyed on viewer_id with replace, matching spotted but from the other side.
     */
    public String CREATE_SPOTTED_ME_TABLE = " CREATE TABLE IF NOT EXISTS spotted_me ( timestamp TEXT,first_name TEXT,country TEXT,user_del TEXT,viewer_id TEXT,mmatch TEXT , UNIQUE(viewer_id) ON CONFLICT REPLACE )";
    /**
     * ID AUTOINCREMENT grows with each insert, and the latest-message queries sort by it
     * descending; the three tables that follow reuse exactly this layout.
     */
    public String CREATE_MESSAGE_TABLE = " CREATE TABLE IF NOT EXISTS message ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,message_id TEXT,deleted TEXT,user_name TEXT,timestamp TEXT,identifier TEXT,who TEXT,msg TEXT,message_status TEXT,type TEXT ); ";
    public String CREATE_TMP_MESSAGE_TABLE = " CREATE TABLE IF NOT EXISTS message_tmp ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,message_id TEXT,deleted TEXT,user_name TEXT,timestamp TEXT,identifier TEXT,who TEXT,msg TEXT,message_status TEXT,type TEXT ); ";
    public String CREATE_NEW_MESSAGE_TABLE = " CREATE TABLE IF NOT EXISTS message_new ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,message_id TEXT,deleted TEXT,user_name TEXT,timestamp TEXT,identifier TEXT,who TEXT,msg TEXT,message_status TEXT,type TEXT ); ";
    public String CREATE_COPY_MESSAGE_TABLE = " CREATE TABLE IF NOT EXISTS message_copy ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,message_id TEXT,deleted TEXT,user_name TEXT,timestamp TEXT,identifier TEXT,who TEXT,msg TEXT,message_status TEXT,type TEXT ); ";
    /**
     * One row per conversation identifier string; putUsers relies on this primary key to avoid
     * duplicates.
     */
    public String CREATE_IDENTIFIER_TABLE = " CREATE TABLE IF NOT EXISTS identifier ( user TEXT PRIMARY KEY NOT NULL ); ";
    public String CREATE_DELETED_SPOTTED_ME_TABLE = " CREATE TABLE IF NOT EXISTS deleted_spotted_me ( viewer_id TEXT PRIMARY KEY NOT NULL ); ";
    /**
     * INTEGER PRIMARY KEY, so a second insert of the same id breaks the key, and a value SQLite
     * cannot store as an integer is rejected.
     */
    public String CREATE_BLOCKED_BY_USER_TABLE = " CREATE TABLE IF NOT EXISTS blocked_by_user ( user_id INTEGER PRIMARY KEY NOT NULL ); ";
    public String CREATE_BLOCKED_BY_ME_TABLE = " CREATE TABLE IF NOT EXISTS blocked_by_me ( user_id INTEGER PRIMARY KEY NOT NULL ); ";
    /**
     * No key on either column, so one message_id can have several url rows.
     */
    public String CREATE_URL_TABLE = " CREATE TABLE IF NOT EXISTS url_table ( url TEXT,message_id TEXT ); ";

    /**
     * Name and version come from TableData.TableInfo, and raising the version makes
     * SQLiteOpenHelper call onUpgrade. The file is opened only on the first getReadableDatabase or
     * getWritableDatabase call, which is also when onCreate runs for a new database.
     */
    public DatabaseOperations(Context context) {
        super(context, TableData.TableInfo.DATABASE_NAME, null, TableData.TableInfo.DATABASE_VERSION);
        Log.w("Database Operations :", "Database Created");
    }

    /**
     * synchronized stops two threads from building two helpers at once. The application context is
     * kept rather than c itself, so the helper does not hold on to an Activity for the life of the
     * process.
     */
    public static synchronized DatabaseOperations getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new DatabaseOperations(c.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Marks the choice as "liked" in profile_choices and then records the id in i_like. The two
     * steps do not depend on each other: if no profile_choices row matches, update returns 0 and
     * the i_like insert still happens.
     */
    public void addToILike(DatabaseOperations D, String user_id) {
        database = D.getWritableDatabase();
        String queryArgs[] = {user_id};
        ContentValues contentValues = new ContentValues();
        contentValues.put("added_i_like", "liked");
        // LIKE without wildcards acts as a case-insensitive equality for ASCII, but a % or _
        // inside user_id would act as a wildcard and could match other rows.
        long ret = database.update("profile_choices", contentValues, "user_id LIKE ? ", queryArgs);
        Log.e("GetChoices update", String.valueOf(ret));
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("user_id", user_id);
        // CONFLICT_REPLACE together with the table's UNIQUE(user_id) keeps i_like free of
        // duplicates; the returned rowid is only logged.
        long ret2 = database.insertWithOnConflict("i_like", null, contentValues1, SQLiteDatabase.CONFLICT_REPLACE);
        Log.e("I like inserted", String.valueOf(ret2));
    }

    /**
     * Counts message_new rows whose identifier matches through LIKE, without building a Cursor, so
     * there is nothing to close; the result is 0 when none match.
     */
    public long countNewMessages(DatabaseOperations D, String identifier) {
        database = D.getReadableDatabase();
        String queryArgs[] = {identifier};
        return DatabaseUtils.queryNumEntries(database, "message_new", "identifier LIKE ?", queryArgs);
    }

    /**
     * A delete with a null where clause removes every row, which SQLite runs as a table truncate.
     */
    public void deleteAllFromSpotted(DatabaseOperations D) {
        database = D.getWritableDatabase();
        database.delete("spotted", null, null);  //for truncate

    }

    /**
     * Removes every row of spotted_me, because the where clause is null.
     */
    public void deleteAllFromSpottedMe(DatabaseOperations D, String viewd_id) {
        database = D.getWritableDatabase();
        database.delete("spotted_me", null, null);  //for truncate

    }

    /**
     * Builds the conversation identifier as "your_name:user_name", for example "anna" and "ben"
     * give "anna:ben", and deletes that conversation's rows from message. The log always says one
     * row whatever the real count.
     */
    public void deleteAllMessages(DatabaseOperations D, String user_name, String your_name) {
        database = D.getWritableDatabase();
        String queryArgs[] = {your_name + ":" + user_name};
        database.delete("message", "identifier LIKE ? ", queryArgs);
        Log.w("Msg Table Operations :", "1 row deleted");

    }

    /**
     * Matches identifier exactly, unlike the LIKE deletes around it, and logs the real number of
     * rows removed.
     */
    public void deleteAllNewMessages(DatabaseOperations D, String user_name) {
        database = D.getWritableDatabase();
        String queryArgs[] = {user_name};
        // The argument is the conversation's identifier, "<your_name>:<user_name>".
        long ret = database.delete("message_new", "identifier=?", queryArgs);
        Log.w("MsgNew Table Operati :", ret + " row deleted");
    }

    /**
     * Removes the id from the list of users this account has blocked; an id that is not present
     * removes nothing.
     */
    public void deleteBlockedUserByMe(DatabaseOperations D, String user_id) {
        database = D.getWritableDatabase();
        String queryArgs[] = {user_id};
        database.delete("blocked_by_me", "user_id LIKE ? ", queryArgs);
    }

    /**
     * Clears every message_copy row for the identifier, which resets what getCopyMessages returns
     * for it.
     */
    public void deleteCopyMessage(DatabaseOperations D, String identifier) {
        database = D.getWritableDatabase();
        String queryArgs[] = {identifier};
        database.delete("message_copy", "identifier LIKE ? ", queryArgs);
        Log.w("Msg tmp Table Operati :", "1 row deleted \n" + identifier);
    }

    /**
     * hotties has no unique key, so this removes every row for the id, including any duplicates.
     */
    public void deleteFavorate(DatabaseOperations D, String user_id) {
        database = D.getWritableDatabase();
        String queryArgs[] = {user_id};
        database.delete("hotties", "user_id LIKE ? ", queryArgs);
        Log.w("Hott Table Operations :", "1 row deleted");
    }

    /**
     * Removes one spotted entry by viewed id and logs the count, which is 0 or 1 given the unique
     * key unless the LIKE pattern holds wildcards.
     */
    public void deleteSpotted(DatabaseOperations D, String usrId) {
        database = D.getWritableDatabase();
        String queryArgs[] = {usrId};
        long i = database.delete("spotted", "viewd_id LIKE ? ", queryArgs);
        Log.w("Spotted : " + i, usrId + " deleted");
    }

    /**
     * Removes one spotted_me entry by viewer id and logs how many rows went.
     */
    public void deleteSpottedMe(DatabaseOperations D, String delId) {
        database = D.getWritableDatabase();
        String queryArgs[] = {delId};
        long i = database.delete("spotted_me", "viewer_id LIKE ? ", queryArgs);
        Log.w("Spotted Me : " + i, delId + " deleted");
    }

    /**
     * Returns the stored profile for one user_id by exact match. At most one row can come back,
     * because of the profile table's unique key.
     */
    public Cursor getALLInformationProfile(DatabaseOperations D, String res_id) {
        database = D.getReadableDatabase();
        // Column order sets the Cursor indexes callers read: user_id is index 0 and user_name is
        // last. type_profile is not in the list, so adding or reordering a name shifts every later
        // index.
        String columns[] = {"user_id", "first_name", "dob",
                "location", "discription", "headline", "describe_personality", "seeking",
                "im_looking_for", "country", "profile_id", "postal_code", "longest_relationship",
                "intent", "marital_status", "height", "do_u_smoke", "date_a_smoker", "body_type",
                "hair_color", "religon", "ethenticity", "proffession", "do_drugs", "do_u_drink",
                "own_car", "have_children", "want_children", "date_a_parent", "have_pets",
                "second_language", "income_level", "education", "eye_color", "date_someone_extrapounds",
                "ambition", "first_date", "interest", "gender", "date_country", "date_gender",
                "main_photo", "age_range", "hobbies", "region", "looking4", "do_u_drive",
                "date_none_driver", "date_education_level", "date_income_level", "sexuality", "lon", "lat", "horoscope", "user_name"};
        String queryArgs[] = {res_id};
        return database.query("profile", columns, "user_id=?", queryArgs, null, null, null, null);
    }

    /**
     * Turns a birth date into a whole-year age string measured against the device clock; _month
     * must be zero-based, the same as Calendar.MONTH.
     */
    public String getAge(DatabaseOperations D, int _year, int _month, int _day) {

        Calendar cal = Calendar.getInstance();
        int y, m, d, age;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Reusing cal for the birth date means the current fields must be read first, or they
        // would be lost.
        cal.set(_year, _month, _day);
        // Starts from the year difference, for example 30 when the birth year is thirty years
        // back, and then removes one year below if this year's birthday is still ahead.
        age = y - cal.get(Calendar.YEAR);
        // birthday not yet reached this year
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            // Example: the birth month is later than the current month, so 30 becomes 29; the same
            // happens within the same month when the birth day is still ahead.
            --age;
        }
        return String.valueOf(age);
    }

    /**
     * Despite the name, this returns only choices whose added_i_like is exactly "not_added", so
     * rows set to "liked" by addToILike or "added" by updateProfileChoice are left out.
     */
    public Cursor getAllAddedProfileChoices(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String queryArgs[] = {"not_added"};
        String columns[] = {"user_id", "first_name", "dob", "country", "added_i_like"};
        return database.query("profile_choices", columns, "added_i_like =?", queryArgs, null, null, null, null);
    }

    /**
     * Returns every user_id in hotties, with duplicates if the same id was stored more than once.
     */
    public Cursor getAllFavorateID(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        return database.query("hotties", columns, null, null, null, null, null);
    }

    public Cursor getAllHotties(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        return database.query("hotties", columns, null, null, null, null, null);
    }

    /**
     * The unique key means each liked id appears once.
     */
    public Cursor getAllILikeUserID(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        return database.query("i_like", columns, null, null, null, null, null);
    }

    /**
     * Lists every conversation identifier stored through putUsers.
     */
    public Cursor getAllIdentifiers(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user"};
        return database.query("identifier", columns, null, null, null, null, null);
    }

    /**
     * ematch is TEXT, so this matches only the string "1"; any other stored form of true is
     * missed.
     */
    public Cursor getAllInformationEMatches(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"ematch", "user_id", "first_name", "dob", "country", "fmatch", "shmatch", "mmatch"};
        String queryArgs[] = {"1"};
        return database.query("matches", columns, "ematch=?", queryArgs, null, null, null, null);
    }

    public Cursor getAllInformationHotties(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id", "country", "first_name"};
        return database.query("hotties", columns, null, null, null, null, null, null);
    }

    /**
     * Returns only message_id for each message in the conversation, which lets a caller check ids
     * it already holds.
     */
    public Cursor getAllMessages(DatabaseOperations D, String identifier) {
        database = D.getReadableDatabase();
        String columns[] = {"message_id"};
        String queryArgs[] = {identifier};
        return database.query("message", columns, "identifier=?", queryArgs, null, null, null, null);
    }

    /**
     * Uses the same "not_added" filter as getAllAddedProfileChoices but only the user_id column.
     */
    public Cursor getAllProfileChoicesForImage(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        String queryArgs[] = {"not_added"};
        return database.query("profile_choices", columns, "added_i_like =?", queryArgs, null, null, null, null);
    }

    /**
     * Lists every viewed id in spotted, at most once each because of the unique key.
     */
    public Cursor getAllViewdID(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"viewd_id"};
        return database.query("spotted", columns, null, null, null, null, null);
    }

    /**
     * Ids of users who have blocked this account, one row each through the primary key.
     */
    public Cursor getBlockedByUser(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        return database.query("blocked_by_user", columns, null, null, null, null, null);
    }

    public Cursor getBlockedUserByMe(DatabaseOperations D) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        return database.query("blocked_by_me", columns, null, null, null, null, null);
    }

    /**
     * Sorting by ID descending with limit "1" gives only the copy row inserted most recently for
     * this identifier, or an empty Cursor when there is none.
     */
    public Cursor getCopyMessages(DatabaseOperations D, String identifier) {
        database = D.getReadableDatabase();
        String[] columns = {"identifier", "timestamp", "msg", "user_name", "who", "deleted", "message_status", "type", "message_id"};
        String queryArgs[] = {identifier};
        return database.query("message_copy", columns, "identifier=?", queryArgs, null, null, " ID  DESC", "1");
    }

    /**
     * Does not open the database itself, so another method must set database first. The single
     * result row holds the total row count of message in column 0.
     */
    public Cursor getCount() {
        String countQuery = "SELECT COUNT(*) FROM message";
        return database.rawQuery(countQuery, null);
    }

    /**
     * Latest message of one conversation: exact identifier match, highest autoincrement ID, one
     * row.
     */
    public Cursor getMessage(DatabaseOperations D, String identifier) {
        database = D.getReadableDatabase();
        String columns[] = {"identifier", "timestamp", "msg", "user_name", "who", "deleted", "message_status", "type", "message_id"};
        String queryArgs[] = {identifier};
        return database.query("message", columns, "identifier =?", queryArgs, null, null, " ID  DESC", "1");
    }

    /**
     * Same latest-row lookup in message_new, except message_id is not among the returned columns.
     */
    public Cursor getNewMessages(DatabaseOperations D, String identifier) {
        database = D.getReadableDatabase();
        String columns[] = {"identifier", "timestamp", "msg", "user_name", "who", "deleted", "message_status", "type"};
        String queryArgs[] = {identifier};
        return database.query("message_new", columns, "identifier=?", queryArgs, null, null, " ID  DESC", "1");
    }

    /**
     * Returns at most one url for the message, which is the first match SQLite finds, since
     * url_table may hold several rows per message_id.
     */
    public Cursor getUrl(DatabaseOperations D, String message_id) {
        database = D.getReadableDatabase();
        String columns[] = {"url"};
        String queryArgs[] = {message_id};
        return database.query("url_table", columns, "message_id = ? ", queryArgs, null, null, null, "1");
    }

    /**
     * Looks up user_name in profile by exact user_id; an empty Cursor means no profile is stored.
     */
    public Cursor getUserName(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String columns[] = {"user_name"};
        String queryArgs[] = {user_id};
        return database.query("profile", columns, "user_id=?", queryArgs, null, null, null, null);
    }

    /**
     * Exact-match existence check on hotties; the cursor is dumped to the log before counting, and
     * then closed here.
     */
    public boolean isExistFavorate(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        String queryArgs[] = {user_id};
        Cursor cursor = database.query("hotties", columns, "user_id = ? ", queryArgs, null, null, null, null);
        Log.w("Favorate user ID", DatabaseUtils.dumpCursorToString(cursor));
        // Any count above zero counts as a favourite, including duplicate rows for the same id.
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * True when like_u holds the id by a LIKE match; the cursor is closed before returning.
     */
    public boolean isExistLikeU(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String nullSelection = user_id + " IS NULL";
        String queryArgs[] = {user_id};
        Cursor cursor = database.query("like_u", new String[]{"user_id"}, "user_id LIKE ? ", queryArgs,
                null, null, null, null);
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * Existence check on matches by LIKE; matches has no unique key, so several rows still give
     * just true.
     */
    public boolean isExistMyMatch(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String nullSelection = user_id + " IS NULL";
        String queryArgs[] = {user_id};
        Cursor cursor = database.query("matches", new String[]{"user_id"}, "user_id LIKE ? ", queryArgs,
                null, null, null, null);
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * True when a profile_choices row exists for the id, whatever its added_i_like value.
     */
    public boolean isExistProfileChoice(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        String queryArgs[] = {user_id};
        Cursor cursor = database.query("profile_choices", columns, "user_id LIKE ? ", queryArgs, null, null, null, null);
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * Checks whether the given user has blocked this account.
     */
    public boolean isExistsBlockedUser(DatabaseOperations D, String user_id) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        String queryArgs[] = {user_id};
        Cursor cursor = database.query("blocked_by_user", columns, "user_id LIKE ? ", queryArgs, null, null, null, null);
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * Exact-match check used to decide whether a sender's profile is already stored locally.
     */
    public boolean isProfileUserExist(DatabaseOperations D, String sender) {
        database = D.getReadableDatabase();
        String columns[] = {"user_id"};
        String queryArgs[] = {sender};
        Cursor cursor = database.query("profile", columns, "user_id=?", queryArgs, null, null, null, null);
        boolean res = cursor.getCount() > 0;
        cursor.close();
        return res;
    }

    /**
     * Runs once, when the database file is first created; every statement uses IF NOT EXISTS, so
     * running it again leaves existing tables and their rows alone.
     */
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_HOTTIES_TABLE);
        sdb.execSQL(CREATE_PROFILE_TABLE);
        sdb.execSQL(CREATE_USER_TABLE);
        sdb.execSQL(CREATE_MATCHES_TABLE);
        sdb.execSQL(CREATE_SPOTTED_TABLE);
        sdb.execSQL(CREATE_SPOTTED_ME_TABLE);
        sdb.execSQL(CREATE_I_LIKE_TABLE);
        sdb.execSQL(CREATE_LIKE_U_TABLE);
        sdb.execSQL(CREATE_MESSAGE_TABLE);
        sdb.execSQL(CREATE_IDENTIFIER_TABLE);
        sdb.execSQL(CREATE_TMP_MESSAGE_TABLE);
        sdb.execSQL(CREATE_GET_PROFILE_CHOICE_TABLE);
        sdb.execSQL(CREATE_DELETED_SPOTTED_ME_TABLE);
        sdb.execSQL(CREATE_NEW_MESSAGE_TABLE);
        sdb.execSQL(CREATE_COPY_MESSAGE_TABLE);
        sdb.execSQL(CREATE_BLOCKED_BY_USER_TABLE);
        sdb.execSQL(CREATE_BLOCKED_BY_ME_TABLE);
        sdb.execSQL(CREATE_URL_TABLE);
        sdb.execSQL(CREATE_USER_ID_TABLE);

    }

    /**
     * Runs when DATABASE_VERSION is above the stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        // Only six tables are dropped and rebuilt empty. The rest, such as i_like, message_new and
        // the block lists, keep their rows, because onCreate's IF NOT EXISTS skips them.
        if (newVersion > oldVersion) {
            sdb.execSQL(" DROP TABLE IF EXISTS hotties");
            sdb.execSQL(" DROP TABLE IF EXISTS matches");
            sdb.execSQL(" DROP TABLE IF EXISTS profile");
            sdb.execSQL(" DROP TABLE IF EXISTS spotted");
            sdb.execSQL(" DROP TABLE IF EXISTS message");
            sdb.execSQL(" DROP TABLE IF EXISTS user");
            // Recreates the dropped tables; it must come after the drops, or the IF NOT EXISTS
            // statements would find the old tables and do nothing.
            onCreate(sdb);
        }
    }

    /**
     * Plain insert into a primary-key table: if the id is already blocked, Android's insert
     * returns -1 and logs the error instead of throwing, so calling this twice is harmless.
     */
    public void putBlockedByUser(DatabaseOperations D, String user_id) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", user_id);
        database.insert("blocked_by_user", null, cv);
    }

    /**
     * Same as putBlockedByUser but for blocked_by_me; the returned rowid is not used.
     */
    public void putBlockedUserByMe(DatabaseOperations D, String user_id) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", user_id);
        long ret = database.insert("blocked_by_me", null, cv);
    }

    /**
     * Appends a row to message_copy with deleted set to "0"; getCopyMessages later returns the
     * newest of these for an identifier.
     */
    public void putCopyMessage(DatabaseOperations D, String message_id, String identifier, String msg, String who, String type, String timestamp, String message_status, String user_name) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_id", message_id);
        cv.put("identifier", identifier);
        cv.put("msg", msg);
        cv.put("who", who);
        cv.put("type", type);
        cv.put("timestamp", timestamp);
        cv.put("deleted", "0");
        cv.put("message_status", message_status);
        cv.put("user_name", user_name);
        long ret = database.insert("message_copy", null, cv);
        Log.w("Mess Table tmp:", "1 row inserted");
    }

    /**
     * Returns false only when building or running the insert throws; a row the database rejects
     * without an exception still returns true.
     */
    public boolean putInformationHotties(DatabaseOperations D, String res_id, String first_name, String country) {
        database = D.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_id", res_id);
            cv.put("first_name", first_name);
            cv.put("country", country);
            // hotties has no unique constraint, so CONFLICT_REPLACE never fires and each call adds
            // a row.
            long r = database.insertWithOnConflict("hotties", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            Log.w("Hott Table Operations :", "1 row inserted");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Plain insert into matches, which has no key, so storing the same user twice gives two rows.
     */
    public void putInformationMatches(DatabaseOperations D, String res_id, String first_name, String dob, String country, String ematch, String fmatch, String shmatch, String mmatch) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", res_id);
        cv.put("first_name", first_name);
        cv.put("dob", dob);
        cv.put("country", country);
        cv.put("ematch", ematch);
        cv.put("fmatch", fmatch);
        cv.put("shmatch", shmatch);
        cv.put("mmatch", mmatch);
        long k = database.insert("matches", null, cv);
        Log.w("Matches Table Operats :", "1 row inserted");
    }

    /**
     * Records that this account viewed viewd_id; the replace rule keeps one row per viewed id and
     * returns the new rowid, or -1 on failure.
     */
    public long putInformationSpotted(DatabaseOperations D, String timestamp, String is_del, String viewd_id) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timestamp", timestamp);
        cv.put("user_del", is_del);
        cv.put("viewd_id", viewd_id);
        // "-" placeholders fill the name, country and match columns, which are not known at this
        // point.
        cv.put("mmatch", "-");
        cv.put("first_name", "-");
        cv.put("country", "-");
        return database.insertWithOnConflict("spotted", "viewd_id", cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The viewd_id parameter is stored as viewer_id, the user who viewed this account; the replace
     * rule keeps one row per viewer.
     */
    public long putInformationSpottedMe(DatabaseOperations D, String viewd_id, String timestamp, String user_del) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewer_id", viewd_id);
        cv.put("timestamp", timestamp);
        cv.put("user_del", user_del);
        cv.put("first_name", "-");
        cv.put("country", "-");
        cv.put("mmatch", "-");
        Log.w("Spot Me :", viewd_id + "1 row inserted");
        return database.insertWithOnConflict("spotted_me", "viewer_id", cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * url_table has no unique key, so CONFLICT_REPLACE never triggers and each call adds a url row
     * for the message.
     */
    public void putInformationUrl(DatabaseOperations D, String string, String message_id) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", string);
        cv.put("message_id", message_id);
        long ret = database.insertWithOnConflict("url_table", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Appends an unread message to message_new with deleted "0"; countNewMessages and
     * getNewMessages read these rows by identifier.
     */
    public void putNewMessage(DatabaseOperations D, String message_id, String identifier, String msg, String who, String type, String timestamp, String message_status, String user_name) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_id", message_id);
        cv.put("identifier", identifier);
        cv.put("msg", msg);
        cv.put("who", who);
        cv.put("type", type);
        cv.put("timestamp", timestamp);
        cv.put("deleted", "0");
        cv.put("message_status", message_status);
        cv.put("user_name", user_name);
        long ret = database.insert("message_new", null, cv);
        Log.w("Mess Table tmp:", "1 row inserted");

    }

    /**
     * The unique user_id with replace means a second call for the same user overwrites the first,
     * including its added_i_like value.
     */
    public void putProfileChoices(DatabaseOperations D, String res_id, String first_name, String dob, String country, String added_i_like) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", res_id);
        cv.put("first_name", first_name);
        cv.put("dob", dob);
        cv.put("country", country);
        cv.put("added_i_like", added_i_like);
        long ret = database.insertWithOnConflict("profile_choices", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        Log.w("Profile Choice", res_id);
    }

    /**
     * Appends to message_tmp in the same shape as the other message tables, with deleted set to
     * "0".
     */
    public void putTmpMessage(DatabaseOperations D, String message_id, String identifier, String msg, String who, String type, String timestamp, String message_status, String user_name) {
        database = D.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_id", message_id);
        cv.put("identifier", identifier);
        cv.put("msg", msg);
        cv.put("who", who);
        cv.put("type", type);
        cv.put("timestamp", timestamp);
        cv.put("deleted", "0");
        cv.put("message_status", message_status);
        cv.put("user_name", user_name);
        long ret = database.insert("message_tmp", null, cv);
        Log.w("Mess Table tmp:", "1 row inserted");

    }

    /**
     * Inserts into user_id, which has no key, so repeated calls add rows; any exception is printed
     * and not passed on.
     */
    public void putUserID(DatabaseOperations D, String res_id, String user_name, String email) {
        database = D.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_id", res_id);
            cv.put("user_name", user_name);
            cv.put("email", email);

            long r = database.insert("user_id", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a conversation identifier; CONFLICT_REPLACE with the primary key keeps one row for
     * each identifier string.
     */
    public void putUsers(DatabaseOperations D, String user) {
        database = D.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("user", user);
        long k = database.insertWithOnConflict("identifier", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        Log.w("Identifier Operations :", "1 row inserted");
    }

    /**
     * Runs three separate LIKE deletes on i_like, one per argument; an id that is absent, or that
     * an earlier delete already removed, just gives 0.
     */
    public void removeILike(DatabaseOperations D, String user_id, String user_ide, String user_iden) {
        database = D.getWritableDatabase();
        String queryArgs[] = {user_id};
        long ret = database.delete("i_like", "user_id LIKE ? ", queryArgs);
        Log.i("ILikeRemoved", String.valueOf(ret));
        String queryArgs2[] = {user_ide};
        long ret2 = database.delete("i_like", "user_id LIKE ? ", queryArgs2);
        Log.i("ILikeRemoved", String.valueOf(ret2));
        String queryArg3[] = {user_iden};
        long ret3 = database.delete("i_like", "user_id LIKE ? ", queryArg3);
        Log.i("ILikeRemoved", String.valueOf(ret3));


    }

    /**
     * Updates part of the profile row in place; nothing is inserted when no row matches user_id.
     * The region parameter goes to region even though it appears after one_word.
     */
    public void updateBasicInfo(DatabaseOperations D, String f_name, String dob, String one_word, String region, String mstatus, String country, String ethnicty, String job, String children, String user_id) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("first_name", f_name);
        cv.put("dob", dob);
        cv.put("discription", one_word);
        cv.put("marital_status", mstatus);
        cv.put("country", country);
        cv.put("ethenticity", ethnicty);
        cv.put("proffession", job);
        cv.put("have_children", children);
        cv.put("region", region);
        // update returns the number of rows changed, which is 0 if the profile is missing; the log
        // still says one row.
        long k = database.update("profile", cv, "user_id LIKE ? ", col);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);
    }

    /**
     * faith is stored in the religon column; only these three columns change.
     */
    public void updateBelifesInterest(DatabaseOperations D, String faith, String hobbies, String interest, String user_id) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("religon", faith);
        cv.put("hobbies", hobbies);
        cv.put("interest", interest);
        long k = database.update("profile", cv, "user_id LIKE ? ", col);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);
    }

    /**
     * build is stored as body_type; other profile columns are left as they were.
     */
    public void updateBio(DatabaseOperations D, String gender, String height, String eye_color, String hair_color, String build, String user_id) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("gender", gender);
        cv.put("height", height);
        cv.put("eye_color", eye_color);
        cv.put("hair_color", hair_color);
        cv.put("body_type", build);
        long k = database.update("profile", cv, "user_id LIKE ? ", col);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);

    }

    /**
     * The caller chooses which columns to change through cv; every message_copy row whose
     * message_id matches is updated.
     */
    public void updateCopyMessage(DatabaseOperations D, ContentValues cv, String message_id) {
        database = D.getWritableDatabase();
        String col[] = {message_id};
        long k = database.update("message_copy", cv, "message_id LIKE ? ", col);
        Log.w("Copy Operations :", "1 row updated \n" + message_id);
    }

    /**
     * word goes to describe_personality and looking to looking4.
     */
    public void updateDescreption(DatabaseOperations D, String word, String looking, String user_id) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("describe_personality", word);
        cv.put("looking4", looking);
        long k = database.update("profile", cv, "user_id LIKE ? ", col);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);
    }

    /**
     * Overwrites every listed profile column for an existing user_id, and does not insert. Columns
     * come from the put calls rather than the parameter names, for example lf_rtn into intent,
     * plus_c into date_a_parent and belly into date_someone_extrapounds.
     */
    public void updateInformationProfile(DatabaseOperations D, String f_name, String dob, String location, String description, String headline, String desc1, String seek, String lf, String country, String profile_id, String zip, String how_long, String lf_rtn, String ms, String height, String dsm, String sw_smkr, String body_type, String hair_color, String religon, String ethenticity, String profession, String drug, String drink, String car, String children, String wants_kids, String plus_c, String plus_pet, String language, String income, String edu, String eye_col, String belly, String ambition, String first_date, String interest, String gender, String dc, String sw_gn, String photo, String user_id, String ar, String hobbies, String region, String looking4, String car_sw, String sw_driver, String sw_edu_lvl, String sw_income, String sexuality, String lon, String lat, String horoscope, String userName) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("first_name", f_name);
        cv.put("dob", dob);
        cv.put("location", location);
        cv.put("discription", description);
        cv.put("headline", headline);
        cv.put("describe_personality", desc1);
        cv.put("seeking", seek);
        cv.put("im_looking_for", lf);
        cv.put("country", country);
        cv.put("profile_id", profile_id);
        cv.put("postal_code", zip);
        cv.put("longest_relationship", how_long);
        cv.put("intent", lf_rtn);
        cv.put("marital_status", ms);
        cv.put("height", height);
        cv.put("do_u_smoke", dsm);
        cv.put("date_a_smoker", sw_smkr);
        cv.put("body_type", body_type);
        cv.put("hair_color", hair_color);
        cv.put("religon", religon);
        cv.put("ethenticity", ethenticity);
        cv.put("proffession", profession);
        cv.put("do_drugs", drug);
        cv.put("do_u_drink", drink);
        cv.put("own_car", car);
        cv.put("have_children", children);
        cv.put("want_children", wants_kids);
        cv.put("date_a_parent", plus_c);
        cv.put("have_pets", plus_pet);
        cv.put("second_language", language);
        cv.put("income_level", income);
        cv.put("education", edu);
        cv.put("eye_color", eye_col);
        cv.put("date_someone_extrapounds", belly);
        cv.put("ambition", ambition);
        cv.put("first_date", first_date);
        cv.put("interest", interest);
        cv.put("gender", gender);
        cv.put("date_country", dc);
        cv.put("date_gender", sw_gn);
        cv.put("main_photo", photo);
        cv.put("age_range", ar);
        cv.put("hobbies", hobbies);
        cv.put("region", region);
        cv.put("looking4", looking4);
        cv.put("do_u_drive", car_sw);
        cv.put("date_none_driver", sw_driver);
        cv.put("date_education_level", sw_edu_lvl);
        cv.put("date_income_level", sw_income);
        cv.put("sexuality", sexuality);
        cv.put("lon", lon);
        cv.put("lat", lat);
        cv.put("horoscope", horoscope);
        cv.put("user_name", userName);
        // The row count is kept in k but not logged or returned, so a missing profile goes
        // unnoticed.
        long k = database.update("profile", cv, "user_id LIKE ? ", col);

    }

    /**
     * Marks a choice as "added", which takes it out of the two "not_added" queries.
     */
    public void updateProfileChoice(DatabaseOperations D, String res_id) {
        database = D.getWritableDatabase();
        String col[] = {res_id};
        ContentValues contentValues = new ContentValues();
        contentValues.put("added_i_like", "added");
        long k = database.update("profile_choices", contentValues, "user_id LIKE ? ", col);
        Log.w("Profile Choice :", "1 row updated \n" + res_id);


    }

    /**
     * Parameters go to columns by the put calls below rather than by their names: hobby is stored
     * in first_date, sex in seeking, dateStatus in date_none_driver, VotherPlan in date_a_parent
     * and singleReason in sexuality.
     */
    public void updateQA(DatabaseOperations D, String one_word, String smoke, String drugs, String drive, String drink, String myCar, String nextKid, String myPet, String spoken, String income, String future_plan, String hobby, String sex, String smoker, String dateStatus, String dateBody, String dateEducationStrtus, String wannaCollege, String dateIncomrStrtus, String VotherPlan, String longRelationStatus, String singleReason, String user_id) {

        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("headline", one_word);
        cv.put("do_u_smoke", smoke);
        cv.put("do_drugs", drugs);
        cv.put("do_u_drive", drive);
        cv.put("do_u_drink", drink);
        cv.put("own_car", myCar);
        cv.put("want_children", nextKid);
        cv.put("have_pets", myPet);
        cv.put("second_language", spoken);
        cv.put("income_level", income);
        cv.put("ambition", future_plan);
        cv.put("first_date", hobby);
        cv.put("seeking", sex);
        cv.put("date_a_smoker", smoker);
        cv.put("date_none_driver", dateStatus);
        cv.put("date_someone_extrapounds", dateBody);
        cv.put("education", dateEducationStrtus);
        cv.put("date_education_level", wannaCollege);
        cv.put("date_a_parent", VotherPlan);
        cv.put("date_income_level", dateIncomrStrtus);
        cv.put("longest_relationship", longRelationStatus);
        cv.put("sexuality", singleReason);
        long k = database.update("profile", cv, "user_id LIKE ?", col);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);
    }

    /**
     * With no where clause this update applies to every row of user; user_id is used only in the
     * log message.
     */
    public void updateUser(DatabaseOperations D, String country, String access_token, String user_id) {
        database = D.getWritableDatabase();
        String col[] = {user_id};
        ContentValues cv = new ContentValues();
        cv.put("country", country);
        cv.put("key", access_token);
        cv.put("user_name", access_token);
        long k = database.update("user", cv, null, null);
        Log.w("Prof Table Operations :", "1 row updated" + user_id);
    }
}
