/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived stores
 * the payload in lastData, then picks one of four builders by Android version and by whether
 * counterkey is set. Without counterkey, a text notification is built straight from the payload.
 * With it, the matching picture is fetched synchronously through Picasso and handed to
 * showImageNotification, which reads the payload back from lastData. Every builder maps the type
 * value to the screen opened on tap and posts under notification id 0, so a new notification
 * replaces the one still showing; from Android O on, the builders post to the channel channel2.
 */
package com.norrorix.frogs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String myPref = "myPrefFile";

    /**
     * Payload of the most recent message. showImageNotification reads this field instead of taking
     * the map as an argument, so it must be set before showImageNotification runs.
     */
    Map<String, String> lastData;

    /**
     * Runs once per data message. For example, counterkey 42 on Android O fetches the picture
     * named 42-1.jpg, and showImageNotification then routes it to
     * showNotificationWithImageLevel26. A missing or empty counterkey on the same device goes
     * straight to showNotificationLevel26.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> mydata = remoteMessage.getData();
            // Stored before any branching so that showImageNotification further down sees this message's data.
            lastData = mydata;

            // counterkey alone picks text versus picture, and null and the empty string both mean
            // a text notification.
            String counterkey = mydata.get("counterkey");
            Log.w("Data", mydata.toString());

            // Android O brought notification channels, so this branch calls the builders that name
            // channel2, while the else branch covers older versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if(counterkey == null || counterkey.equals("")) {
                    showNotificationLevel26(mydata);
                } else {
                    // The picture address is the fixed prefix plus counterkey plus -1.jpg, the
                    // same pattern NearMeGridViewAdapter builds from a user id.
                    String imageUrl = "https://photos.example/pics/" + counterkey + "-1.jpg";

                    // Picasso's get() blocks until the bitmap is loaded and throws on failure. It
                    // must not run on the main thread, and Firebase calls onMessageReceived off
                    // it.
                    Bitmap bitmap = Picasso.with(getApplicationContext())
                        .load(imageUrl)
                        .get();

                    // If Picasso hands back a null bitmap, showImageNotification shows nothing at
                    // all.
                    showImageNotification(bitmap);
                }

            } else {
                // Same split as above for versions before O, whose builders take no channel id.
                if(counterkey == null || counterkey.equals("")) {
                    showNotification(mydata);
                } else {
                    String imageUrl = "https://photos.example/pics/" + counterkey + "-1.jpg";

                    Bitmap bitmap = Picasso.with(getApplicationContext())
                        .load(imageUrl)
                        .get();

                    // showImageNotification repeats the version test, so on this branch it reaches
                    // showNotificationWithImage.
                    showImageNotification(bitmap);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a failed picture load, ends handling of this message with
            // only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Empty: a refreshed registration token is neither saved nor sent by this class.
     */
    @Override
    public void onNewToken(String token) {
    }

    /**
     * Builds the text notification for versions before O. type, sound and vibrate must be present,
     * because switch and equals on a null String throw NullPointerException, which the catch turns
     * into a stack trace with no notification. Missing title, message, subtitle or tickerText
     * values are simply passed on as null.
     */
    private void showNotification(Map<String, String> mydata) {
        try {
            String subtitle = mydata.get("subtitle");
            String type = mydata.get("type");
            String sound = mydata.get("sound");
            String title = mydata.get("title");
            String vibrate = mydata.get("vibrate");
            String message = mydata.get("message");
            String tickerText = mydata.get("tickerText");

            Intent intent = null;
            // Picks the screen opened on tap: match opens MyMatchesActivity; suggestion,
            // recommendation and notification open MainActivity; messge opens MessagesActivity;
            // view opens SpottedActivity; nearme opens NearMeActivity. Any other value leaves
            // intent null, so setFlags below throws and nothing is posted. The other three
            // builders use the same table.
            switch (type) {
                case "match":
                    intent = new Intent(this.getApplicationContext(), MyMatchesActivity.class);
                    break;
                case "suggestion":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "recommendation":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "notification":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "messge":
                    intent = new Intent(this.getApplicationContext(), MessagesActivity.class);
                    break;
                case "view":
                    intent = new Intent(this.getApplicationContext(), SpottedActivity.class);
                    break;
                case "nearme":
                    intent = new Intent(this.getApplicationContext(), NearMeActivity.class);
                    break;
            }

            // If the target activity is already in the task, the activities above it are closed
            // rather than a second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent be used only once, and request code 0 is the
            // same for every notification this service posts.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            // No channel id here, since this builder is only reached below Android O.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
            notification.setContentTitle(title);
            notification.setContentText(message);
            notification.setAutoCancel(true);
            notification.setSmallIcon(R.mipmap.ic_launcher);
            // Only the exact string 1 turns sound or vibration on; any other value, such as 0 or
            // true, leaves them unset.
            if(sound.equals("1")) {
                // Uses the device ringtone rather than the notification sound.
                notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
            }
            if(vibrate.equals("1")) {
                // Pattern in milliseconds: wait 1000, vibrate 1000, pause 1000, vibrate 1000,
                // pause 1000.
                notification.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
            }
            notification.setSubText(subtitle);
            notification.setTicker(tickerText);
            // Priority matters only before Android O; from O on, the channel's importance decides
            // instead.
            notification.setPriority(NotificationCompat.PRIORITY_HIGH);
            notification.setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // With the fixed id 0, posting again replaces whatever notification from this service
            // is still shown.
            notificationManager.notify(0, notification.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the text notification for Android O and later on the channel channel2. Payload keys
     * and null rules match showNotification, but no priority is set.
     */
    private void showNotificationLevel26(Map<String, String> mydata) {
        try {
            String subtitle = mydata.get("subtitle");
            String type = mydata.get("type");
            String sound = mydata.get("sound");
            String title = mydata.get("title");
            String vibrate = mydata.get("vibrate");
            String message = mydata.get("message");
            String tickerText = mydata.get("tickerText");

            // Every type gives a notification on this path too, opening its screen
            Intent intent = null;

            // With an unlisted type, intent stays null, setFlags throws, and the catch leaves only
            // a stack trace.
            switch (type) {
                case "match":
                    intent = new Intent(this.getApplicationContext(), MyMatchesActivity.class);
                    break;
                case "suggestion":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "recommendation":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "notification":
                    intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    break;
                case "messge":
                    intent = new Intent(this.getApplicationContext(), MessagesActivity.class);
                    break;
                case "view":
                    intent = new Intent(this.getApplicationContext(), SpottedActivity.class);
                    break;
                case "nearme":
                    intent = new Intent(this.getApplicationContext(), NearMeActivity.class);
                    break;
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            // channel2 has to exist already for the notification to appear on Android O and later,
            // and nothing in this class creates it.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "channel2");
            notification.setContentTitle(title);
            notification.setContentText(message);
            notification.setAutoCancel(true);
            notification.setSmallIcon(R.mipmap.ic_launcher);
            if(sound.equals("1")) {
                notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
            }
            if(vibrate.equals("1")) {
                notification.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
            }
            notification.setSubText(subtitle);
            notification.setTicker(tickerText);
            notification.setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Same id 0 as the other builders, so text and picture notifications replace each
            // other.
            notificationManager.notify(0, notification.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the picture notification for the payload in lastData. If either lastData or image is
     * null it does nothing; otherwise it applies the same version test as onMessageReceived to
     * choose the builder.
     */
    public void showImageNotification(Bitmap image) {
        if(lastData != null && image != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotificationWithImageLevel26(image, lastData);
            } else {
                showNotificationWithImage(image, lastData);
            }
        }
    }

    /**
     * Picture notification for versions before O. Unlike the text builders it has no catch of its
     * own, so a missing type, sound or vibrate key, or an unlisted type, throws back to the
     * caller. From onMessageReceived, that exception lands in its catch.
     */
    public void showNotificationWithImage(Bitmap image, Map<String, String> mydata) {
        String subtitle = mydata.get("subtitle");
        String type = mydata.get("type");
        String sound = mydata.get("sound");
        String title = mydata.get("title");
        String vibrate = mydata.get("vibrate");
        String message = mydata.get("message");
        String tickerText = mydata.get("tickerText");

        Intent intent = null;

        switch (type) {
            case "match":
                intent = new Intent(this.getApplicationContext(), MyMatchesActivity.class);
                break;
            case "suggestion":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "recommendation":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "notification":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "messge":
                intent = new Intent(this.getApplicationContext(), MessagesActivity.class);
                break;
            case "view":
                intent = new Intent(this.getApplicationContext(), SpottedActivity.class);
                break;
            case "nearme":
                intent = new Intent(this.getApplicationContext(), NearMeActivity.class);
                break;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The bitmap shows when the notification is expanded; when collapsed, only the title and
        // message appear.
        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
        bigPicture.bigPicture(image);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // No channel id, matching the pre-O path that calls this method.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        notification.setContentTitle(title);
        notification.setContentText(message);
        notification.setStyle(bigPicture);
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        if(sound.equals("1")) {
            notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
        }
        if(vibrate.equals("1")) {
            notification.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
        }
        notification.setSubText(subtitle);
        notification.setTicker(tickerText);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification.build());
    }

    /**
     * Picture notification for Android O and later, with the same steps and failure rules as
     * showNotificationWithImage but a builder that names channel2.
     */
    public void showNotificationWithImageLevel26(Bitmap image, Map<String, String> mydata) {
        String subtitle = mydata.get("subtitle");
        String type = mydata.get("type");
        String sound = mydata.get("sound");
        String title = mydata.get("title");
        String vibrate = mydata.get("vibrate");
        String message = mydata.get("message");
        String tickerText = mydata.get("tickerText");

        Intent intent = null;

        switch (type) {
            case "match":
                intent = new Intent(this.getApplicationContext(), MyMatchesActivity.class);
                break;
            case "suggestion":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "recommendation":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "notification":
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                break;
            case "messge":
                intent = new Intent(this.getApplicationContext(), MessagesActivity.class);
                break;
            case "view":
                intent = new Intent(this.getApplicationContext(), SpottedActivity.class);
                break;
            case "nearme":
                intent = new Intent(this.getApplicationContext(), NearMeActivity.class);
                break;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
        bigPicture.bigPicture(image);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "channel2");
        notification.setContentTitle(title);
        notification.setContentText(message);
        notification.setStyle(bigPicture);
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        if(sound.equals("1")) {
            notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
        }
        if(vibrate.equals("1")) {
            notification.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
        }
        notification.setSubText(subtitle);
        notification.setTicker(tickerText);
        // Kept here although the channel decides importance on these versions.
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification.build());
    }
}
