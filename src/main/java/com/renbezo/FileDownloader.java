/*
 * Streams an HTTP resource into a file and reports success as a boolean, meant for a worker
 * thread. Only 200 replies are written; any other status or any exception gives false. Input is
 * buffered in 8 KB, copied in 1 KB chunks, with 5-second timeouts and caching turned off.
 */
package com.renbezo;

import androidx.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

    @WorkerThread
    public static boolean downloadFile(String fileUrl, String filePath) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDefaultUseCaches(false);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);
                // FileOutputStream creates or truncates the file; if the parent directory is
                // missing it throws, and the method returns false.
                OutputStream outputStream = new FileOutputStream(filePath);
                byte data[] = new byte[1024];
                ErrorReporter.getInstance();
                new StringBuilder("File download started: ").append(fileUrl).append(" \n outdir: ").append(filePath);
                int count;
                // read returns -1 at end of stream, and each write copies exactly count bytes, so
                // a 2500-byte body is written as 1024, 1024 and then 452 bytes.
                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                // Close failures are caught one by one, so a download whose data was already
                // flushed still returns true.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.getInstance();
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ErrorReporter.getInstance();
                }
                ErrorReporter.getInstance();
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance();
        }
        return false;
    }

}
