/*
 * Runs the app's single XMPP chat session on Smack. One shared static connection is configured
 * once, connected by a background task, and logged in from the connection listener once the stream
 * is up. Outgoing text and image messages are serialized to JSON with Gson and sent through one
 * cached Chat, which is swapped whenever the receiver changes. Each is mirrored into local storage
 * through DatabaseOperations and the chat content provider, so its status can move from "null" to
 * acknowledgement, delivery and read states. Incoming messages go through MMessageListener, which
 * stores them, may send a read receipt, and plays a click or posts a notification. Read, typing
 * and last-seen stanza extensions each have a parser and a per-connection manager that turns
 * incoming ones into status updates or presence text.
 */
package com.norrorix.frogs;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.provided.SASLDigestMD5Mechanism;
import org.jivesoftware.smack.sm.StreamManagementException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the connection settings and the listeners built per instance. As the PingFailedListener, a
 * failed server ping makes it rebuild the connection. Nearly all state is static, so the
 * constructor (through getInstance) must run before any static send method, which reads gson,
 * mMessageListener, context and connection.
 */
public class MyXMPP implements PingFailedListener {

    /**
     * Both credentials are stored statically by the constructor and read by initialiseConnection
     * and login. loginUser is also used by uploadImageFromAdapter to look up the sender's display
     * name.
     */
    public static String loginUser;
    public static String passwordUser;
    /**
     * Set true by the connected and reconnectionSuccessful callbacks and by a main-thread post
     * after authentication; set false on close, error and failed reconnection.
     */
    public static boolean connected = false;
    /**
     * True after login succeeds or the authenticated callback fires. Cleared on close, error,
     * every reconnection countdown and reconnection outcome, so it stays false between a reconnect
     * and the next authentication.
     */
    public boolean loggedin = false;
    /**
     * True only while a connect task is attempting a connection. It is reset after the attempt
     * whether it succeeded or threw one of the caught exception types.
     */
    public static boolean isconnecting = false;
    /**
     * Gates the main-thread posts in connect and in the listener callbacks. It also decides
     * whether authenticated ever sets connected to true.
     */
    public static boolean isToasted = true;
    boolean initialised = false;
    /**
     * Both upload tasks post their multipart image here and read the uploaded image's address from
     * the "result" field of the JSON reply.
     */
    public static final String CHAT_URL = "https://chat-server.example/img2server2.php";
    public static Chat Mychat;
    /**
     * Holds the Base64 text of the most recently downloaded incoming image, written by the
     * download callback in processImage.
     */
    String encodedImage;
    private NotificationManagerCompat notificationManagerCompat;
    private String serverAddress;
    /**
     * The single connection, replaced whenever initialiseConnection runs, which pingFailed does
     * again after a failed ping. Callers always read the current value.
     */
    public static XMPPTCPConnection connection;
    private ChatManagerListenerImpl mChatManagerListener;
    /**
     * Static so the static send methods can pass it to the chats they create. Remote chats get it
     * from ChatManagerListenerImpl.
     */
    private static MMessageListener mMessageListener;
    public static boolean instanceCreated = false;
    /**
     * False means Mychat must be recreated before the next send. It is cleared on every close,
     * reconnection and authentication, so a chat bound to an older session is not reused.
     */
    public static boolean chat_created = false;
    /**
     * Created in init; the static send methods fail if they run before any instance has been
     * constructed.
     */
    private static Gson gson;
    public static final String myPref = "myPrefFile";
    private static DatabaseOperations databaseOperations;
    /**
     * The service given to the constructor. Every content-resolver, system-service and Volley call
     * here that is not given another context uses it.
     */
    private static MyService context;
    /**
     * Records the participant of the chat that the last typing status went through.
     */
    private static String participant;

    /**
     * The lazily created singleton returned by getInstance.
     */
    static public MyXMPP instance = null;
    static int instanceCount = 0;

