/*
 * Lists one conversation entry per user that a content provider returns, building the rows from
 * the local message database. onStart starts loader 0 through the activity's loader manager, and
 * onCreateLoader queries ContentProviderMessage.CONTENT_URI for the "user" column only.
 * onLoadFinished walks those users and asks DatabaseOperations for each one's new-message count
 * and messages. It fills MessageModel objects into the static arrayList and rebinds the static
 * recyclerView with a fresh MessageRecyclerAdapter. onCreateView must run before a load is
 * delivered, because onLoadFinished uses the views and the DOP helper it sets up.
 */
package com.norrorix.frogs;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentMessages extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Replaced by a new adapter over arrayList each time a model is added in onLoadFinished.
     */
    public static MessageRecyclerAdapter adapter;
    // Shared Preferences
    public static final String myPref = "myPrefFile";
    /**
     * Made visible, and the list hidden, when the provider returns no user rows.
     */
    TextView noChatHistoryText;
    public static RecyclerView recyclerView;
    /**
     * Rows behind the adapter. It is created in onCreateView and cleared at the start of every
     * load.
     */
    public static ArrayList<MessageModel> arrayList;
    /**
     * Database helper singleton. Each of its query calls below also takes it as its own first
     * argument.
     */
    private DatabaseOperations DOP;

    /**
     * With no selection, arguments or sort order, the loader returns every row of the provider,
     * limited to the "user" column.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = ContentProviderMessage.CONTENT_URI;
        String[] projection = new String[]{"user"};
        return new CursorLoader(getContext(), uri, projection, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noChatHistoryText = rootView.findViewById(R.id.tvNoChatHistory);

        // Set here because onLoadFinished queries through it for every user row.
        DOP = DatabaseOperations.getInstance(getContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout together with stackFromEnd draws item 0 at the bottom and opens the list
        // scrolled to its end.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        arrayList = new ArrayList<MessageModel>();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 is tied to the activity's loader manager. If a loader with that id already
        // exists, initLoader reuses it and hands its last cursor to onLoadFinished again.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // Cleared first, so a repeated delivery rebuilds the list instead of appending to it.
            arrayList.clear();
            Log.w("All Receivers", DatabaseUtils.dumpCursorToString(data));
            // moveToFirst is false for a null or empty result, which leads to the empty-history
            // branch at the bottom.
            if (data != null && data.moveToFirst()) {
                recyclerView.setVisibility(View.VISIBLE);
                noChatHistoryText.setVisibility(View.GONE);
                do {
                    // One model is created per user row. Every inner cursor row below writes its
                    // fields into this same object, so later rows overwrite earlier ones.
                    MessageModel model = new MessageModel();
                    // A non-zero count selects the new-messages path. Zero selects the full
                    // message history for this user.
                    long count = DOP.countNewMessages(DOP, data.getString(data.getColumnIndex("user")));
                    Log.w("Count", String.valueOf(count));
                    // check if user received a new message
                    if (count != 0) {
                        Cursor newMessages = DOP.getNewMessages(DOP, data.getString(data.getColumnIndex("user")));

                        if (newMessages != null && newMessages.moveToFirst()) {
                            do {
                                // The identifier is split on ':' and its second part becomes the
                                // sender, so "abc:bob" gives "bob". An identifier without ':'
                                // throws, and the catch at the bottom then ends the whole load.
                                model.setSender(newMessages.getString(newMessages.getColumnIndex("identifier")).split(":")[1]);
                                // The receiver text carries the new-message count after '@', for
                                // example "alice@3" when count is 3.
                                model.setReceiver(newMessages.getString(newMessages.getColumnIndexOrThrow("user_name")) + "@" + count);
                                model.setTimeStamp(newMessages.getString(newMessages.getColumnIndex("timestamp")));
                                model.setDelivered(newMessages.getString(newMessages.getColumnIndexOrThrow("message_status")));
                                model.setType(newMessages.getString(newMessages.getColumnIndexOrThrow("type")));
                                // A "who" of "m" marks the message as the user's own and "r" as
                                // received. Image messages show the text "Photo" instead of their
                                // msg column.
                                if (newMessages.getString(newMessages.getColumnIndexOrThrow("who")).equals("m")) {
                                    model.setUserType(UserType.SELF);
                                    if (newMessages.getString(newMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                        model.setMsg("Photo");
                                    } else {
                                        model.setMsg(newMessages.getString(newMessages.getColumnIndex("msg")));
                                    }
                                } else if (newMessages.getString(newMessages.getColumnIndexOrThrow("who")).equals("r")) {
                                    model.setUserType(UserType.OTHER);
                                    if (newMessages.getString(newMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                        model.setMsg("Photo");
                                    } else {
                                        model.setMsg(newMessages.getString(newMessages.getColumnIndex("msg")));
                                    }
                                } else {
                                    // A "who" that is neither "m" nor "r" takes its fields from
                                    // the user's copy messages instead. Each copy row overwrites
                                    // the same model, so the last row's values remain.
                                    Cursor copyMessages = DOP.getCopyMessages(DOP, data.getString(data.getColumnIndexOrThrow("user")));
                                    if (copyMessages != null && copyMessages.moveToFirst()) {
                                        do {
                                            model.setSender(copyMessages.getString(copyMessages.getColumnIndex("identifier")).split(":")[1]);
                                            model.setReceiver(copyMessages.getString(copyMessages.getColumnIndexOrThrow("user_name")) + "@" + count);
                                            model.setTimeStamp(copyMessages.getString(copyMessages.getColumnIndex("timestamp")));
                                            model.setDelivered(copyMessages.getString(copyMessages.getColumnIndexOrThrow("message_status")));
                                            model.setType(copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")));
                                            if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("who")).equals("m")) {
                                                model.setUserType(UserType.SELF);
                                                if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                                    model.setMsg("Photo");
                                                } else {
                                                    model.setMsg(copyMessages.getString(copyMessages.getColumnIndex("msg")));
                                                }
                                            } else if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("who")).equals("r")) {
                                                model.setUserType(UserType.OTHER);
                                                if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                                    model.setMsg("Photo");
                                                } else {
                                                    model.setMsg(copyMessages.getString(copyMessages.getColumnIndex("msg")));
                                                }
                                            }

                                        } while (copyMessages.moveToNext());
                                    }
                                    copyMessages.close();
                                }

                                // The model is added and the adapter rebuilt after every inner
                                // row, so the list shows whatever has been gathered so far.
                                arrayList.add(model);
                                adapter = new MessageRecyclerAdapter(getContext(), arrayList);
                                recyclerView.setAdapter(adapter);

                            } while (newMessages.moveToNext());
                        }
                        // Closed after its rows have been read, before the loop moves to the next
                        // user.
                        newMessages.close();

                    } else {
                        // With no new messages, the user's stored messages are read instead, and
                        // the receiver suffix below is "@0".
                        Cursor cursor = DOP.getMessage(DOP, data.getString(data.getColumnIndex("user")));
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // A row whose "who" is "date" contributes nothing itself. The
                                // model is filled from the copy messages, and the last copy row
                                // wins.
                                if (cursor.getString(cursor.getColumnIndexOrThrow("who")).equals("date")) {
                                    Cursor copyMessages =
                                            DOP.getCopyMessages(DOP, data.getString(data.getColumnIndex("user")));
                                    if (copyMessages != null && copyMessages.moveToFirst()) {
                                        do {
                                            model.setSender(copyMessages.getString(copyMessages.getColumnIndex("identifier")).split(":")[1]);
                                            model.setReceiver(copyMessages.getString(copyMessages.getColumnIndexOrThrow("user_name")) + "@" + count);
                                            model.setTimeStamp(copyMessages.getString(copyMessages.getColumnIndex("timestamp")));
                                            model.setDelivered(copyMessages.getString(copyMessages.getColumnIndexOrThrow("message_status")));
                                            model.setType(copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")));

                                            if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("who")).equals("m")) {
                                                model.setUserType(UserType.SELF);
                                                if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                                    model.setMsg("Photo");
                                                } else {
                                                    model.setMsg(copyMessages.getString(copyMessages.getColumnIndex("msg")));
                                                }
                                            } else if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("who")).equals("r")) {
                                                model.setUserType(UserType.OTHER);
                                                if (copyMessages.getString(copyMessages.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                                    model.setMsg("Photo");
                                                } else {
                                                    model.setMsg(copyMessages.getString(copyMessages.getColumnIndex("msg")));
                                                }
                                            }
                                        } while (copyMessages.moveToNext());
                                    }
                                    copyMessages.close();
                                    arrayList.add(model);
                                    adapter = new MessageRecyclerAdapter(getContext(), arrayList);
                                    recyclerView.setAdapter(adapter);

                                } else {
                                    // Same identifier split as above: the part after the first ':'
                                    // becomes the sender.
                                    model.setSender(cursor.getString(cursor.getColumnIndex("identifier")).split(":")[1]);
                                    model.setReceiver(cursor.getString(cursor.getColumnIndexOrThrow("user_name")) + "@0");
                                    model.setTimeStamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                                    model.setDelivered(cursor.getString(cursor.getColumnIndexOrThrow("message_status")));
                                    model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));

                                    if (cursor.getString(cursor.getColumnIndexOrThrow("who")).equals("m")) {
                                        model.setUserType(UserType.SELF);
                                        if (cursor.getString(cursor.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                            model.setMsg("Photo");
                                        } else {
                                            model.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                                        }
                                    } else if (cursor.getString(cursor.getColumnIndexOrThrow("who")).equals("r")) {
                                        model.setUserType(UserType.OTHER);
                                        if (cursor.getString(cursor.getColumnIndexOrThrow("type")).equals("IMAGE")) {
                                            model.setMsg("Photo");
                                        } else {
                                            model.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                                        }
                                    }
                                    arrayList.add(model);
                                    adapter = new MessageRecyclerAdapter(getContext(), arrayList);
                                    recyclerView.setAdapter(adapter);
                                }
                            } while (cursor.moveToNext());
                        }
                        // Closed once all of this user's rows are read, before the outer loop
                        // moves to the next user.
                        cursor.close();
                    }
                } while (data.moveToNext());
            } else {
                // No users were returned, so the list is hidden and the empty-history text is
                // shown.
                recyclerView.setVisibility(View.GONE);
                noChatHistoryText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception ends the pass. Models already added stay in arrayList and remain bound
            // to the last adapter.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here, so the list keeps the rows from the last load.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
