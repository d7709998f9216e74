package com.renbezo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONObject;

public class ScreenUtils
{

    private static int widthDp;

    private static int widthPx;

    private static int heightPx;

    private static int heightDp;

    /**
     * Initialize screen size dimensions.
     * <p>
     * This is required before calling {@link #getWidthDp()}.
     *</p>
     *
     * @param ctx
     *            application context
     */
    public static void init(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthPx = size.x;
        widthDp = (int) (widthPx / StringHelper.dpToPx(ctx, 1));

        Display heightDisplay = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point heightSize = new Point();
        heightDisplay.getSize(heightSize);
        heightPx = heightSize.y;
        heightDp = (int) (heightPx / StringHelper.dpToPx(ctx, 1));
    }

    /**
     * Get screen width in density-independent pixels
     * @return width in density pixels
     */
    public static int getWidthDp() {
        if (widthDp == 0) {
            throw new IllegalStateException(ScreenUtils.class.getSimpleName() + " is not initialized, "
                    + "call init(Context ctx) method first.");
        }
        return widthDp;
    }

    public static int getWidthPixels(final WindowManager wm)
    {
        final int width;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        return width;
    }

    public static int getHeightPixels(final WindowManager wm)
    {
        final int height;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        return height;
    }

    public static JSONObject getSupportedFeatures(final Context ctx)
    {
        try
        {
            boolean sms = false;
            boolean tel = false;
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager && TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                sms = true;
                tel = true;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
            final List<ResolveInfo> listTemp = ctx.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean calendar = listTemp.size() > 0;

            boolean storePictures = false;
            int permissionCheck = ctx.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasWriteExternalStoragePermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            String storageState = Environment.getExternalStorageState();
            if(hasWriteExternalStoragePermission && storageState.equals(Environment.MEDIA_MOUNTED))
            {
                storePictures = true;
            }

            boolean inlineVideo = true;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sms", sms);
            jsonObject.put("tel", tel);
            jsonObject.put("calendar", calendar);
            jsonObject.put("storePictures", storePictures);
            jsonObject.put("inlineVideo", inlineVideo);
            return jsonObject;
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
            return null;
        }
    }

    /**
     * Gets screen orientation as one of the
     * {@link android.content.pm.ActivityInfo} SCREEN_ORIENTATION_* values.
     *
     * @param wm
     *            window manager
     * @return screen orientation
     */
    public static int getScreenOrientation(WindowManager wm) {
        int orientation;

        int rotation = wm.getDefaultDisplay().getRotation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // if the device's natural orientation is portrait:
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height))
        {
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
}
