/*
 * Runs the app's chat against a real XMPP server through Smack. The app's user logs in through
 * home; its started MyService intent is kept in job and run by hand, which logs the static MyXMPP
 * connection in. Other users are Phone objects with their own connections: they record each
 * message stanza they get and send delivery receipts automatically. Tests drive the screens, then
 * wait on a phone's inbox, the screens' views or the local database. say addresses
 * MyXMPP.loginUser, so phones send only after connect, and disconnect tears down every phone plus
 * MyXMPP's static state after each test.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.Gson;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat against Debian's ejabberd (started by the README's commands): the app's user, logged in
 * through the login screen, and the other users' phones, each driven by its own Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    /**
     * The application, used for system services, broadcasts, the local database and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gson turns MessageModel into the JSON bodies that the app sends and parses.
     */
    private final Gson gson = new Gson();
    /**
     * Each Phone adds itself here, so disconnect can close them all after the test.
     */
    private final List<Phone> phones = new ArrayList<>();
    /**
     * The chat service's intent as the home screen started it, kept so runJob can start the
     * service again, as after a log-out or a disconnect.
     */
    private Intent job;
    /**
     * Ids start from the current seconds modulo 1,000,000, times 1000, so runs made at different
     * seconds use different ids; 1,234,567 seconds gives 234,567,000, and the first id is
     * 234,567,001. The largest start, 999,999,000, still fits an int.
     */
    private int messageIds = (int) (System.currentTimeMillis() / 1000 % 1_000_000) * 1000;

    /** Another user's phone: its own connection, which confirms delivery as the app does, and what it received. */
    private class Phone {
        /**
         * The user id, which is also the XMPP user name.
         */
        final String id;
        final XMPPTCPConnection connection;
        /**
         * Smack's async listener adds from its own threads while the test thread reads, so the
         * list is synchronized, and iteration also locks it, as in refused and find.
         */
        final List<Message> inbox = Collections.synchronizedList(new ArrayList<>());

        Phone(String id) throws Exception {
            this.id = id;
            // The service name localhost makes the addresses id@localhost; TLS is required; the
            // resource "test" keeps the phone apart from the app's "phone" resource.
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("localhost")
                    .setHost("chat.example").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setUsernameAndPassword(id, "connect").setResource("test").build());
            // With automatic receipts on, the app sees each message delivered to this phone, as a
            // real client would confirm it.
            DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            // The filter passes only Message stanzas, so the cast always holds.
            connection.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), new StanzaTypeFilter(Message.class));
            // Blocks until connected and logged in, so the phone is online before the constructor
            // returns.
            connection.connect().login();
            phones.add(this);
        }

        /** A chat message to the app's user, in the app's format; returns its id. */
        String say(String name, String text, String type) throws Exception {
            // Pre-incremented across every phone of the test, so each message gets a new id.
            String id = String.valueOf(++messageIds);
            // Sent to the app user's bare address as a chat message.
            Message message = new Message(MyXMPP.loginUser + "@localhost", Message.Type.chat);
            // The stanza id equals the id inside the body, which the app's receipts refer to.
            message.setStanzaId(id);
            // Arguments in order: sender name, receiver (the app's user), this phone's id as
            // sender, text, type such as TEXT or IMAGE, OTHER, the id, a fixed time text and
            // "null".
            message.setBody(gson.toJson(new MessageModel(name, MyXMPP.loginUser, this.id, text, type, UserType.OTHER, id, " 10:00 AM", "null")));
            connection.sendStanza(message);
            return id;
        }

        void send(ExtensionElement extension) throws Exception {
            // No type is set, so the message carries only the extension, such as a read, typing or
            // last-seen receipt.
            Message message = new Message(MyXMPP.loginUser + "@localhost");
            message.addExtension(extension);
            connection.sendStanza(message);
        }

        /** The chat server sends this message back as an error: the app's user blocks the phone's user. */
        void refused(String id) {
            // Matches on the stanza id, so an error for a different message does not count.
            StandIn.waitFor(() -> {
                synchronized (inbox) {
                    return inbox.stream().anyMatch(message -> message.getType() == Message.Type.error && id.equals(message.getStanzaId()));
                }
            });
        }

        /** The first message received that has the extension (and, if given, this id or body text). */
        Message received(String element, String namespace, String text) {
            // Polls until a match exists, then looks it up again to return it; the inbox is never
            // emptied, so repeated calls can return the same message.
            StandIn.waitFor(() -> find(element, namespace, text) != null);
            return find(element, namespace, text);
        }

        private Message find(String element, String namespace, String text) {
            synchronized (inbox) {
                for (Message message : inbox) {
                    // With no element given, any message matches and the text is looked for in the
                    // body; otherwise the message needs that extension and the text is looked for
                    // in its XML, where "&" appears as "&amp;".
                    ExtensionElement extension = element == null ? null : message.getExtension(element, namespace);
                    String found = extension == null ? message.getBody() : extension.toXML().toString();
                    // A null text accepts any message that passes the element check.
                    if ((element == null || extension != null) && (text == null || found != null && found.contains(text))) {
                        return message;
                    }
                }
            }
            return null;
        }
    }

    @After
    public void disconnect() {
        // Phones close first, then the app's static connection; clearing MyXMPP.instance leaves no
        // chat object behind for the next test.
        for (Phone phone : phones) {
            phone.connection.disconnect();
        }
        if (MyXMPP.connection != null) {
            MyXMPP.connection.disconnect();
        }
        MyXMPP.instance = null;
    }

    /** The user logs in (the login screen empties the local store); home schedules the chat job, which the system runs. */
    private ActivityController<MainActivity> connect(String name) {
        // Logs the user in, then skips other started services until the chat service's intent
        // shows up.
        ActivityController<MainActivity> home = StandIn.home(name);
        do {
            job = shadowOf(app).getNextStartedService();
        } while (!job.getComponent().getClassName().equals(MyService.class.getName()));
        runJob();
        return home;
    }

    /** The system runs the chat job (again), and the app is logged in to the chat server. */
    private void runJob() {
        // Robolectric does not run services on its own, so the service is created and given a
        // start command (flags 0, start id 1), then the static connection is polled until it is
        // authenticated.
        Robolectric.buildService(MyService.class, job).create().startCommand(0, 1);
        StandIn.waitFor(() -> MyXMPP.connection != null && MyXMPP.connection.isAuthenticated());
    }

    /** The screen in front, as the system's task list tells it. */
    private void inFront(Class<? extends Activity> screen) {
        // Sets the system's task list that the app reads; a null screen gives an empty list, that
        // is, no app screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen == null ? null : new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(screen == null ? List.of() : List.of(task));
    }

    private ActivityController<ChatActivity> openChat(Intent intent) {
        // Checks the intent's target, then marks the chat as the top screen before building it, so
        // incoming messages count as seen in an open chat.
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        inFront(ChatActivity.class);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The row of the chat's list at that place, as the list shows it. */
    private static View row(ChatActivity chat, int position) {
        // The row is built from the adapter with no recycled view, so it reflects the current data
        // even when the list has not laid it out.
        ListView list = chat.findViewById(R.id.listMessages);
        return list.getAdapter().getView(position, null, list);
    }

    private static int statusIcon(View row) {
        // The drawable resource the status icon was created from, compared with the R.drawable
        // tick ids.
        return shadowOf(((ImageView) row.findViewById(R.id.user_reply_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theJobLogsTheUserInToTheChatServerAndAfterLogOutTheNextUser() {
        ActivityController<MainActivity> home = connect("anna");
        // anna's id at localhost, with the app's "phone" resource.
        assertEquals("10001@localhost/phone", MyXMPP.connection.getUser());
        assertTrue(MyXMPP.connection.isSecureConnection());
        // Logging out lets home log bella in; runJob then reuses the intent kept from anna's
        // connect.
        shadowOf(home.get()).clickMenuItem(R.id.log_out);
        StandIn.home("bella");
        runJob();
        assertEquals("10002@localhost/phone", MyXMPP.connection.getUser());
    }

    @Test
    public void aChatSendsAndReceivesTextsWithTicksTypingAndLastSeen() throws Exception {
        ActivityController<MainActivity> home = connect("anna");
        ChatActivity chat = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10002")).get();

        // Opens the emoticon panel; its pages are filled asynchronously, hence the wait.
        chat.findViewById(R.id.btnEmoticons).performClick();
        ViewGroup pager = chat.findViewById(R.id.emoticonsPager);
        StandIn.waitFor(() -> pager.isShown() && pager.getChildCount() > 0);
        GridView keys = pager.getChildAt(0).findViewById(R.id.emoticons_grid);
        // The first key puts its emoticon into the message box, and the appended text follows it.
        keys.getAdapter().getView(0, null, keys).performClick();
        TextView edit = chat.findViewById(R.id.edtMessage);
        edit.append(" Hi Bella");
        assertEquals("\uD83D\uDE00 Hi Bella", edit.getText().toString());
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Bella is not yet online, so the first icon shows only the server's receipt.
        StandIn.waitFor(() -> statusIcon(row(chat, 0)) == R.drawable.message_got_receipt_from_server);

        // Bella's phone logs in only after the send; the message reaches her then, and her
        // automatic receipt moves the icon to delivered.
        Phone bella = new Phone("10002");
        Message got = bella.received(null, null, "Hi Bella");
        MessageModel sent = gson.fromJson(got.getBody(), MessageModel.class);
        assertEquals("\uD83D\uDE00 Hi Bella", sent.getMsg());
        assertEquals("Anna", sent.getSenderName());
        assertEquals("10001", sent.getSender());
        // The model's id and the stanza id agree.
        assertEquals(sent.getMsgIdl(), got.getStanzaId());
        StandIn.waitFor(() -> statusIcon(row(chat, 0)) == R.drawable.message_got_receipt_from_target);
        // Bella's read receipt names the message, and the icon changes to read.
        bella.send(new MyXMPP.ReadReceipt(sent.getMsgIdl()));
        StandIn.waitFor(() -> statusIcon(row(chat, 0)) == R.drawable.message_got_read_receipt_from_target);
        edit.setText("Hi");
        // Typing in the box makes the app send a typing extension whose XML holds id='1'.
        bella.received("typing", "urn:xmpp:typing", "id='1'");

        String answer = bella.say("Bella", "Hi Anna", "TEXT");
        StandIn.waitFor(() -> chat.findViewById(R.id.listMessages).isShown() && ((ListView) chat.findViewById(R.id.listMessages)).getCount() == 2);
        assertEquals("Hi Anna", StandIn.text(row(chat, 1), R.id.tvMsg));
        // With the chat open, the app answers Bella's message with a read receipt carrying its id.
        bella.received("read", "urn:xmpp:read", answer);
        // An id with characters that XML escapes comes back in the read receipt as it was.
        Message quoted = new Message(MyXMPP.loginUser + "@localhost", Message.Type.chat);
        // The id holds an ampersand and an apostrophe.
        quoted.setBody(gson.toJson(new MessageModel("Bella", MyXMPP.loginUser, "10002", "Q&A", "TEXT", UserType.OTHER, "Q&A's 1", " 10:00 AM", "null")));
        bella.connection.sendStanza(quoted);
        // The search uses the escaped form, as it appears in the extension's XML, while getId
        // below gives the original string back.
        Message read = bella.received("read", "urn:xmpp:read", "Q&amp;A");
        assertEquals("Q&A's 1", ((MyXMPP.ReadReceipt) read.getExtension("read", "urn:xmpp:read")).getId());

        TextView presence = chat.findViewById(R.id.tvPresence);
        // An incoming typing receipt changes the presence line to "typing...".
        bella.send(new MyXMPP.TypingReceipt("1"));
        StandIn.waitFor(() -> presence.getText().toString().equals("typing..."));
        bella.send(new MyXMPP.LastSeenReceipt("last seen 13 Dec 2026, 10:00 AM"));
        StandIn.waitFor(() -> presence.getText().toString().equals("last seen 13 Dec 2026, 10:00 AM"));

        // Destroying the home screen makes the app send its last-seen text to the chat partner.
        home.pause().stop().destroy();
        bella.received("lastseen", "urn:xmpp:lastseen", "last seen ");
    }

    /** The row of the conversation list for that partner's name, as the list shows it. */
    private static View conversation(Activity messages, String name) {
        // Binds each position into a fresh holder of view type 0 and returns the row whose name
        // matches; null when no adapter is set yet or no row matches. This does not depend on
        // layout.
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            if (StandIn.text(holder.itemView, R.id.tvUserName).equals(name)) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void theConversationsListShowsEachPartnerAndFollowsTheMessages() throws Exception {
        ActivityController<MainActivity> home = connect("anna");
        Phone bella = new Phone("10002"), clara = new Phone("10003");
        home.get().findViewById(R.id.imgbtnMessages).performClick();
        // The conversations screen is built from the intent that the home button started.
        ActivityController<MessagesActivity> list = Robolectric.buildActivity(MessagesActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        Activity messages = list.get();
        // Before any message arrives, the list shows the no-history view.
        StandIn.waitFor(() -> messages.findViewById(R.id.tvNoChatHistory).isShown());

        bella.say("Bella", "Hello Anna", "TEXT");
        StandIn.waitFor(() -> conversation(messages, "Bella") != null && messages.findViewById(R.id.recycler_view).isShown());
        clara.say("Clara", "Hi from Clara", "TEXT");
        clara.say("Clara", "Are you there?", "TEXT");
        // Clara's two unread messages give an unread count of "2".
        StandIn.waitFor(() -> conversation(messages, "Clara") != null && StandIn.text(conversation(messages, "Clara"), R.id.tvUnread).equals("2"));
        View row = conversation(messages, "Clara");
        assertEquals("Are you there?", StandIn.text(row, R.id.tvLastMessage));
        assertEquals(" 10:00 AM", StandIn.text(row, R.id.tvTime));
        // The status icon is hidden when the last message was received.
        assertEquals(View.GONE, row.findViewById(R.id.imgStatus).getVisibility());
        assertEquals("1", StandIn.text(conversation(messages, "Bella"), R.id.tvUnread));
        assertEquals(View.GONE, messages.findViewById(R.id.tvNoChatHistory).getVisibility());

        row.performClick();
        // The list is stopped, as it would be behind the opened chat.
        list.pause().stop();
        ActivityController<ChatActivity> chat = openChat(shadowOf(messages).getNextStartedActivity());
        // The chat keeps its partner in a static field.
        assertEquals("10003", ChatActivity.receiverUser);
        assertEquals(2, ((ListView) chat.get().findViewById(R.id.listMessages)).getCount());
        // Opening the chat sends Clara a read receipt.
        clara.received("read", "urn:xmpp:read", null);
        ((TextView) chat.get().findViewById(R.id.edtMessage)).setText("Yes, I am");
        chat.get().findViewById(R.id.btnSend).performClick();
        clara.received(null, null, "Yes, I am");
        chat.pause().stop();
        // Back on the list: Clara's row now shows the sent text, no unread count and a visible
        // status icon, while Bella's unread count stays at 1.
        list.restart().start().resume();
        StandIn.waitFor(() -> StandIn.text(conversation(messages, "Clara"), R.id.tvLastMessage).equals("Yes, I am"));
        row = conversation(messages, "Clara");
        assertEquals(View.GONE, row.findViewById(R.id.tvUnread).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgStatus).getVisibility());
        assertEquals("1", StandIn.text(conversation(messages, "Bella"), R.id.tvUnread));
    }

    /** The user's profile is stored: the app fetched it (getpro) when their first message came. */
    private boolean known(String user) {
        // Checked through the local profile table.
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        return db.isProfileUserExist(db, user);
    }

    @Test
    public void aMessageOutsideItsChatGivesANotificationThatOpensTheChat() throws Exception {
        connect("anna");
        // No screen in front, so incoming messages raise notifications.
        inFront(null);
        Phone bella = new Phone("10002"), clara = new Phone("10003");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        bella.say("Bella", "Hello Anna", "TEXT");
        // Waits until Bella's profile is stored before the second message; one notification is
        // expected afterwards.
        StandIn.waitFor(() -> known("10002"));
        bella.say("Bella", "Are you there?", "TEXT");
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bella", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The notification is posted on "channel1", and that channel exists.
        assertEquals("channel1", notification.getChannelId());

        // The notification's pending intent is the chat intent for Bella.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("10002", opened.getStringExtra("receiverUser"));
        ActivityController<ChatActivity> bellaChat = openChat(opened);
        // Opening the chat removes the notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        clara.say("Clara", "Hi Anna", "TEXT");
        StandIn.waitFor(() -> known("10003"));
        clara.say("Clara", "Anna?", "TEXT");
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Clara", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Clara's chat is not open: she is told of no read message (a later stanza on the same connection shows it).
        MyXMPP.connection.sendStanza(new Message("10003@localhost", "marker"));
        clara.received(null, null, "marker");
        // find is called directly, without waiting, because the marker has already arrived.
        assertNull(clara.find("read", "urn:xmpp:read", null));
        // An image message from Clara, whose notification text is "Photo"; two notifications are
        // up by then.
        clara.say("Clara", StandIn.photo("10003", 1), "IMAGE");
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(shown -> "Photo".equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());

        // Clara's chat from her notification, a text to her, then back to Bella's: it shows and sends Bella's messages again.
        bellaChat.pause().stop();
        // The intent of the first notification opens Clara's chat.
        ActivityController<ChatActivity> claraChat = openChat(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        ((TextView) claraChat.get().findViewById(R.id.edtMessage)).setText("Hi Clara");
        claraChat.get().findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clara's chat is destroyed before Bella's is resumed.
        claraChat.pause().stop().destroy();
        bellaChat.restart().start().resume();
        // Bella's chat shows its two messages again, and the send below must go to Bella, not to
        // Clara.
        assertEquals(2, ((ListView) bellaChat.get().findViewById(R.id.listMessages)).getCount());
        ((TextView) bellaChat.get().findViewById(R.id.edtMessage)).setText("Back to you");
        bellaChat.get().findViewById(R.id.btnSend).performClick();
        bella.received(null, null, "Back to you");
    }

    @Test
    public void aTimeZoneChangeAddsADateRowToEachChat() throws Exception {
        connect("anna");
        Phone bella = new Phone("10002"), clara = new Phone("10003");
        bella.say("Bella", "Hello Anna", "TEXT");
        clara.say("Clara", "Hi Anna", "TEXT");
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        // One identifier row for each partner.
        StandIn.waitFor(() -> db.getAllIdentifiers(db).getCount() == 2);
        // The broadcast is delivered when the main looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        for (String partner : new String[]{"10002", "10003"}) {
            ChatActivity chat = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", partner)).get();
            // Each chat holds its message plus a new date row, and that date row shows today's
            // date.
            assertEquals(2, ((ListView) chat.findViewById(R.id.listMessages)).getCount());
            assertEquals(CommonMethods.getCurrentDate(), StandIn.text(row(chat, 1), R.id.tvDate));
        }
    }

    @Test
    public void aBlockedUsersMessagesAreRefusedUntilUnblocked() throws Exception {
        connect("anna");
        Phone bella = new Phone("10002"), clara = new Phone("10003");
        ActivityController<ChatActivity> toBella = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10002"));
        // The menu item is handled, and each block adds a row to the local blocked table.
        assertTrue(shadowOf(toBella.get()).clickMenuItem(R.id.block));
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        StandIn.waitFor(() -> db.getBlockedUserByMe(db).getCount() == 1);
        toBella.pause().stop();
        ActivityController<ChatActivity> toClara = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10003"));
        assertTrue(shadowOf(toClara.get()).clickMenuItem(R.id.block));
        StandIn.waitFor(() -> db.getBlockedUserByMe(db).getCount() == 2);
        // say returns the message id, and refused waits for the server's error for that id.
        bella.refused(bella.say("Bella", "Let me in", "TEXT"));

        // Unblocking Clara keeps Bella blocked, until her own chat unblocks her.
        assertTrue(shadowOf(toClara.get()).clickMenuItem(R.id.unblock));
        // Unblocking Clara removes only her row, and Bella's messages are still refused.
        StandIn.waitFor(() -> db.getBlockedUserByMe(db).getCount() == 1);
        bella.refused(bella.say("Bella", "Still me", "TEXT"));
        toClara.pause().stop();
        // Bella's own chat is brought back, and only from there is she unblocked.
        ChatActivity chat = toBella.restart().start().resume().get();
        assertTrue(shadowOf(chat).clickMenuItem(R.id.unblock));
        StandIn.waitFor(() -> db.getBlockedUserByMe(db).getCount() == 0);
        bella.say("Bella", "Thanks", "TEXT");
        // Only "Thanks" shows, so the refused messages never reached the chat.
        StandIn.waitFor(() -> ((ListView) chat.findViewById(R.id.listMessages)).getCount() == 1);
        assertEquals("Thanks", StandIn.text(row(chat, 0), R.id.tvMsg));
    }

    @Test
    public void unsentMessagesGoOnceTheAppIsBackOnline() throws Exception {
        connect("anna");
        Phone bella = new Phone("10002"), clara = new Phone("10003");
        ActivityController<ChatActivity> toBella = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10002"));
        // The app's connection is dropped, so the send fails and the row shows the unsuccessful
        // icon.
        MyXMPP.connection.disconnect();
        ((TextView) toBella.get().findViewById(R.id.edtMessage)).setText("Sent offline");
        toBella.get().findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_unsuccessfull, statusIcon(row(toBella.get(), 0)));
        toBella.pause().stop();
        ChatActivity chat = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10003")).get();
        ((TextView) chat.findViewById(R.id.edtMessage)).setText("Also offline");
        // A second offline message, in Clara's chat.
        chat.findViewById(R.id.btnSend).performClick();

        // Each goes to its own receiver.
        runJob();
        // Running the service again logs back in, and each pending message reaches its own
        // receiver.
        bella.received(null, null, "Sent offline");
        clara.received(null, null, "Also offline");
        // Clara's confirmation reaches the app, and her row gets the delivered tick.
        StandIn.waitFor(() -> statusIcon(row(chat, 0)) == R.drawable.message_got_receipt_from_target);
    }

    /** How many pixels of the photo's middle row are neither near black nor near white: the width of its edge. */
    private static int blurWidth(ImageView image) {
        // Reads the pixel row across the middle of the shown bitmap.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int grey = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Keeps the lowest byte, the blue channel, which equals the grey level for grey
            // pixels. A sharp black-to-white edge leaves at most one pixel between 40 and 215; a
            // blurred one leaves more.
            int value = bitmap.getPixel(x, bitmap.getHeight() / 2) & 0xFF;
            grey += value > 40 && value < 215 ? 1 : 0;
        }
        return grey;
    }

    /** The Volley network threads running in this JVM: four more for each request queue made. */
    private static long dispatchers() {
        // Counts the live Volley network-dispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** The user picks the photo in the gallery that the chat's photo button opens. */
    private static void pick(ChatActivity chat, Uri photo) {
        // The photo button asks for content with an activity started for a result.
        chat.findViewById(R.id.btnPhoto).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery's answer is fed back with the photo's URI.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void aPhotoIsUploadedAndSentAndAReceivedOneIsBlurredUntilDownloaded() throws Exception {
        connect("anna");
        Phone bella = new Phone("10002");
        ChatActivity chat = openChat(new Intent(app, ChatActivity.class).putExtra("receiverUser", "10002")).get();
        // A 1080 by 786 picture: left half black from the default paint, right half white, so the
        // edge sits in the middle row.
        Bitmap picture = Bitmap.createBitmap(1080, 786, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        new Canvas(picture).drawRect(0, 0, 540, 786, new Paint());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery.example/images/1");
        // The content resolver serves the PNG bytes for this URI.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));

        int uploads = StandIn.calls("img2server2").size();
        pick(chat, photo);
        // The upload carries the receiver's id as key.
        assertEquals("10002", StandIn.nextCall("img2server2", uploads).getString("key"));
        // The body sent to Bella is found by its IMAGE type text.
        MessageModel sent = gson.fromJson(bella.received(null, null, "IMAGE").getBody(), MessageModel.class);
        assertEquals("Anna", sent.getSenderName());
        assertEquals("10002", sent.getReceiver());
        StandIn.waitFor(() -> statusIcon(row(chat, 0)) == R.drawable.message_got_receipt_from_target);

        // StandIn fails the next upload with HTTP 500.
        StandIn.failNext("img2server2", 500);
        pick(chat, photo);
        StandIn.nextCall("img2server2", uploads + 1);
        // The failed photo appears as the second row, with the unsuccessful icon and a visible
        // retry button.
        StandIn.waitFor(() -> ((ListView) chat.findViewById(R.id.listMessages)).getCount() == 2);
        View failed = row(chat, 1);
        assertEquals(R.drawable.ic_unsuccessfull, statusIcon(failed));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnRetry).getVisibility());
        // Retry is driven by a down and an up event 90 ms apart at the same point.
        failed.findViewById(R.id.btnRetry).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        failed.findViewById(R.id.btnRetry).dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals("10002", StandIn.nextCall("img2server2", uploads + 2).getString("key"));
        // The third "/" segment of the image's content description is the text looked for in
        // Bella's inbox.
        String retried = failed.findViewById(R.id.imgMsg).getContentDescription().toString().split("/")[2];
        assertEquals("Anna", gson.fromJson(bella.received(null, null, retried).getBody(), MessageModel.class).getSenderName());
        StandIn.waitFor(() -> statusIcon(row(chat, 1)) == R.drawable.message_got_receipt_from_target);
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.btnRetry).getVisibility());
        // Exactly three uploads: the first, the failed one and the retry.
        assertEquals(uploads + 3, StandIn.calls("img2server2").size());

        // A received photo and its download go through the app's one request queue: no new dispatcher threads.
        long dispatchers = dispatchers();

        // Bella sends back the same image message the app sent.
        bella.say("Bella", sent.getMsg(), "IMAGE");
        StandIn.waitFor(() -> ((ListView) chat.findViewById(R.id.listMessages)).getCount() == 3);
        View received = row(chat, 2);
        ImageView image = received.findViewById(R.id.imgMsg);
        // The received photo shows blurred until it is downloaded.
        assertTrue(blurWidth(image) >= 4);
        // Its retry button starts the download, after which the edge is sharp and the button is
        // hidden.
        received.findViewById(R.id.btnRetry).performClick();
        StandIn.waitFor(() -> blurWidth(image) <= 2);
        StandIn.waitFor(() -> row(chat, 2).findViewById(R.id.btnRetry).getVisibility() == View.GONE);
        // The thread count is unchanged, so no new request queue was made.
        assertEquals(dispatchers, dispatchers());

        // A tap opens the expanded view at the full 1080-pixel width.
        image.performClick();
        ImageView zoomed = chat.findViewById(R.id.expandedImage);
        assertEquals(View.VISIBLE, zoomed.getVisibility());
        assertEquals(1080, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
    }
}