    // Load the reconnection manager and turn on stream management by default
    static {
        try {
            // Loading the class runs its static initializer, so ReconnectionManager's own setup is
            // done before any connection is built.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
            XMPPTCPConnection.setUseStreamManagementDefault(true);
            XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call only. Later calls return that instance and ignore
     * their arguments, so server and credentials cannot be changed here once it exists.
     */
    public static MyXMPP getInstance(MyService context, String server, String user, String password) {
        if (instance == null) {
            instance = new MyXMPP(context, server, user, password);
            instanceCreated = true;
        }
        return instance;
    }

    /**
     * Stores the credentials and the service statically, then init creates gson, the listeners and
     * the connection. It does not connect: connect must be called afterwards, and login follows
     * from the connected callback.
     */
    public MyXMPP(MyService context, String server, String user, String password) {
        this.serverAddress = server;
        loginUser = user;
        passwordUser = password;
        MyXMPP.context = context;
        init();
    }

    /**
     * Builds a deny rule for user, adds the other entries of the stored "newList", then writes
     * that list to the server and makes it the active one. Failures are only printed and are not
     * reported to the caller.
     */
    public static void BlockUser(String user) {

        // The false allow flag makes this a deny rule. Order 7 puts it ahead of every copied
        // entry, since those are numbered from 8.
        PrivacyItem privacyItem = new PrivacyItem(PrivacyItem.Type.jid, user, false, 7);

        PrivacyListManager privacyManager = PrivacyListManager.getInstanceFor(connection);
        List<PrivacyItem> blockedList = new ArrayList<PrivacyItem>();
        blockedList.add(privacyItem);
        try {
            // The copied entries keep earlier blocks and unblocks. updatePrivacyList sets the
            // whole list, so leaving them out would drop them.
            blockedList.addAll(otherItems(privacyManager, user));
            privacyManager.updatePrivacyList("newList", blockedList);
            privacyManager.setActiveListName("newList");
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors BlockUser with the allow flag true. otherItems drops the user's previous entry, so
     * the user ends up with only this allow rule at order 7 and the other users keep theirs.
     */
    public static void UnBlockUser(String user) {

        PrivacyItem privacyItem = new PrivacyItem(PrivacyItem.Type.jid, user, true, 7);
        PrivacyListManager privacyManager = PrivacyListManager.getInstanceFor(connection);
        List<PrivacyItem> blockedList = new ArrayList<PrivacyItem>();
        blockedList.add(privacyItem);
        try {
            blockedList.addAll(otherItems(privacyManager, user));
            privacyManager.updatePrivacyList("newList", blockedList);
            privacyManager.setActiveListName("newList");
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /** The other users' items of the stored list, each with its own order after this user's (7), so a block or unblock keeps them. */
    private static List<PrivacyItem> otherItems(PrivacyListManager privacyManager, String user) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        List<PrivacyItem> items = new ArrayList<PrivacyItem>();
        for (PrivacyList list : privacyManager.getPrivacyLists()) {
            for (PrivacyItem item : list.getItems()) {
                // Only entries of the list named "newList" are copied, and any entry whose value
                // equals user is skipped, so the caller's new item is the only one for that user.
                if (list.getName().equals("newList") && !user.equals(item.getValue())) {
                    // Orders are renumbered from the count copied so far. Kept entries for a, c
                    // and d, with b skipped, get 8, 9 and 10, so no two share an order and none
                    // collides with 7.
                    items.add(new PrivacyItem(item.getType(), item.getValue(), item.isAllow(), 8 + items.size()));
                }
            }
        }
        return items;
    }

    /**
     * Returns at once; the disconnect runs on a new thread. That thread reads the static
     * connection when it runs, not when disconnect was called.
     */
    public static void disconnect() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }).start();

    }

    /**
     * Asks for just the single most recent task and returns its top activity's package, or "" when
     * the list is empty. Callers compare the result with the app's own package name.
     */
    public static String foregroundPackage(){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
    }

    /**
     * The thread only builds and enqueues the request; Volley performs the POST and calls the
     * listeners. When "result" parses to 1, the whole reply is handed to insertIntoProfile. Any
     * other value, or any parse failure, stores nothing.
     */
    private void getProfileFromServer(final String user_id) {

        new Thread(new Runnable() {
            StringRequest reqProfile;

            @Override
            public void run() {
                reqProfile = new StringRequest(Request.Method.POST, "https://chat-server.example/profileuser.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String card_result) {
                        Log.w("Profile from server", card_result);

                        try {
                            JSONObject jsonObject = new JSONObject(card_result);
                            // "result" is read as a string and parsed. A missing key or a
                            // non-numeric value throws into the catch below, so nothing is
                            // inserted.
                            int result = Integer.parseInt(jsonObject.getString("result"));

                            if (result == 1) {
                                insertIntoProfile(card_result);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            String Msg = e.getMessage();

                            if (Msg.equals("No value for 0")) {
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley form-encodes these into the POST body: func=getpro and key set to
                        // the requested user id.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("func", "getpro");
                        params.put("key", user_id);
                        return params;
                    }
                };

                VolleyRequestQueue.getInstance(context).addToRequestQueue(reqProfile);
            }

        }).start();
    }

    /**
     * Builds the configuration and the connection, registers extension parsers, sets up ping,
     * automatic reconnection and receipts, and attaches the three custom managers. It does not
     * connect. Everything runs in one try, so a failure partway skips the remaining registrations
     * and is only printed.
     */
    private void initialiseConnection() {

        try {

            XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
            // TLS is required, so the connection fails instead of continuing unencrypted.
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // The XMPP domain is "localhost", matching the "@localhost" suffix every chat JID in
            // this class uses. setHost chooses the machine actually dialled.
            config.setServiceName("localhost");
            config.setHost(serverAddress);
            config.setPort(5222);
            config.setDebuggerEnabled(true);
            config.setCompressionEnabled(true);
            // The connect timeout is in milliseconds, so this is 10 seconds.
            config.setConnectTimeout(10000);
            config.setUsernameAndPassword(loginUser, passwordUser);
            // The resource "phone" is the same one login passes, so both name the same session.
            config.setResource("phone");
            config.setSendPresence(true);

            connection = new XMPPTCPConnection(config.build());

            XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
            XMPPTCPConnection.setUseStreamManagementDefault(true);

            // These parsers turn incoming read, typing and last-seen elements back into the nested
            // classes. The managers' typed getExtension calls rely on them to get those types
            // back.
            ProviderManager.addExtensionProvider(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE, new ReadReceipt.Provider());
            ProviderManager.addExtensionProvider(TypingReceipt.ELEMENT, TypingReceipt.NAMESPACE, new TypingReceipt.Provider());
            ProviderManager.addExtensionProvider(LastSeenReceipt.ELEMENT, LastSeenReceipt.NAMESPACE, new LastSeenReceipt.Provider());

            // Limits file-transfer negotiation to In-Band Bytestreams.
            FileTransferNegotiator.IBB_ONLY = true;

            // Waits up to 10 seconds for replies to requests sent on this connection before giving
            // up.
            connection.setPacketReplyTimeout(10000);
            connection.addConnectionListener(new XMPPConnectionListener());

            PingManager pingManager = PingManager.getInstanceFor(connection);
            pingManager.registerPingFailedListener(this);
            // The interval is in seconds, so the server is pinged every 5 minutes. A failure calls
            // pingFailed on this instance.
            pingManager.setPingInterval(300);


            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
            // Enable automatic reconnections
            reconnectionManager.enableAutomaticReconnection();


            // Sets the default for receipt managers created later. The manager for this connection
            // is set explicitly a few lines below.
            DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
            ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
            ProviderManager.addExtensionProvider(MyXMPP.ReadReceipt.ELEMENT, MyXMPP.ReadReceipt.NAMESPACE, new MyXMPP.ReadReceipt.Provider());
            ProviderManager.addExtensionProvider(MyXMPP.TypingReceipt.ELEMENT, MyXMPP.TypingReceipt.NAMESPACE, new MyXMPP.TypingReceipt.Provider());

            // Creating the chat-state manager for this connection lets chat-state notifications
            // reach a ChatStateListener such as MMessageListener.stateChanged.
            ChatStateManager.getInstance(connection);
            LastActivityManager lastActivityManager = LastActivityManager.getInstanceFor(connection);

            DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
            dm.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            // Adds a delivery-receipt request to outgoing messages. The send methods also add one
            // explicitly before their acknowledgement listener looks it up.
            dm.autoAddDeliveryReceiptRequests();

            // The listener bodies are empty, but each manager does its work inside the loop over
            // its listeners.
            ReceiptReceivedListener rReceiptReceivedListener = new ReceiptReceivedListener() {
                @Override
                public void onReceiptReceived(String fromClientJid, String toClientJid, String receiptId, Stanza readReceipt) {

                }
            };
            // ReadReceiptManager runs its status update once per registered listener. This single
            // empty listener is therefore what lets read receipts reach the database, and
            // registering a second would run each update twice.
            ReadReceiptManager.getInstanceFor(connection).addReadReceivedListener(rReceiptReceivedListener);

            ReceiptReceivedListener typingReceiptReceivedListener = new ReceiptReceivedListener() {
                @Override
                public void onReceiptReceived(String fromClientJid, String toClientJid, String receiptId, Stanza typingReceipt) {

                }
            };
            // As with read receipts, the typing manager pushes presence text once per listener, so
            // this one registration means one update per typing stanza.
            MyXMPP.TypingReceiptManager.getInstanceFor(connection).addReadReceivedListener(typingReceiptReceivedListener);

            ReceiptReceivedListener lastSeenReadReceivedListener = new ReceiptReceivedListener() {
                @Override
                public void onReceiptReceived(String fromClientJid, String toClientJid, String receiptId, Stanza lastSeenReceipt) {

                }
            };
            // The last-seen manager schedules one presence update per listener, so this
            // registration enables it once.
            LastSeenReceiptManager.getInstanceFor(connection).addReadReceivedListener(lastSeenReadReceivedListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object whose keys "0", "1" and so on each hold a profile object. Each profile
     * becomes one row in the profile provider. A missing index or field throws a JSONException
     * that ends the loop, and rows inserted before it stay.
     */
    private void insertIntoProfile(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            for (int i = 0; i <= jsonObject.length(); i++) {

                JSONObject object = jsonObject.getJSONObject(String.valueOf(i));

                ContentValues contentValues = new ContentValues();
                // first_name is filled from the server's user_name, and the same value is stored
                // again under user_name below.
                contentValues.put("first_name", object.getString("user_name"));
                contentValues.put("dob", object.getString("dob"));
                contentValues.put("location", object.getString("location"));
                contentValues.put("discription", object.getString("discription"));
                contentValues.put("headline", object.getString("headline"));
                contentValues.put("describe_personality", object.getString("describe_personality"));
                contentValues.put("seeking", object.getString("seeking"));
                contentValues.put("im_looking_for", object.getString("im_looking_for"));
                contentValues.put("country", object.getString("country"));
                contentValues.put("profile_id", object.getString("profile_id"));
                contentValues.put("postal_code", object.getString("postal_code"));
                contentValues.put("longest_relationship", object.getString("longest_relationship"));
                contentValues.put("intent", object.getString("intent"));
                contentValues.put("marital_status", object.getString("marital_status"));
                contentValues.put("height", object.getString("height"));
                contentValues.put("do_u_smoke", object.getString("do_u_smoke"));
                contentValues.put("date_a_smoker", object.getString("date_a_smoker"));
                contentValues.put("body_type", object.getString("body_type"));
                contentValues.put("hair_color", object.getString("hair_color"));
                contentValues.put("religon", object.getString("religon"));
                contentValues.put("ethenticity", object.getString("ethenticity"));
                contentValues.put("proffession", object.getString("proffession"));
                contentValues.put("do_drugs", object.getString("do_drugs"));
                contentValues.put("do_u_drink", object.getString("do_u_drink"));
                contentValues.put("own_car", object.getString("own_car"));
                contentValues.put("have_children", object.getString("have_children"));
                contentValues.put("want_children", object.getString("want_children"));
                contentValues.put("date_a_parent", object.getString("date_a_parent"));
                contentValues.put("have_pets", object.getString("have_pets"));
                contentValues.put("second_language", object.getString("second_language"));
                contentValues.put("income_level", object.getString("income_level"));
                contentValues.put("education", object.getString("education"));
                contentValues.put("eye_color", object.getString("eye_color"));
                contentValues.put("date_someone_extrapounds", object.getString("date_someone_extrapounds"));
                contentValues.put("ambition", object.getString("ambition"));
                contentValues.put("first_date", object.getString("first_date"));
                contentValues.put("interest", object.getString("interest"));
                contentValues.put("gender", object.getString("gender"));
                contentValues.put("date_country", object.getString("date_country"));
                contentValues.put("date_gender", object.getString("date_gender"));
                contentValues.put("main_photo", object.getString("main_photo"));
                contentValues.put("user_id", object.getString("user_id"));
                contentValues.put("age_range", object.getString("age_range"));
                contentValues.put("hobbies", object.getString("hobbies"));
                contentValues.put("region", object.getString("region"));
                contentValues.put("looking4", object.getString("looking4"));
                contentValues.put("do_u_drink", object.getString("do_u_drink"));
                contentValues.put("date_none_driver", object.getString("date_none_driver"));
                contentValues.put("date_education_level", object.getString("date_education_level"));
                contentValues.put("date_income_level", object.getString("date_income_level"));
                contentValues.put("sexuality", object.getString("sexuality"));
                contentValues.put("lon", object.getString("lon"));
                contentValues.put("lat", object.getString("lat"));
                contentValues.put("lon", object.getString("lon"));
                contentValues.put("horoscope", object.getString("horoscope"));
                contentValues.put("user_name", object.getString("user_name"));
                // Profiles stored through this path are always marked "normal".
                contentValues.put("type_profile", "normal");

                context.getContentResolver().insert(ContentProviderProfile.CONTENT_URI, contentValues);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks every running task and returns true when any task's top activity is ChatActivity,
     * comparing class names case-insensitively. It does not say which conversation is open;
     * callers compare ChatActivity.receiverUser for that.
     */
    public static Boolean isActivityRunning() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isActivityFound = false;

        assert activityManager != null;
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (int i = 0; i < tasks.size(); i++) {
            if (ChatActivity.class.getCanonicalName().equalsIgnoreCase(
                    tasks.get(i).topActivity.getClassName())) {
                isActivityFound = true;
            }
        }

        return isActivityFound;
    }

    /**
     * Wraps an uploaded image's address as an IMAGE message from the SELF user, stamped with the
     * current time and status "null". It sends it through MyService.xmpp, which must already hold
     * an instance. Failures are only printed.
     */
    public static void sendImage(String user_name, String receiver, String sender, String imagePath, String messageId) {
        try {
            MessageModel model = new MessageModel(user_name, receiver, sender, imagePath, "IMAGE", UserType.SELF, messageId, CommonMethods.getCurrentTime(), "null");
            MyService.xmpp.sendMessageImage(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one text message. It records the conversation, serializes the model into the body,
     * reuses or replaces the cached chat, and stores a copy row. It then asks for a delivery
     * receipt and listens for the server's acknowledgement. It sends only when authenticated and
     * connected, and otherwise keeps the message in the temporary table.
     */
    public static void sendMessage(MessageModel model) {

        databaseOperations = DatabaseOperations.getInstance(context);
        // Conversations are keyed "sender:receiver". When alice writes to bob the key is
        // "alice:bob". Bob's reply, stored by processMessage as receiver:sender, gives the same
        // "alice:bob", so both directions share one key.
        databaseOperations.putUsers(databaseOperations, model.getSender() + ":" + model.getReceiver());
        String message = gson.toJson(model);

        // chat_created is tested first, so Mychat is never read before it has been created.
        // Writing to someone other than the cached participant creates a new chat and replaces the
        // cached one.
        if (!chat_created || !Mychat.getParticipant().equals(model.getReceiver() + "@localhost")) {

            Mychat = ChatManager.getInstanceFor(connection).createChat(model.getReceiver() + "@localhost", mMessageListener);
            chat_created = true;
        }

        final Message msg = new Message();
        msg.setBody(message);
        // Using the model's message id as the stanza id links the acknowledgement, the peer's
        // delivery receipt and any read receipt back to the provider row with the same message_id.
        msg.setStanzaId(String.valueOf(model.getMsgIdl()));
        msg.setType(Message.Type.chat);
        // Deleting before inserting keeps one copy row per conversation, always holding the latest
        // message with status "null".
        databaseOperations.deleteCopyMessage(databaseOperations, model.getSender() + ":" + model.getReceiver());
        databaseOperations.putCopyMessage(databaseOperations, model.getMsgIdl(), model.getSender() + ":" + model.getReceiver(), model.getMsg(), "m", "TEXT", model.getTimeStamp(), "null", model.getSenderName());

        // Attaches the receipt request element that the acknowledgement listener below looks up
        // again on the sent stanza.
        DeliveryReceiptRequest.addTo(msg);
        try {
            // Fires when the server acknowledges this stanza id under stream management. The
            // stanza passed in still carries the request element, so its element name, "request",
            // becomes the status.
            connection.addStanzaIdAcknowledgedListener(msg.getStanzaId(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    // The lookup by namespace alone returns the first receipts element on the
                    // stanza, which on an outgoing message is the request added above.
                    DeliveryReceiptRequest receipt = (DeliveryReceiptRequest) stanza.getExtension("urn:xmpp:receipts");

                    if (receipt != null) {
                        try {
                            ContentValues msgStatus = new ContentValues();
                            msgStatus.put("message_status", receipt.getElementName());
                            // The ack may come after the receiver's receipt: it marks only a message not yet further.
                            context.getContentResolver().update(ContentProviderChat.CONTENT_URI, msgStatus, "message_id = ? AND message_status = ?", new String[]{msg.getStanzaId(), "null"});
                            databaseOperations.updateCopyMessage(databaseOperations, msgStatus, msg.getStanzaId());
                            Log.w("StanzaIdAcknowledged", receipt.getElementName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (StreamManagementException.StreamManagementNotEnabledException e) {
            e.printStackTrace();
        }

        try {
            // Sends only when the connection is both authenticated and connected. Otherwise the
            // message goes into the temporary table instead of onto the network.
            if (connection.isAuthenticated() && connection.isConnected()) {
                Mychat.sendMessage(msg);
            } else {
                databaseOperations.putTmpMessage(databaseOperations, model.getMsgIdl(), model.getSender() + ":" + model.getReceiver(), model.getMsg(), "m", "TEXT", model.getTimeStamp(), "null", model.getSenderName());
            }
        } catch (SmackException.NotConnectedException e) {
            Log.e("xmpp.SendMessage()", "msg Not sent!-Not Connected!");
        } catch (Exception e) {
            Log.e("xmpp.SendMessage()-Exce", "msg Not sent!" + e.getMessage());
        }
    }

    /**
     * Follows the same steps as sendMessage for an image, whose body holds the uploaded image's
     * address. It first strips any domain from sender and receiver, records type IMAGE in the copy
     * and temporary rows, and also attaches a read element carrying the message id.
     */
    public void sendMessageImage(MessageModel model) {

        // Keeping the part before "@" gives a bare name: "bob@localhost" becomes "bob", and "bob"
        // stays "bob". This keeps the conversation key and chat JID in the same form as
        // sendMessage.
        String receiver = model.getReceiver().split("@")[0];
        String sender = model.getSender().split("@")[0];
        databaseOperations = DatabaseOperations.getInstance(context);
        databaseOperations.putUsers(databaseOperations, sender + ":" + receiver);
        String message = gson.toJson(model);


        if (!chat_created || !Mychat.getParticipant().equals(receiver + "@localhost")) {
            Mychat = ChatManager.getInstanceFor(connection).createChat(receiver + "@localhost", mMessageListener);
            chat_created = true;
        }

        final Message msg = new Message();
        msg.setBody(message);
        msg.setStanzaId(String.valueOf(model.getMsgIdl()));
        // Unlike text messages, image stanzas carry a read element holding their own message id.
        msg.addExtension(new MyXMPP.ReadReceipt(model.getMsgIdl()));
        msg.setType(Message.Type.chat);
        databaseOperations.deleteCopyMessage(databaseOperations, sender + ":" + receiver);
        databaseOperations.putCopyMessage(databaseOperations, model.getMsgIdl(), sender + ":" + receiver, model.getMsg(), "m", "IMAGE", model.getTimeStamp(), "null", model.getSenderName());

        DeliveryReceiptRequest.addTo(msg);

        try {
            connection.addStanzaIdAcknowledgedListener(msg.getStanzaId(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    DeliveryReceiptRequest dReceipt = (DeliveryReceiptRequest) stanza.getExtension("urn:xmpp:receipts");

                    if (dReceipt != null) {

                        try {
                            ContentValues msgStatus = new ContentValues();
                            msgStatus.put("message_status", dReceipt.getElementName());
                            // The ack may come after the receiver's receipt: it marks only a message not yet further.
                            context.getContentResolver().update(ContentProviderChat.CONTENT_URI, msgStatus, "message_id = ? AND message_status = ?", new String[]{msg.getStanzaId(), "null"});
                            databaseOperations.updateCopyMessage(databaseOperations, msgStatus, msg.getStanzaId());
                            Log.w("StanzaIdAcknowledged", dReceipt.getElementName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        } catch (StreamManagementException.StreamManagementNotEnabledException e) {
            e.printStackTrace();
        }

        try {
            if (connection.isAuthenticated() && connection.isConnected()) {
                Mychat.sendMessage(msg);
            } else {
                databaseOperations.putTmpMessage(databaseOperations, model.getMsgIdl(), sender + ":" + receiver, model.getMsg(), "m", "IMAGE", model.getTimeStamp(), "null", model.getSenderName());
            }
        } catch (SmackException.NotConnectedException e) {
            Log.e("xmpp.SendMessage()", "msg Not sent!-Not Connected!");
        } catch (Exception e) {
            Log.e("xmpp.SendMessage()-Exce", "msg Not sent!" + e.getMessage());
        }
    }

    /**
     * Sends a bodyless message with a typing element whose id is typing. The receiving
     * TypingReceiptManager shows "typing..." for "1" and "online" for anything else. A new chat is
     * created only when connection is not null. With no chat cached the method returns, and
     * otherwise the typing element goes through the chat already cached.
     */
    public static void sendTypingStatus(String from, String typing) {

        try {

            // The short-circuit on chat_created keeps Mychat from being read before its first
            // creation. The connection check keeps createChat from running against a null
            // connection.
            if ((!chat_created || !Mychat.getParticipant().equals(from + "@localhost")) && connection != null) {
                Mychat = ChatManager.getInstanceFor(connection).createChat(from + "@localhost", mMessageListener);
                chat_created = true;

                final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                message.addExtension(new TypingReceipt(typing));
                Mychat.sendMessage(message);
                participant = Mychat.getParticipant();

            } else if (Mychat == null) {
                return;
            } else {

                final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                message.addExtension(new TypingReceipt(typing));
                Mychat.sendMessage(message);
                participant = Mychat.getParticipant();
            }

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends every provider row whose status is still the text "null", meaning no acknowledgement
     * or receipt has moved it on. Each row is rebuilt as a SELF model, with the identifier split
     * into sender and receiver and user_name as the sender name, and passed to sendMessage, which
     * registers a new acknowledgement listener.
     */
    public static void unSentMessages(String user_name) {
        String projection[] = new String[]{
                "identifier",
                "message_id",
                "msg",
                "message_status",
                "who",
                "type",
                "timestamp",
        };

        // Outgoing rows store the literal string "null" as their status, not SQL NULL, so the
        // match is on that text.
        String selection = "message_status=?";
        String[] selectionArgs = {"null"};

        try {

            Cursor cursor = context.getContentResolver().query(
                    ContentProviderChat.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );
            Log.w("Messages", DatabaseUtils.dumpCursorToString(cursor));
            if (cursor != null && cursor.moveToFirst()) do {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                // An identifier "alice:bob" yields sender alice and receiver bob. One without a
                // colon throws on the second index, and the catch below ends the whole resend
                // loop.
                String[] name_send = name.split(":");
                String sender = name_send[0];
                String receiver = name_send[1];
                MessageModel model = new MessageModel();
                model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                model.setMsgIdl(cursor.getString(cursor.getColumnIndexOrThrow("message_id")));
                model.setTimeStamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
                model.setMsg(cursor.getString(cursor.getColumnIndexOrThrow("msg")));
                model.setUserType(UserType.SELF);
                model.setSender(sender);
                model.setReceiver(receiver);
                model.setSenderName(user_name);
                sendMessage(model);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one connection attempt on an AsyncTask and returns at once; caller only labels the
     * log lines. It does nothing if already connected. Once connected, login happens in
     * XMPPConnectionListener.connected. A delivery-receipt listener is also added here to mark
     * messages the peer confirmed.
     */
    public void connect(final String caller) {
        AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected synchronized Boolean doInBackground(Void... params) {
                // An already connected connection ends the task at once without changing
                // isconnecting. Every path of this task returns false.
                if (connection.isConnected())
                    return false;
                isconnecting = true;
                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                Log.w("Connect() Function", caller + "=>" + "connecting....");

                try {
                    // Blocks this background thread until the stream is up or the connect timeout
                    // expires. The connected callback fires from here and performs the login.
                    connection.connect();
                    DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
                    dm.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
                    dm.addReceiptReceivedListener(new ReceiptReceivedListener() {

                        @Override
                        public void onReceiptReceived(String fromid, String toid, String msgId, Stanza packet) {
                            databaseOperations = DatabaseOperations.getInstance(context);
                            // The "received" element's id is the id of the message being
                            // confirmed. It equals the stanza id the send methods set, and so the
                            // row's message_id.
                            DeliveryReceipt dReceipt = packet.getExtension("received", "urn:xmpp:receipts");
                            if (dReceipt != null) {
                                try {
                                    ContentValues msgStatus = new ContentValues();
                                    // Unlike the acknowledgement updates, this one matches on
                                    // message_id alone, so it moves a row from "null" or "request"
                                    // to "received".
                                    msgStatus.put("message_status", dReceipt.getElementName());
                                    String selection = "message_id=?";
                                    String[] selectionArgs = new String[]{dReceipt.getId()};
                                    context.getContentResolver().update(ContentProviderChat.CONTENT_URI, msgStatus, selection, selectionArgs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.w("DeliveryReceipt", dReceipt.getElementName());
                            }

                        }
                    });
                } catch (IOException e) {
                    if (isToasted)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    Log.e("(" + caller + ")", "IOException: " + e.getMessage());
                } catch (SmackException e) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    Log.e("(" + caller + ")", "SMACKException: " + e.getMessage());
                } catch (XMPPException e) {
                    if (isToasted)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    Log.e("connect(" + caller + ")", "XMPPException: " + e.getMessage());
                }
                // Reached after a successful connect and after each caught exception type, so
                // isconnecting is always cleared for those cases.
                isconnecting = false;
                return false;
            }
        };
        // execute uses AsyncTask's default serial executor, so attempts started by separate
        // connect calls run one after another.
        connectionThread.execute();
    }

    /**
     * Must run before any send: gson and mMessageListener are static and read by the static send
     * methods. mChatManagerListener is attached later, in the authenticated callback.
     */
    public void init() {

        gson = new Gson();

        mMessageListener = new MMessageListener(context);
        mChatManagerListener = new ChatManagerListenerImpl();
        initialiseConnection();
    }

    /**
     * Logs in with the stored credentials and the "phone" resource, then announces availability.
     * The connected callback calls it when the connection is not yet authenticated. On failure the
     * error is printed and loggedin stays false.
     */
    public void login() {
        try {
            connection.login(loginUser, passwordUser, "phone");
            Presence presence = new Presence(Presence.Type.available);
            connection.sendStanza(presence);
            Log.i("LOGIN", "Yey! We're connected to the Xmpp server!");
            loggedin = true;
        } catch (XMPPException | SmackException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pingFailed() {
        disconnect();
        initialiseConnection();
    }

    /**
     * Receive path for images. On the main thread it records the address, downloads the image with
     * Volley, and stores it as Base64 in a chat row. It then updates the conversation and either
     * plays a click or posts a notification. The address downloaded is model.getMsg(), and
     * message_status is stored as given.
     */
    public void processImage(final MessageModel model, String URL, final String message_status, final Chat chat) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The chat's bare participant name is compared with ChatActivity.receiverUser to
                // decide whether that conversation is on screen.
                String participant = chat.getParticipant().split("@")[0];
                databaseOperations = DatabaseOperations.getInstance(context);
                final String sender = model.getSender().split("@")[0];
                final String receiver = model.getReceiver().split("@")[0];
                databaseOperations.putInformationUrl(databaseOperations, model.getMsg(), model.getMsgIdl());
                // Only a non-null address is downloaded. With null, nothing is stored in the chat
                // provider and no notification is shown.
                if (model.getMsg() != null) {

                    try {

                        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
                        // Max width and height of 0 ask Volley for the image at its decoded size,
                        // with no scaling.
                        ImageRequest imageRequest = new ImageRequest(model.getMsg(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {

                                if (response != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument does not change the
                                    // output. The Base64 text of these bytes becomes the stored
                                    // message.
                                    response.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                    byte[] b = bos.toByteArray();
                                    encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

                                    ContentValues chatValues = new ContentValues();
                                    chatValues.put("message_id", model.getMsgIdl());
                                    // Stored under receiver:sender so the incoming image shares
                                    // the conversation key the local user's own messages use.
                                    chatValues.put("identifier", receiver + ":" + sender);
                                    chatValues.put("msg", encodedImage);
                                    chatValues.put("who", "r");
                                    chatValues.put("type", "IMAGE");
                                    chatValues.put("timestamp", model.getTimeStamp());
                                    // For images the "deleted" column keeps the source address,
                                    // while text rows from processMessage store "0" there.
                                    chatValues.put("deleted", model.getMsg());
                                    chatValues.put("message_status", message_status);
                                    chatValues.put("user_name", model.getSenderName());

                                    context.getContentResolver().insert(ContentProviderChat.CONTENT_URI, chatValues);

                                    databaseOperations.putUsers(databaseOperations, receiver + ":" + sender);
                                    databaseOperations.deleteCopyMessage(databaseOperations, receiver + ":" + sender);
                                    databaseOperations.putCopyMessage(databaseOperations, model.getMsgIdl(), receiver + ":" + sender, encodedImage, "r", "IMAGE", model.getTimeStamp(), message_status, model.getSenderName());

                                    String foreGroundPackage = foregroundPackage();
                                    boolean isAppInForeGround = isActivityRunning();

                                    try {

                                        // Only when the app is in front, ChatActivity is a top
                                        // activity, and it shows this sender does the message get
                                        // a click sound and the clearing of every notification.
                                        // Any other case goes to the notification branch.
                                        if (foreGroundPackage.equals("com.norrorix.frogs") && isAppInForeGround && participant.equals(ChatActivity.receiverUser)) {
                                            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            mNM.cancelAll();

                                            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5F);
                                        } else {

                                            try {

                                                // When the sender's profile is not stored yet, no
                                                // notification is shown for this message. The
                                                // profile fetch only fills the table for later ones.
                                                boolean isProfile = databaseOperations.isProfileUserExist(databaseOperations, sender);
                                                if (isProfile) {
                                                    Cursor userCursor = databaseOperations.getUserName(databaseOperations, sender);
                                                    if (userCursor != null && userCursor.moveToFirst()) {
                                                        String user_name = userCursor.getString(userCursor.getColumnIndexOrThrow("user_name"));
                                                        setNotifiction(model.getSenderName(), sender, model.getMsgIdl(), model.getMsg(), model.getType(), user_name);
                                                    }

                                                } else {
                                                    getProfileFromServer(sender);
                                                }
                                                databaseOperations.putNewMessage(databaseOperations, model.getMsgIdl(), receiver + ":" + sender, model.getMsg(), "r", "IMAGE", model.getTimeStamp(), message_status, model.getSenderName());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 0, 0, null, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.w("Image Error", error.toString());
                            }
                        }
                        );
                        // One attempt with no retries, so a failed download is only logged and the
                        // image is never stored.
                        imageRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        queue.add(imageRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Sends a bodyless message with a last-seen element whose id is seen. The receiving manager
     * shows that text as presence after one second. It reuses or replaces the cached chat the same
     * way the message senders do.
     */
    public void sendLastSeenStatus(String from, String seen) {

        try {

            Message message;
            if (!chat_created || !Mychat.getParticipant().equals(from + "@localhost")) {

                Mychat = ChatManager.getInstanceFor(connection).createChat(from + "@localhost", mMessageListener);
                chat_created = true;
                message = new Message();
                message.addExtension(new LastSeenReceipt(seen));
            } else {
                message = new Message();
                message.addExtension(new LastSeenReceipt(seen));
            }

            Mychat.sendMessage(message);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a bodyless message with a read element whose id is receipt. The receiving
     * ReadReceiptManager sets the row with that message_id to "read", so receipt must be the
     * message id.
     */
    public void sendReadStatus(String from, String receipt) {

        try {

            Message message;
            if (!chat_created || !Mychat.getParticipant().equals(from + "@localhost")) {

                Mychat = ChatManager.getInstanceFor(connection).createChat(from + "@localhost", mMessageListener);
                chat_created = true;
                message = new Message();
                message.addExtension(new ReadReceipt(receipt));
            } else {
                message = new Message();
                message.addExtension(new ReadReceipt(receipt));
            }

            Mychat.sendMessage(message);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles messages and chat states for chats this client takes part in. Remote chats get it
     * from ChatManagerListenerImpl, and local ones get it through createChat. The constructor's
     * argument is not stored; the outer static context is used instead.
     */
    private class MMessageListener implements ChatStateListener {

        /**
         * Both are rewritten from each incoming message's chat. currentParticipant is the part of
         * the JID before "@".
         */
        String currentParticipant;
        String[] participantParts;

        public MMessageListener(Context contxt) {
        }

        /**
         * Stores an incoming text message about one second after arrival, on the main thread. It
         * inserts a chat row marked "r" and TEXT with the given status, updates the users and copy
         * rows under receiver:sender, then clicks or notifies by the same rule as images.
         */
        private void processMessage(final MessageModel messageModel, final String msg) {

            // The delay of 1000 ms means a query right after arrival may not yet see the stored
            // row.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        databaseOperations = DatabaseOperations.getInstance(context);
                        databaseOperations.getWritableDatabase();
                        final String sender = messageModel.getSender().split("@")[0];
                        final String receiver = messageModel.getReceiver().split("@")[0];

                        ContentValues chatValues = new ContentValues();
                        chatValues.put("message_id", messageModel.getMsgIdl());
                        chatValues.put("identifier", receiver + ":" + sender);
                        chatValues.put("msg", messageModel.getMsg());
                        chatValues.put("who", "r");
                        chatValues.put("type", "TEXT");
                        chatValues.put("timestamp", messageModel.getTimeStamp());
                        chatValues.put("deleted", "0");
                        chatValues.put("message_status", msg);
                        chatValues.put("user_name", messageModel.getSenderName());

                        context.getContentResolver().insert(ContentProviderChat.CONTENT_URI, chatValues);

                        databaseOperations.putUsers(databaseOperations, receiver + ":" + sender);
                        databaseOperations.deleteCopyMessage(databaseOperations, receiver + ":" + sender);
                        databaseOperations.putCopyMessage(databaseOperations, messageModel.getMsgIdl(), receiver + ":" + sender, messageModel.getMsg(), "r", "TEXT", messageModel.getTimeStamp(), msg, messageModel.getSenderName());

                        String foreGroundPackage = foregroundPackage();
                        boolean isAppInForeGround = isActivityRunning();

                        try {

                            // The sender's bare name is compared with the conversation open in
                            // ChatActivity. A match plays a click instead of notifying.
                            if (foreGroundPackage.equals("com.norrorix.frogs") && isAppInForeGround && sender.equals(ChatActivity.receiverUser)) {
                                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNM.cancelAll();
                                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5F);
                            } else {
                                try {
                                    // An unknown sender produces no notification this time;
                                    // fetching the profile prepares later ones. The message is
                                    // still recorded as new.
                                    boolean isProfile = databaseOperations.isProfileUserExist(databaseOperations, sender);
                                    if (isProfile) {
                                        Cursor userCursor = databaseOperations.getUserName(databaseOperations, sender);
                                        if (userCursor != null && userCursor.moveToFirst()) {
                                            String user_name = userCursor.getString(userCursor.getColumnIndexOrThrow("user_name"));
                                            setNotifiction(messageModel.getSenderName(), sender, messageModel.getMsgIdl(), messageModel.getMsg(), messageModel.getType(), user_name);
                                        }
                                    } else {
                                        getProfileFromServer(sender);
                                    }
                                    databaseOperations.putNewMessage(databaseOperations, messageModel.getMsgIdl(), receiver + ":" + sender, messageModel.getMsg(), "r", "TEXT", messageModel.getTimeStamp(), msg, messageModel.getSenderName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }, 1000);
        }

        @Override
        public void processMessage(Chat chat, Message message) {

            Log.i("MyXMPP_MESSAGE_LISTENER", "Xmpp message received: '" + message);

            participantParts = chat.getParticipant().split("@");
            currentParticipant = participantParts[0];

            if ((message.getType() == Message.Type.chat) && message.getBody() != null) {

                // A body that is not MessageModel JSON throws here, outside any try, so the
                // exception leaves the listener and nothing is stored.
                MessageModel model = gson.fromJson(message.getBody(), MessageModel.class);
                String mType = model.getType();

                try {
                    if (MyXMPP.isActivityRunning()) {
                        if (currentParticipant.equals(ChatActivity.receiverUser)) {
                            Message messageRead = new Message();
                            messageRead.addExtension(new ReadReceipt(model.getMsgIdl()));
                            chat.sendMessage(messageRead);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only "TEXT" takes the text path. Every other type is treated as an image whose
                // address is the message text, and both paths store status "received".
                if (mType.equals("TEXT")) {
                    processMessage(model, "received");
                } else {
                    processImage(model, model.getMsg(), "received", chat);
                }
            }

        }

        @Override
        public void stateChanged(Chat chat, ChatState state) {

            String msg;

            switch (state) {
                case active:
                    msg = "online";
                    Log.w("state", "active");
                    break;
                case composing:
                    msg = "typing..";
                    Log.w("state", "composing");
                    break;
                case paused:
                    Log.w("state", "paused");
                    return;
                case inactive:
                    Log.w("state", "inactive");
                    return;
                case gone:
                    Log.w("state", "gone");
                    msg = CommonMethods.getCurrentTime();
                    break;
                default:
                    return;
            }
            ChatActivity.updatePresence(msg);

        }
    }

    /**
     * Keeps connected, loggedin and chat_created in step with the connection's life. It logs in
     * once the stream is up and attaches the chat listener after authentication.
     */
    public class XMPPConnectionListener implements ConnectionListener {
        @Override
        public void connected(final XMPPConnection connection) {

            try {

                Log.w("xmpp", "Connected!");
                connected = true;

                // The SASL settings are global and set again on each connect, before the login
                // below. Of the mechanisms named here, DIGEST-MD5 is the only one left usable.
                SASLAuthentication.blacklistSASLMechanism("PLAIN");
                SASLAuthentication.unBlacklistSASLMechanism("DIGEST-MD5");
                SASLAuthentication.blacklistSASLMechanism("X-OAUTH2");
                SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
                SASLAuthentication.registerSASLMechanism(new SASLDigestMD5Mechanism());

                // A connection that is already authenticated, for example a resumed stream, skips
                // a second login.
                if (!connection.isAuthenticated()) {
                    login();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void connectionClosed() {

            try {

                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                Log.w("xmpp", "ConnectionCLosed!");

                connected = false;
                // Clearing chat_created makes the next send create a chat on the current
                // connection rather than reuse one from the closed session.
                chat_created = false;
                loggedin = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void connectionClosedOnError(Exception error) {

            try {

                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                Log.d("xmpp", "ConnectionClosedOn Error!");
                connected = false;
                chat_created = false;
                loggedin = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void reconnectingIn(int seconds) {

            try {
                Log.d("xmpp", "Reconnectingin " + seconds);

                // Only loggedin is cleared while the reconnection countdown runs; connected and
                // chat_created are left as they were.
                loggedin = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void reconnectionFailed(Exception error) {

            try {

                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                Log.d("xmpp", "ReconnectionFailed!");
                connected = false;

                chat_created = false;
                loggedin = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void reconnectionSuccessful() {

            try {

                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                Log.d("xmpp", "ReconnectionSuccessful");
                // The connection is back, but loggedin stays false until the authenticated
                // callback fires for the new session.
                connected = true;

                chat_created = false;
                loggedin = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {

            try {

                Log.w("xmpp", "Authenticated!");
                loggedin = true;

                // Uses the static connection field rather than the xmppConnection argument, so the
                // listener goes to the connection most recently built.
                ChatManager.getInstanceFor(connection).addChatListener(mChatManagerListener);

                chat_created = false;

                // The thread only sleeps for 500 ms and then ends. Nothing waits for it, so this
                // callback is not paused.
                Thread t = new Thread(new Runnable() {

                    public void run() {
                        try {

                            Thread.sleep(500);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

                t.start();

                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // This runs on the main thread after the callback returns, so
                            // connected becomes true slightly after authentication.
                            connected = true;
                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Only chats started by the other side get mMessageListener here. Chats created locally
     * already received it through createChat.
     */
    private class ChatManagerListenerImpl implements ChatManagerListener {
        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {
            if (!createdLocally)
                chat.addMessageListener(mMessageListener);
        }
    }

    /**
     * Extension written as a read element in the urn:xmpp:read namespace whose id names the
     * message that was read. Its Provider rebuilds it from the id attribute of an incoming
     * element.
     */
    public static class ReadReceipt implements PacketExtension {

        private String id = "";
        public static final String NAMESPACE = "urn:xmpp:read";
        public static final String ELEMENT = "read";

        public ReadReceipt(String id) {
            this.id = id;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {
            // The id is XML-escaped before being placed in the attribute.
            return "<read xmlns='urn:xmpp:read' id='" + StringUtils.escapeForXML(id) + "'/>";
        }

        public static class Provider extends EmbeddedExtensionProvider {

            @Override
            protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                             Map attributeMap,
                                                             List content) {
                // The id attribute becomes the receipt id. An element without one yields a null
                // id.
                return new ReadReceipt((String) attributeMap.get("id"));
            }

        }

    }

    /**
     * One manager per connection, kept in a synchronized weak map so a dropped connection does not
     * keep its manager alive. The constructor advertises the read namespace through service
     * discovery and listens only for stanzas carrying a read element.
     */
    public static class ReadReceiptManager implements PacketListener {

        private static Map<XMPPTCPConnection, ReadReceiptManager> instances = Collections
                .synchronizedMap(new WeakHashMap<XMPPTCPConnection, ReadReceiptManager>());
        private Set<ReceiptReceivedListener> receiptReceivedListeners = Collections
                .synchronizedSet(new HashSet<ReceiptReceivedListener>());

        private ReadReceiptManager(XMPPTCPConnection connection) {
            ServiceDiscoveryManager.getInstanceFor(connection).addFeature(ReadReceipt.NAMESPACE);
            instances.put(connection, this);
            connection.addPacketListener(this, new PacketExtensionFilter(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE));
        }

        /**
         * Static synchronization means concurrent first calls for one connection build a single
         * manager; the constructor itself adds it to the map.
         */
        public static synchronized ReadReceiptManager getInstanceFor(XMPPTCPConnection connection) {
            ReadReceiptManager receiptManager = instances.get(connection);
            if (receiptManager == null) {
                receiptManager = new ReadReceiptManager(connection);
            }
            return receiptManager;
        }

        public void addReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.add(ReadReceivedListener);
        }

        @Override
        public void processPacket(Stanza packet) {

            final ReadReceipt readReceipt = packet.getExtension(ReadReceipt.ELEMENT,
                    ReadReceipt.NAMESPACE);

            if (readReceipt != null) {

                // For each registered listener it calls the listener, then schedules a main-thread
                // update one second later. That update sets the provider row and copy row whose
                // message_id equals the receipt id to "read". With no listener registered no
                // update happens.
                for (ReceiptReceivedListener l : receiptReceivedListeners) {
                    l.onReceiptReceived(packet.getFrom(), packet.getTo(), readReceipt.getId(), packet);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                ContentValues chatValues = new ContentValues();
                                chatValues.put("message_status", readReceipt.getElementName());

                                String selection = "message_id=?";
                                String[] selectionArgs = new String[]{readReceipt.getId()};
                                // The update matches on message_id alone, so "read" replaces
                                // whatever status the row held.
                                context.getContentResolver().update(ContentProviderChat.CONTENT_URI, chatValues, selection, selectionArgs);

                                // Uses the static databaseOperations left by earlier send or
                                // receive calls. If none has run yet this throws into the catch,
                                // after the provider row was already updated.
                                databaseOperations.updateCopyMessage(databaseOperations, chatValues, readReceipt.getId());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);

                }

                Log.w("ReceiptReceivedListener", packet.getFrom() + "\n" + packet.getTo() + "\n" + readReceipt.getId() + "\n" + readReceipt.getElementName());

            }

        }

        public void removeReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.remove(ReadReceivedListener);

        }

    }

    /**
     * Extension written as a typing element in the urn:xmpp:typing namespace. Its id carries the
     * typing flag, not a message id: "1" means typing to the receiving manager.
     */
    public static class TypingReceipt implements PacketExtension {

        private String id = "";
        public static final String NAMESPACE = "urn:xmpp:typing";
        public static final String ELEMENT = "typing";

        public TypingReceipt(String id) {
            this.id = id;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {
            return "<typing xmlns='urn:xmpp:typing' id='" + id + "'/>";
        }

        public static class Provider extends EmbeddedExtensionProvider {

            @Override
            protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                             Map attributeMap,
                                                             List content) {
                return new TypingReceipt((String) attributeMap.get("id"));
            }

        }

    }

    /**
     * Per-connection manager for typing elements, built like ReadReceiptManager. It pushes
     * presence text to ChatActivity directly on the thread that delivers the packet, without
     * posting to the main looper.
     */
    public static class TypingReceiptManager implements PacketListener {

        private static Map<XMPPTCPConnection, TypingReceiptManager> instances = Collections
                .synchronizedMap(new WeakHashMap<XMPPTCPConnection, TypingReceiptManager>());
        private Set<ReceiptReceivedListener> receiptReceivedListeners = Collections
                .synchronizedSet(new HashSet<ReceiptReceivedListener>());

        private TypingReceiptManager(XMPPTCPConnection connection) {
            ServiceDiscoveryManager.getInstanceFor(connection).addFeature(TypingReceipt.NAMESPACE);
            instances.put(connection, this);
            connection.addPacketListener(this, new PacketExtensionFilter(TypingReceipt.ELEMENT, TypingReceipt.NAMESPACE));
        }

        public static synchronized TypingReceiptManager getInstanceFor(XMPPTCPConnection connection) {
            TypingReceiptManager receiptManager = instances.get(connection);
            if (receiptManager == null) {
                receiptManager = new TypingReceiptManager(connection);
            }
            return receiptManager;
        }

        public void addReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.add(ReadReceivedListener);
        }

        @Override
        public void processPacket(Stanza packet) {

            final TypingReceipt typingReceipt = packet.getExtension(TypingReceipt.ELEMENT,
                    TypingReceipt.NAMESPACE);

            if (typingReceipt != null) {

                for (ReceiptReceivedListener l : receiptReceivedListeners) {
                    l.onReceiptReceived(packet.getFrom(), packet.getTo(), typingReceipt.getId(), packet);
                    String msg;

                    // An id of "1" shows "typing..." and any other id, such as "0", shows
                    // "online". This runs once per registered listener.
                    if (typingReceipt.getId().equals("1")) {
                        msg = "typing...";
                    } else {
                        msg = "online";
                    }

                    ChatActivity.updatePresence(msg);

                }

                Log.w("ReceiptReceivedListener", packet.getFrom() + "\n" + packet.getTo() + "\n" + typingReceipt.getId() + "\n" + typingReceipt.getElementName());

            }

        }

        public void removeReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.remove(ReadReceivedListener);

        }

    }

    /**
     * Extension written as a lastseen element in the urn:xmpp:lastseen namespace. Its id carries
     * free presence text that the receiver shows as it stands.
     */
    public static class LastSeenReceipt implements PacketExtension {

        private String id = "";
        public static final String NAMESPACE = "urn:xmpp:lastseen";
        public static final String ELEMENT = "lastseen";

        public LastSeenReceipt(String id) {
            this.id = id;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {
            return "<lastseen xmlns='urn:xmpp:lastseen' id='" + id + "'/>";
        }

        public static class Provider extends EmbeddedExtensionProvider {

            @Override
            protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                             Map attributeMap,
                                                             List content) {
                return new LastSeenReceipt((String) attributeMap.get("id"));
            }

        }

    }

    /**
     * Per-connection manager for last-seen elements, built like ReadReceiptManager. For each
     * listener it posts the element's id to ChatActivity as presence text one second later on the
     * main thread.
     */
    public static class LastSeenReceiptManager implements PacketListener {

        private static Map<XMPPTCPConnection, LastSeenReceiptManager> instances = Collections
                .synchronizedMap(new WeakHashMap<XMPPTCPConnection, LastSeenReceiptManager>());
        private Set<ReceiptReceivedListener> receiptReceivedListeners = Collections
                .synchronizedSet(new HashSet<ReceiptReceivedListener>());

        private LastSeenReceiptManager(XMPPTCPConnection connection) {
            ServiceDiscoveryManager.getInstanceFor(connection).addFeature(LastSeenReceipt.NAMESPACE);
            instances.put(connection, this);
            connection.addPacketListener(this, new PacketExtensionFilter(LastSeenReceipt.ELEMENT, LastSeenReceipt.NAMESPACE));
        }

        public static synchronized LastSeenReceiptManager getInstanceFor(XMPPTCPConnection connection) {
            LastSeenReceiptManager receiptManager = instances.get(connection);
            if (receiptManager == null) {
                receiptManager = new LastSeenReceiptManager(connection);
            }
            return receiptManager;
        }

        public void addReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.add(ReadReceivedListener);
        }

        @Override
        public void processPacket(Stanza packet) {

            final LastSeenReceipt lastSeenReceipt = packet.getExtension(LastSeenReceipt.ELEMENT,
                    LastSeenReceipt.NAMESPACE);

            if (lastSeenReceipt != null) {

                for (ReceiptReceivedListener l : receiptReceivedListeners) {
                    l.onReceiptReceived(packet.getFrom(), packet.getTo(), lastSeenReceipt.getId(), packet);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ChatActivity.updatePresence(lastSeenReceipt.getId());
                        }
                    }, 1000);

                }

                Log.w("ReceiptReceivedListener", packet.getFrom() + "\n" + packet.getTo() + "\n" + lastSeenReceipt.getId() + "\n" + lastSeenReceipt.getElementName());
            }

        }

        public void removeReadReceivedListener(ReceiptReceivedListener ReadReceivedListener) {
            receiptReceivedListeners.remove(ReadReceivedListener);

        }

    }

    /**
     * Uploads a bitmap as a multipart POST to CHAT_URL with key set to the receiver. On a reply it
     * plays a click, reads the image address from "result" and sends it with sendImage. The
     * network work is done by Volley, not by this task's background step.
     */
    public static class uploadImage extends AsyncTask {

        Bitmap imageBitmap;
        String responseText;
        String receiverId;
        String sender;
        String imageUrl = null;
        String senderName;
        String messageId;
        ChatActivity chatActivity;

        public uploadImage(String senderName, String receiverID, String sender, Bitmap imageBitmap, String messageId, ChatActivity chatActivity) {
            this.receiverId = receiverID;
            this.sender = sender;
            this.imageBitmap = imageBitmap;
            this.senderName = senderName;
            this.messageId = messageId;
            this.chatActivity = chatActivity;
        }

        /**
         * Only builds and queues the request. The value returned is imageUrl as it stands when
         * queued, before the response listener sets it.
         */
        protected String uploadInBackground(Void... params) {

            VolleyMultiPartRequest volleyMultiPartRequest = new VolleyMultiPartRequest(Request.Method.POST, CHAT_URL,
                    new Response.Listener<NetworkResponse>() {

                        @Override
                        public void onResponse(NetworkResponse response) {

                            AudioManager am = (AudioManager) chatActivity.getSystemService(Context.AUDIO_SERVICE);
                            assert am != null;
                            am.playSoundEffect(AudioManager.FX_KEY_CLICK);

                            responseText = new String(response.data);
                            try {
                                JSONObject jsonobject = new JSONObject(responseText);
                                // A reply without "result" throws a JSONException that is only
                                // printed, so no image message is sent.
                                imageUrl = jsonobject.getString("result");

                                MyXMPP.sendImage(senderName, receiverId, sender, imageUrl, messageId);
                                Log.w("Image Upload", responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("key", receiverId);
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("img", new DataPart("img", FragmentProfileSelf.getFileDataFromBitmap(imageBitmap), "image/*"));
                    return params;
                }
            };

            // One attempt and no retries, so a failed upload only prints the error.
            volleyMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
            VolleySingleton.getInstance(chatActivity).addToRequestQueue(volleyMultiPartRequest);
            return imageUrl;
        }

        protected void handleResult(String responseText) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadInBackground((Void[]) params);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

    }

    /**
     * Same upload as uploadImage, but it drives a row's widgets. Before starting it shows progress
     * and cancel and hides retry. Success hides all three and sends the image; failure hides
     * progress and cancel and shows retry. The sender's display name is read from the database.
     */
    public static class uploadImageFromAdapter extends AsyncTask {

        Bitmap imageBitmap;
        String responseText;
        String receiverId;
        String sender;
        String imageUrl = null;
        String messageId;
        ProgressBar progressBar;
        ImageView retryButton, cancelButton;
        Context appContext;

        public uploadImageFromAdapter(Context appContext, ImageView cancelButton, ImageView retryButton,
                                      String receiverID, String sender,
                                      Bitmap imageBitmap, String messageId,
                                      ProgressBar progressBar) {

            this.receiverId = receiverID;
            this.sender = sender;
            this.imageBitmap = imageBitmap;
            this.messageId = messageId;
            this.progressBar = progressBar;
            this.appContext = appContext;
            this.retryButton = retryButton;
            this.cancelButton = cancelButton;

        }

        protected String uploadInBackground(Void... params) {

            VolleyMultiPartRequest volleyMultiPartRequest = new VolleyMultiPartRequest(Request.Method.POST, CHAT_URL,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {

                            // The click uses the outer static context, not appContext.
                            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            am.playSoundEffect(AudioManager.FX_KEY_CLICK);

                            progressBar.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                            responseText = new String(response.data);
                            try {
                                JSONObject jsonobject = new JSONObject(responseText);
                                imageUrl = jsonobject.getString("result");
                                String userName = null;
                                try {

                                    databaseOperations = DatabaseOperations.getInstance(appContext);
                                    // The loop keeps the last row's user_name. With no rows, or on
                                    // an error, userName stays null and is sent as the sender
                                    // name.
                                    Cursor userCursor = databaseOperations.getUserName(databaseOperations, loginUser);
                                    if (userCursor != null && userCursor.moveToFirst()) {
                                        do {
                                            userName = userCursor.getString(userCursor.getColumnIndexOrThrow("user_name"));
                                            Log.e("username", userName);
                                        } while (userCursor.moveToNext());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MyXMPP.sendImage(userName, receiverId, sender, imageUrl, messageId);
                                Log.w("Image Upload", responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    progressBar.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    error.printStackTrace();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", receiverId);
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("img", new DataPart("img", FragmentProfileSelf.getFileDataFromBitmap(imageBitmap), "image/*"));
                    return params;
                }
            };

            volleyMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
            // Tagging the request with its message id lets it be cancelled through the request
            // queue by that tag.
            volleyMultiPartRequest.setTag(messageId);
            VolleySingleton.getInstance(appContext).addToRequestQueue(volleyMultiPartRequest);
            return imageUrl;
        }

        protected void handleResult(String msgId) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadInBackground((Void[]) params);
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

    }

    /**
     * Posts a high-priority notification on channel "channel1", titled with notifyFriendName.
     * Tapping it opens ChatActivity with receiverUser set to userJid. Images show "Photo" as the
     * short text, while the expanded text always shows messageBody. Any failure is printed and
     * nothing is shown.
     */
    public void setNotifiction(String notifyFriendName, String userJid, String messageID, String messageBody, String messageType, String userName) {

        try {

            notificationManagerCompat = NotificationManagerCompat.from(context);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String uri = sharedPreferences.getString("key_notifications_new_message_ringtone", "Notification.DEFAULT_SOUND");
            Uri sound = Uri.parse(uri);

            databaseOperations = DatabaseOperations.getInstance(context);
            // Vibration pattern: wait 0 ms, vibrate 100 ms, then pause 1000 ms.
            long[] pattern = new long[]{0, 100, 1000};

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("receiverUser", userJid);

            // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent for this
            // intent each time, so its extra always holds the latest userJid.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel1");
            mBuilder.setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(userJid)
                    .setVibrate(pattern)
                    .setSound(sound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLights(Color.GREEN, 100, 100)
                    .setContentTitle(notifyFriendName);

            // Only the exact type "IMAGE" replaces the text with "Photo". Every other type shows
            // the message body.
            if (messageType.equals("IMAGE")) {
                mBuilder.setContentText("Photo");
            } else {
                mBuilder.setContentText(messageBody);
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(messageBody);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            assert notificationManagerCompat != null;
            // The message id, parsed as an int, is the notification id. "1234" gives id 1234, and
            // a later notification with the same id replaces it. A non-numeric or out-of-range id
            // throws into the catch, so nothing is shown.
            notificationManagerCompat.notify(Integer.parseInt(messageID), mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
