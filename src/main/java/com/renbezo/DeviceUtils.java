package com.renbezo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class DeviceUtils
{
    private static String longitude = "0", latitude = "0", sessionIdCache = "0", countryCache, postalCodeCache;
    private static boolean adTrackingLimited = false;

    public static String getSdkVersion()
    {
        return "10.17";
    }

    public static String md5(final String s)
    {
        String md5;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(), 0, s.length());
            md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
            md5 = "";
        }
        return md5;
    }

    public static void setAdOptOut(@NonNull Context context, boolean val)
    {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("daoptout", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("adopt", val).apply();
    }

    /**
     * Checks whether ad tracking is limited on the device. If the advertising id client
     * can't be queried, the last known value is returned.
     * @param ctx Context object
     * @return true if ad tracking is limited, false otherwise
     */
    public static boolean isAdTrackingLimited(@NonNull final Context ctx)
    {
        try
        {
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdvertisingIdInfoMethod.invoke(null, new Object[] {ctx});
            Method isLimitAdTrackingEnabledMethod = adInfo.getClass().getMethod("isLimitAdTrackingEnabled");
            DeviceUtils.adTrackingLimited = (Boolean)isLimitAdTrackingEnabledMethod.invoke(adInfo);

        }
        catch (Throwable e) { }
        return DeviceUtils.adTrackingLimited;
    }

    public static boolean hasPermission(@NonNull final Context ctx, String permission)
    {
        try
        {
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        catch(Exception ex) {
            return false;
        }

    }

    @SuppressLint("MissingPermission")
    @Nullable
    public static Location getLastLocation(@NonNull final Context ctx)
    {
        boolean accessFine = hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean accessCoarse = hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
        if(!accessFine && !accessCoarse) {
            return null;
        }
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
        {
            return null;
        }
        try {
            if (NetUtils.isNetworkAvailable(ctx))
            {
                return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            else  {
                return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        catch (Exception ex)
        {
            ErrorReporter.getInstance();
            return null;
        }
    }

    public static String getSessionId()
    {
        if(sessionIdCache.equals("0")) {
            sessionIdCache = md5(ApSdk.getAppId() + getTimestamp());
        }
        return sessionIdCache;
    }

    public static String sha1(final String s)
    {
        String hash;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes(), 0, s.length());
            hash = String.format("%040x", new BigInteger(1, digest.digest()));
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
            hash = "";
        }
        return hash;
    }

    public static String getTimestamp()
    {
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return""+df.format(new Date()) + "_" + df.getTimeZone().getDisplayName() +
                    "_" + df.getTimeZone().getID()+
                    "_"+df.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        }
        catch(Exception e)
        {
            return "00";
        }
    }

    @NonNull
    public static String getAdvertisingId(@NonNull final Context context) {
        try
        {
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdvertisingIdInfoMethod.invoke(null, new Object[] {context});
            Method getIdMethod = adInfo.getClass().getMethod("getId");
            return (String)getIdMethod.invoke(adInfo);
        }
        catch (Exception e) {
            // Falls back to the device serial when the advertising id can't be read
            return StringUtils.orDefault(Build.SERIAL, "NOT-FOUND");
        }
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }

    public static boolean isTablet(@NonNull Context ctx)
    {
        try
        {
            DisplayMetrics displayMetrics = ctx.getApplicationContext().getResources().getDisplayMetrics ();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display dsp = wm.getDefaultDisplay();
            int widthInDp = (int) (dsp.getWidth() / displayMetrics.density);
            int heightInDp = (int) (dsp.getHeight() / displayMetrics.density);
            return widthInDp >= 600 && heightInDp >= 600;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    public static String getOsVersion()
    {
        return ""+Build.VERSION.SDK_INT;
    }

    public static String getAndroidIdMd5(final Context ctx)
    {
        String androidId;
        try
        {
            androidId = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(androidId.getBytes(), 0, androidId.length());
            androidId = String.format("%032x", new BigInteger(1, digest.digest()));
        }
        catch(Exception ex)
        {
            androidId = "NOT FOUND";
        }
        return androidId;
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getAndroidIdSha1(@NonNull final Context ctx)
    {
        String androidId;
        try
        {
            androidId = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(androidId.getBytes(), 0, androidId.length());
            BigInteger bi = new BigInteger(1, digest.digest());
            androidId = String.format("%040x", bi);
        }
        catch(Exception ex)
        {
            androidId = "NOT FOUND";
        }
        return androidId;
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getCarrier(@NonNull final Context ctx)
    {
        String carrierName = "";
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(null != manager && TelephonyManager.SIM_STATE_READY == manager.getSimState()) {
            carrierName = manager.getSimOperatorName();
        }
        return carrierName;
    }

    public static String getNetworkOperator(@NonNull final Context ctx)
    {
        String networkOperator = "";
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(null != tm)
        {
            final int phoneType = tm.getPhoneType();
            switch(phoneType)
            {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "";
                case TelephonyManager.PHONE_TYPE_GSM:
                    networkOperator = tm.getNetworkOperatorName();
                    break;
            }
        }
        return networkOperator;
    }

    public static int isWifi(@NonNull final Context ctx)
    {
        final ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected()
                && activeNetInfo.getTypeName().equals("WIFI") ? 1 : 0;
    }

    public static String getNetworkSubtype(@NonNull final Context ctx)
    {
        final ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected() && !activeNetInfo.getTypeName().equals("WIFI")) {
            return activeNetInfo.getSubtypeName();
        }
        else {
            return "";
        }
    }

    public static boolean isConnectionFast(@NonNull final Context ctx)
    {
        try
        {
            final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == cm)
            {
                return false;
            }
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null && info.isConnected())
            {
                final int type = info.getType();
                if(type == ConnectivityManager.TYPE_WIFI)
                {
                    return true;
                }
                else if(type == ConnectivityManager.TYPE_MOBILE) {
                    switch(info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return false; // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return false; // ~ 14-64 kbps
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return false; // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return true; // ~ 400-1000 kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return true; // ~ 600-1400 kbps
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return false; // ~ 100 kbps
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return true; // ~ 2-14 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return true; // ~ 700-1700 kbps
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return true; // ~ 1-23 Mbps
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return true; // ~ 400-7000 kbps
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return true; // ~ 1-2 Mbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return true; // ~ 5 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return true; // ~ 10-20 Mbps
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return false; // ~25 kbps 
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return true; // ~ 10+ Mbps
                        // Unknown
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return false;
                        default:
                            return false;
                    }
                }
            }
            return false;
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
            return false;
        }
    }

    public static String getScreenSize(@NonNull final Context ctx)
    {
        String screenSize = "";
        try
        {
            WindowManager w = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            final int width = size.x;
            final int height = size.y;
            screenSize = width + "_" + height;
        }
        catch(Exception ex) { }
        return screenSize;
    }

    /**
     * Gets the country from Latitude-Longitude of the device (using geocoder),
     * or from the SIM card or network,
     * or from Locale.getDefault()
     * @param ctx Context object
     * @return Country name (string)
     */
    public static String getCountry(@NonNull final Context ctx)
    {
        try
        {
            if (DeviceUtils.countryCache != null && !DeviceUtils.countryCache.isEmpty())
            {
                return DeviceUtils.countryCache;
            }
            else
            {
                Geocoder gcd = new Geocoder(ctx);
                if(latitude == null || latitude.equals("0") || longitude == null || longitude.equals("0"))
                {
                    DeviceUtils.countryCache = detectCountryFromSim(ctx);
                    if(DeviceUtils.countryCache == null)
                    {
                        DeviceUtils.countryCache = Locale.getDefault().getDisplayCountry();
                    }
                    return DeviceUtils.countryCache;
                }
                List<Address> addresses = gcd.getFromLocation(Double.parseDouble(
                        latitude), Double.parseDouble(longitude), 1);
                if (addresses.size() > 0)
                {
                    DeviceUtils.countryCache = addresses.get(0).getCountryName();
                }
                return DeviceUtils.countryCache;
            }
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
        }
        return DeviceUtils.countryCache;
    }

    public static String getPostalCode(@NonNull final Context ctx)
    {
        try
        {
            if (DeviceUtils.postalCodeCache != null && !DeviceUtils.postalCodeCache.isEmpty())
            {
                return DeviceUtils.postalCodeCache;
            }
            else
            {
                Geocoder gcd = new Geocoder(ctx);
                if(latitude == null || latitude.equals("0") || longitude == null || longitude.equals("0"))
                {
                    return DeviceUtils.postalCodeCache;
                }
                List<Address> addresses = gcd.getFromLocation(Double.parseDouble(
                        latitude), Double.parseDouble(longitude), 1);
                if (addresses.size() > 0)
                {
                    DeviceUtils.postalCodeCache = addresses.get(0).getPostalCode();
                }
                return DeviceUtils.postalCodeCache;
            }
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
        }
        return DeviceUtils.postalCodeCache;
    }

    private static String detectCountryFromSim(Context ctx) {
        String simCountry = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String test = telephonyManager.getSimCountryIso();

            if (test != null && test.length() == 2) {
                simCountry = test.toLowerCase(Locale.US); // SIM
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                test = telephonyManager.getNetworkCountryIso();
                if (test != null && test.length() == 2) {
                    simCountry = test.toLowerCase(Locale.US); // Network
                }
            }
        } catch (Exception e) {
        }

        if (simCountry != null) {
            return new Locale("", simCountry).getDisplayCountry();
        }

        return null;
    }

    public static String getScreenDensity(@NonNull final Context ctx)
    {
        return String.valueOf(ctx.getResources().getDisplayMetrics().density);
    }

    public static String getDpi(@NonNull final Context ctx)
    {
        return ""+ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getAppName(@NonNull final Context ctx)
    {
        String appName;
        try
        {
            final PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai;
            try
            {
                ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            }
            catch(final PackageManager.NameNotFoundException e)
            {
                ai = null;
            }
            appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        }
        catch(Exception ex)
        {
            ErrorReporter.getInstance();
            appName = "";
        }
        return appName;
    }

    @SuppressWarnings("deprecation")
    public static String isUnknownSourceAllowed(@NonNull final Context ctx)
    {
        try
        {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                return Settings.Global.getString(ctx.getContentResolver(),Settings.Global.INSTALL_NON_MARKET_APPS);
            }
            else {
                return Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.INSTALL_NON_MARKET_APPS);
            }
        }
        catch(final Exception ex)
        {
            return "0";
        }
    }

    public static JSONObject getSupportedFeatures(@NonNull Context ctx)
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

            final Intent intent = new Intent(Intent.ACTION_EDIT);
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
            return null;
        }
    }

    public static boolean isOptedOut(@NonNull final Context ctx)
            throws NoSuchFieldException
    {
        SharedPreferences sharedPref = ctx.getSharedPreferences("daoptout", Context.MODE_PRIVATE);
        if(!sharedPref.contains("adopt"))
        {
            throw new NoSuchFieldException();
        }
        return sharedPref.getBoolean("adopt", true);
    }
}
