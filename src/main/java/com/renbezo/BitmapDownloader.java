/*
 * Fetches an image over HTTP and decodes it into a Bitmap, meant for a worker thread. It returns
 * null on any reply other than 200, on a decode failure or on an exception. It uses 5-second
 * connect and read timeouts with caching turned off, and the connection is disconnected in the
 * finally block on every path that opened one.
 */
package com.renbezo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.WorkerThread;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class BitmapDownloader {

    @WorkerThread
    public static Bitmap downloadBitmap(String imageUrl) {
        ErrorReporter.getInstance();
        URL url;
        URLConnection urlConnection = null;
        InputStream inputStream = null;
        Bitmap bitmap;

        try {
            url = new URL(imageUrl);
            urlConnection = url.openConnection();
            ((HttpURLConnection) urlConnection).setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            // Any other status, such as 404 or 500, skips decoding and ends with null.
            if (((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                try {
                    inputStream = urlConnection.getInputStream();
                    // decodeStream itself returns null when the bytes are not a decodable image,
                    // and that null is passed back as is.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    ErrorReporter.getInstance();
                    return bitmap;
                } catch (Throwable throwable) {
                    ErrorReporter.getInstance();
                } finally {
                    inputStream.close();
                }
            }

        } catch (Exception exception) {
            ErrorReporter.getInstance();
        } finally {
            if (urlConnection != null) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }

        return null;
    }

}
