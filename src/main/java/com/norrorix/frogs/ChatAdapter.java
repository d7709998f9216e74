/*
 * Binds MessageModel entries to chat rows of three layouts picked by user type: own messages, the
 * other party's messages and date separators. Own rows show text or an image with a delivery icon.
 * A failed own image shows Retry, which hands its bitmap to MyXMPP.uploadImageFromAdapter, and
 * Cancel drops Volley requests tagged with the message id. Incoming images arrive as Base64 and
 * show through BlurTransform until Retry runs DownloadFile, which reads the URL from
 * DatabaseOperations, fetches it with Volley, saves it under Frogs/received and writes the path
 * back through ContentProviderChat. Row views are reused through view holders kept as tags.
 */
package com.norrorix.frogs;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: the caller's later changes to this list appear once
     * notifyDataSetChanged runs, and positions index straight into it.
     */
    ArrayList<MessageModel> messages;
    private Context context;
    /**
     * Milliseconds: a second click on an own image within this span of the previous one counts as
     * a double tap.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250;
    /**
     * Time of the previous click on any own image; shared by all rows, so clicks on two different
     * images within the interval also count as a double tap.
     */
    private long lastPressTime;
    /**
     * Selection flags keyed by list position, written only by the selection methods below, each of
     * which redraws the list.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    /**
     * True when the latest click on an own image completed a double tap, false after any single
     * click.
     */
    boolean doubleTapped=false;

    public ChatAdapter(Context context, ArrayList<MessageModel> messages) {
        this.messages = messages;
        this.context = context;
    }


    /**
     * Copies the image behind a content URI into the device media store and returns the new
     * entry's URI as text. Returns null when the URI has no authority, the stream cannot be
     * opened, its content is no image or the media store does not take it.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {


        // A URI without an authority, such as one parsed from a bare file path, skips all work and
        // falls through to null.
        if(uri.getAuthority() != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                Uri path = bmp == null ? null : writeToTempImageAndGetPathUri(context, bmp);
                return path == null ? null : path.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Saves the bitmap to the media store under the title "Title" and returns the URI string the
     * store hands back, parsed as a Uri, or null when the store does not take it.
     */
    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Replaces the map with a new empty one instead of clearing it, then redraws the list.
     */
    public void clearSelection() {
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position itself, not the MessageModel; callers wanting the message must index
     * the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The UserType ordinal is the recycling key, so a reused convertView always came from a row of
     * the same user type and the holder casts in getView match.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getUserType().ordinal();
    }

    /**
     * Must cover every UserType ordinal, which the recycler needs in the range 0 to 2; adding a
     * fourth constant needs this raised.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Fills the row for one position: inflates the layout and holder on first use, otherwise takes
     * the holder from the reused view's tag, then sets visibility, content and listeners for the
     * message's type and state. Any exception is printed and the view built so far is returned; a
     * user type outside the three handled returns null.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            final ViewHolder1 holder1;
            final ViewHolder2 holder2;
            final ViewHolder3 holder3;

            final MessageModel message = messages.get(position);

            if (message.getUserType().equals(UserType.SELF)) {

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_user2_item, null, false);

                    holder2 = new ViewHolder2();

                    holder2.tvMsg = convertView.findViewById(R.id.tvMsg);
                    holder2.btnRetry = convertView.findViewById(R.id.btnRetry);
                    holder2.btnCancel = convertView.findViewById(R.id.btnCancel);
                    holder2.imgMsg = convertView.findViewById(R.id.imgMsg);
                    holder2.ivTextUserReplyStatus = convertView.findViewById(R.id.user_reply_status);
                    holder2.progressBarImage = convertView.findViewById(R.id.progressBarImage);
                    holder2.tvTextTime = convertView.findViewById(R.id.tvTextTime);
                    // Retry starts hidden on a fresh row. The delivery-state branches below also
                    // hide it for every state they handle, except an own photo not sent.
                    holder2.btnRetry.setVisibility(View.GONE);

                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }

                // Listeners are reattached on each bind so they read this holder's current image
                // and description, not those of the message the reused row showed before.
                holder2.btnRetry.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // A tap's down and move events are taken without acting; its up starts the upload once.
                        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                            return true;
                        }
                        // The image row set this view's drawable with setImageBitmap, so it is
                        // read back as a BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable) holder2.imgMsg.getDrawable()).getBitmap();
                        // Reads the content description set for image rows, in the form
                        // "receiver/sender@localhost/messageId". Index 0 is the receiver, 1 the
                        // sender and 2 the message id. A "/" inside the sender would shift these
                        // indexes.
                        String[] sID = ((String) holder2.imgMsg.getContentDescription()).split("/");
                        String receiver = sID[0];
                        String sender = sID[1];
                        String messageId = sID[2];

                        // The task gets the Cancel, Retry and progress views along with the ids,
                        // so it can switch the row's controls itself; no arguments are passed to
                        // execute.
                        new MyXMPP.uploadImageFromAdapter(context, holder2.btnCancel, holder2.btnRetry, receiver, sender, bitmap, messageId, holder2.progressBarImage).execute(new Void[0]);
                        return true;

                    }
                });

                // Unlike Retry this acts on every touch event, down included, and cancels every
                // queued Volley request whose tag equals the message id from the description.
                holder2.btnCancel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        String[] sID = ((String) holder2.imgMsg.getContentDescription()).split("/");
                        String messageId = sID[2];
                        VolleySingleton.getInstance(context).getRequestQueue().cancelAll(messageId);
                        return true;
                    }
                });

                // Only the exact strings TEXT and IMAGE are handled; any other type leaves the
                // reused row showing whatever it was last bound to.
                if (message.getType().equals("TEXT")) {

                    holder2.imgMsg.setVisibility(View.GONE);
                    holder2.btnRetry.setVisibility(View.GONE);
                    holder2.btnCancel.setVisibility(View.GONE);
                    holder2.progressBarImage.setVisibility(View.GONE);
                    holder2.tvMsg.setVisibility(View.VISIBLE);
                    holder2.tvMsg.setText(message.getMsg());
                    holder2.tvTextTime.setText(message.getTimeStamp());


                    // The delivered states request, received and read pick the receipt icon, and
                    // the literal four-letter string null marks a failed send; any other value
                    // leaves the icon of the reused row untouched.
                    if ((message.getDelivered().equals("request"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.message_got_receipt_from_server);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("received"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.message_got_receipt_from_target);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("read"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.message_got_read_receipt_from_target);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("null"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.ic_unsuccessfull);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    }


                } else if (message.getType().equals("IMAGE")) {

                    Log.e("File", String.valueOf(message.getMsg()));
                    Bitmap mediaStoreImage = null;
                    String filePath = null;

                    try {
                        // Fallback location of the sent copy, named by message id under Frogs/sent
                        // on external storage; read only when the media store lookup below yields
                        // nothing.
                        filePath = Environment.getExternalStorageDirectory() + "/Frogs/sent/" + message.getMsgIdl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // For own images the message text holds a content URI; an unresolvable one
                        // throws, is printed and leaves mediaStoreImage null so the file path is
                        // tried.
                        mediaStoreImage = MediaStore.Images.Media.getBitmap(
                                context.getContentResolver(), Uri.parse(String.valueOf(message.getMsg())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bitmap bitmap;

                    if (mediaStoreImage != null) {
                        // Scaled to a fixed 1080 by 786 pixels whatever the source's aspect ratio,
                        // so a 4000 by 3000 photo is squeezed slightly wider than its shape.
                        bitmap = Bitmap.createScaledBitmap(mediaStoreImage, 1080, 786, true);
                    } else {
                        // decodeFile returns null when no file exists there, which leaves the
                        // image view empty.
                        bitmap = BitmapFactory.decodeFile(filePath);
                    }

                    holder2.tvMsg.setVisibility(View.GONE);
                    holder2.imgMsg.setVisibility(View.VISIBLE);

                    holder2.imgMsg.setImageBitmap(bitmap);
                    holder2.tvTextTime.setText(message.getTimeStamp());
                    // Encodes the ids for the Retry and Cancel listeners; receiver u1, sender u2
                    // and message id m7 give u1/u2@localhost/m7, which splits into u1,
                    // u2@localhost and m7.
                    holder2.imgMsg.setContentDescription(message.getReceiver() + "/" + message.getSender() + "@localhost/" + message.getMsgIdl());

                    holder2.imgMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            long pressTime = System.currentTimeMillis();

                            // Example: clicks at 1000 and 1200 ms differ by 200, within 250, so
                            // the second opens the zoomed view; a third at 1500 differs by 300
                            // from 1200 and does not.
                            if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                                ChatActivity.zoomImageFromThumb(view, ((BitmapDrawable) holder2.imgMsg.getDrawable()).getBitmap());
                                doubleTapped = true;
                            } else {
                                doubleTapped = false;
                            }
                            // Updated on every click, so each click is measured against the one
                            // right before it, not against the first of a pair.
                            lastPressTime = pressTime;

                        }
                    });

                    // Same states as text rows, except that a failed image (null) is the one
                    // own-row case that shows Retry so the upload can be started again.
                    if ((message.getDelivered().equals("request"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.message_got_receipt_from_server);
                        holder2.ivTextUserReplyStatus.setImageDrawable(drawable);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("received"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.message_got_receipt_from_target);
                        holder2.ivTextUserReplyStatus.setImageDrawable(drawable);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("read"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.message_got_read_receipt_from_target);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.GONE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    } else if ((message.getDelivered().equals("null"))) {
                        holder2.ivTextUserReplyStatus.setVisibility(View.VISIBLE);
                        holder2.ivTextUserReplyStatus.setImageResource(R.drawable.ic_unsuccessfull);
                        holder2.progressBarImage.setVisibility(View.GONE);
                        holder2.btnRetry.setVisibility(View.VISIBLE);
                        holder2.btnCancel.setVisibility(View.GONE);
                    }
                }


            } else if (message.getUserType().equals(UserType.OTHER)) {

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);

                    holder1 = new ViewHolder1();
                    holder1.tvMsg = convertView.findViewById(R.id.tvMsg);
                    holder1.imgMsg = convertView.findViewById(R.id.imgMsg);
                    holder1.progressBarImage = convertView.findViewById(R.id.progressBarImage);
                    holder1.btnRetry = convertView.findViewById(R.id.btnRetry);
                    holder1.btnCancel = convertView.findViewById(R.id.btnCancel);
                    holder1.tvTextTime = convertView.findViewById(R.id.tvTextTime);

                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }

                try {
                    if (message.getType().equals("TEXT")) {
                        holder1.tvMsg.setText(message.getMsg());
                        holder1.tvMsg.setVisibility(View.VISIBLE);
                        holder1.tvTextTime.setText(message.getTimeStamp());
                        holder1.imgMsg.setVisibility(View.GONE);
                        holder1.btnRetry.setVisibility(View.GONE);
                        holder1.btnCancel.setVisibility(View.GONE);
                        holder1.progressBarImage.setVisibility(View.GONE);

                    } else if (message.getType().equals("IMAGE")) {

                        holder1.imgMsg.setVisibility(View.VISIBLE);

                        Bitmap bitmap = null;
                        try {
                            // The message text holds the image as Base64 until a download
                            // completes; DownloadFile then stores the saved file path there
                            // instead, which does not decode to an image and sends the row to the
                            // else branch.
                            byte[] bytes = Base64.decode(message.getMsg(), Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            e.getMessage();
                        }

                        Bitmap mainBitmap;

                        if (bitmap != null) {

                            // A decoded preview is shown through BlurTransform with Retry visible,
                            // which starts the download.
                            mainBitmap = new BlurTransform(context).transform(bitmap);
                            holder1.btnRetry.setVisibility(View.VISIBLE);
                            holder1.progressBarImage.setVisibility(View.GONE);
                            holder1.btnCancel.setVisibility(View.GONE);
                            holder1.tvMsg.setVisibility(View.GONE);
                            holder1.imgMsg.setVisibility(View.VISIBLE);
                            // Only the message id is stored here; the Retry listener passes it to
                            // DownloadFile, which uses it as the database key and the file name.
                            holder1.imgMsg.setContentDescription(message.getMsgIdl());
                            holder1.tvTextTime.setText(message.getTimeStamp());
                            holder1.imgMsg.setImageBitmap(mainBitmap);

                        } else {

                            // Same folder and name DownloadFile writes to: Frogs/received/<message
                            // id> on external storage; a missing file gives a null bitmap and an
                            // empty image.
                            mainBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Frogs/received/" + message.getMsgIdl());

                            holder1.btnRetry.setVisibility(View.GONE);
                            holder1.progressBarImage.setVisibility(View.GONE);
                            holder1.btnCancel.setVisibility(View.GONE);
                            holder1.tvMsg.setVisibility(View.GONE);
                            holder1.imgMsg.setContentDescription(message.getMsgIdl());
                            holder1.tvTextTime.setText(message.getTimeStamp());
                            holder1.imgMsg.setImageBitmap(mainBitmap);

                        }


                        holder1.btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    holder1.progressBarImage.setVisibility(View.VISIBLE);
                                    holder1.btnCancel.setVisibility(View.VISIBLE);
                                    holder1.btnRetry.setVisibility(View.GONE);
                                    holder1.imgMsg.setVisibility(View.VISIBLE);

                                    DatabaseOperations dbs = DatabaseOperations.getInstance(context);
                                    // get() holds this thread until doInBackground returns; that
                                    // step only queries the URL and queues a Volley request, so
                                    // the wait covers the query, not the download.
                                    new DownloadFile(holder1.imgMsg, holder1.progressBarImage, holder1.btnCancel, holder1.btnRetry, String.valueOf(holder1.imgMsg.getContentDescription()), dbs).execute().get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // Incoming images zoom on a single click, unlike own images which need a
                        // double tap.
                        holder1.imgMsg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatActivity.zoomImageFromThumb(view, ((BitmapDrawable) holder1.imgMsg.getDrawable()).getBitmap());
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (message.getUserType().equals(UserType.DATE)) {

                if (convertView == null) {


                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.date_layout, null, false);

                    holder3 = new ViewHolder3();

                    holder3.tvDate = convertView.findViewById(R.id.tvDate);

                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }


                // For date rows the message text is the label itself.
                holder3.tvDate.setText(message.getMsg());

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The int is boxed to an Integer key, so this removes that position's entry; an absent
     * position leaves the map as it was but still redraws.
     */
    public void removeSelection(int position) {
        try {
            mSelection.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A later call for the same position overwrites its earlier flag.
     */
    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        notifyDataSetChanged();
    }

    /**
     * Canonical paths resolve dot segments and links before comparing, and the appended separator
     * stops a sibling such as received2 from matching. With dir /s/Frogs/received, a name of ../x
     * resolves to /s/Frogs/x and fails; a name of . resolves to the directory itself, lacks the
     * trailing separator and also fails. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Looks up a received image's URL by message id, fetches it with Volley, shows it, saves it as
     * a JPEG in Frogs/received and points the message's stored text at the file.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Void> {

        /**
         * Filled on the worker thread from the cursor; stays null when no row matches.
         */
        String url;
        ImageView imageView;
        ImageView btnCancel;
        ImageView btnRetry;
        ProgressBar progressBarImage;
        String messageId;
        DatabaseOperations db;


        public DownloadFile(ImageView imageView, ProgressBar progressBarImage, ImageView
                btnCancel, ImageView btnRetry, String messageId, DatabaseOperations db) {
            this.btnCancel = btnCancel;
            this.btnRetry = btnRetry;
            this.progressBarImage = progressBarImage;
            this.messageId = messageId;
            this.db = db;
            this.imageView = imageView;
        }


        /**
         * Runs on the UI thread before the lookup, showing progress and Cancel while hiding Retry.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarImage.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(String... params) {

            Cursor cursor = db.getUrl(db, messageId);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // When several rows match, the loop leaves the last row's url.
                        do {

                            url = cursor.getString(cursor.getColumnIndexOrThrow("url"));

                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.w("URL", String.valueOf(url));

            try {
                // No url means nothing is queued, and onPostExecute then hides every control of
                // the row.
                if (url != null) {

                    RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

                    // Width and height limits of 0 leave the decoded bitmap at full size.
                    ImageRequest request = new ImageRequest(url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(final Bitmap bitmap) {
                                    if (bitmap != null) {

                                        imageView.setImageBitmap(bitmap);
                                        btnCancel.setVisibility(View.GONE);
                                        btnRetry.setVisibility(View.GONE);
                                        progressBarImage.setVisibility(View.GONE);

                                        if (!(new File("/Frogs/received/").exists())) {
                                            new File(Environment.getExternalStorageDirectory() + "/Frogs/received/").mkdirs();
                                        }

                                        File myDir = new File(Environment.getExternalStorageDirectory() + "/Frogs/received/");
                                        File myPath = new File(myDir, messageId);

                                        // A message id that would resolve outside the folder stops
                                        // here: the image stays on screen but nothing is saved and
                                        // the message text is not updated.
                                        if (!isInsideDirectory(myDir, myPath)) {
                                            return;
                                        }

                                        // An earlier file with the same name is removed first so
                                        // the new JPEG replaces it.
                                        if (myPath.exists()) {
                                            myPath.delete();
                                        }

                                        FileOutputStream out;

                                        try {
                                            out = new FileOutputStream(myPath);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            out.flush();
                                            out.close();

                                            try {
                                                String[] args = {messageId};
                                                ContentValues values = new ContentValues();
                                                // Every row whose message_id equals this id gets its
                                                // msg set to the saved path, so later binds load the
                                                // file instead of the Base64 preview.
                                                values.put("msg", myPath.getPath());
                                                context.getContentResolver().update(ContentProviderChat.CONTENT_URI, values, "message_id=?", args);

                                                Log.w("File Path`", myPath.getPath());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 0, 0, null,
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    btnCancel.setVisibility(View.GONE);
                                    btnRetry.setVisibility(View.VISIBLE);
                                    progressBarImage.setVisibility(View.GONE);
                                    // On failure the row returns to Retry with a placeholder
                                    // drawable in place of the preview.
                                    imageView.setImageResource(R.drawable.main_frog);
                                }
                            });

                    // Zero retries mean the request is sent once and a failure goes straight to
                    // the error listener.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            0,
                            0,
                            1.0f));
                    queue.add(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs as soon as doInBackground has queued the request, so it hides progress and Cancel
         * while the download may still be running; the Volley listeners set the row's final state.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressBarImage.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Cached child views of an incoming-message row, kept as the row's tag so a reused row skips
     * the lookups.
     */
    private class ViewHolder1 {
        public TextView tvMsg;
        public ImageView imgMsg, btnRetry, btnCancel;
        public ProgressBar progressBarImage;
        public TextView tvTextTime;

    }

    /**
     * Cached child views of an own-message row; adds the delivery-status icon.
     */
    private class ViewHolder2 {
        public TextView tvMsg;
        public ImageView btnRetry, imgMsg, btnCancel, ivTextUserReplyStatus;
        public TextView tvTextTime;
        public ProgressBar progressBarImage;
    }

    /**
     * Cached label of a date separator row.
     */
    private class ViewHolder3 {
        public TextView tvDate;
    }
}
