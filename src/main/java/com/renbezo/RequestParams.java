package com.renbezo;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class RequestParams
{
    private static String getPermissionsJson(Context ctx)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", 0);
            jsonObject.put("imei", 0);

            boolean accessFine = DeviceUtils.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean accessCoarse = DeviceUtils.hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
            if(accessFine || accessCoarse)
                jsonObject.put("loc", 1);
            else
                jsonObject.put("loc", 0);

            return jsonObject.toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static HashMap<String, String> buildRequestParams(
        @NonNull Context ctx,
        @NonNull String apiKey,
        @NonNull String appId
    )
    {
        String locType = "1";
        String longitude = "0";
        String latitude = "0";
        String locProvider = null;
        String locAccuracy = "0.0";
        String token;

        HashMap<String, String> map = new HashMap<>();
        token = DeviceUtils.md5(appId+ DeviceUtils.getTimestamp());
        String imei = DeviceUtils.getAdvertisingId(ctx);

        try
        {
            Field f = ApSdk.class.getDeclaredField("consent");
            f.setAccessible(true);
            AtomicBoolean ref = (AtomicBoolean) f.get(null);
            if (ref != null) {
                map.put("consent", ref.get() ? "1" : "0");
            }
        }
        catch (Throwable e) { }

        // The IMEI fields carry hashes of the advertising id
        map.put("imei", DeviceUtils.md5(imei));
        map.put("imei_sha", DeviceUtils.sha1(imei));
        map.put("deviceUniqueness", "ADV");
        boolean adTrackingLimited = DeviceUtils.isAdTrackingLimited(ctx);
        if(adTrackingLimited)
        {
            map.put("android_id", DeviceUtils.getAndroidIdMd5(ctx)); // For adTracking limited
            map.put("android_id_sha", DeviceUtils.getAndroidIdSha1(ctx)); // For adTracking limited
            map.put("zip", DeviceUtils.getPostalCode(ctx) + "");
        }
        map.put("APIKEY", apiKey);
        map.put("appId", appId);
        boolean isOptedOut = false;
        try
        {
            isOptedOut = DeviceUtils.isOptedOut(ctx);
            map.put("optout", String.valueOf(isOptedOut));
        }
        catch (NoSuchFieldException e) { }
        if(!adTrackingLimited && !isOptedOut)
        {
            Location lastLocationTemp = DeviceUtils.getLastLocation(ctx);
            if (lastLocationTemp != null)
            {
                longitude = lastLocationTemp.getLongitude() + "";
                latitude = lastLocationTemp.getLatitude() + "";
                locProvider = lastLocationTemp.getProvider();
                locAccuracy = lastLocationTemp.getAccuracy() + "";

                map.put("loc_hacc", String.valueOf(lastLocationTemp.getAccuracy()));
                map.put("loc_att", String.valueOf(lastLocationTemp.getAltitude()));
                map.put("loc_spd", String.valueOf(lastLocationTemp.getSpeed()));
                map.put("loc_bearing", String.valueOf(lastLocationTemp.getBearing()));
            }
            else {
                latitude = "0";
                longitude = "0";
                locProvider = null;
                locAccuracy = "0.0";
                locType = null;
            }

            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("locProvider", locProvider);
            map.put("locType", locType);
            map.put("locAccuracy", locAccuracy);
            map.put("country", DeviceUtils.getCountry(ctx));
        }

        map.put("token", token);
        map.put("request_timestamp", DeviceUtils.getTimestamp());
        String packageName = ctx.getApplicationContext().getPackageName();
        ErrorReporter.getInstance();
        Log.w("AP-SDK-X", "Package name in request: "+packageName);
        map.put("packageName", packageName);
        map.put("version", DeviceUtils.getOsVersion());
        map.put("carrier", DeviceUtils.getCarrier(ctx));
        map.put("networkOperator", DeviceUtils.getNetworkOperator(ctx));
        map.put("phoneModel", DeviceUtils.getPhoneModel());
        map.put("manufacturer", DeviceUtils.getManufacturer());
        map.put("sdkversion", DeviceUtils.getSdkVersion());
        map.put("wifi", DeviceUtils.isWifi(ctx) + "");
        map.put("useragent", NetUtils.getUserAgent(ctx));
        map.put("screenSize", DeviceUtils.getScreenSize(ctx));
        map.put("networkSubType", DeviceUtils.getNetworkSubtype(ctx));
        map.put("isTablet", String.valueOf(DeviceUtils.isTablet(ctx)));
        map.put("SD", DeviceUtils.getScreenDensity(ctx));
        map.put("isConnectionFast", DeviceUtils.isConnectionFast(ctx) + "");
        map.put("unknownsource", DeviceUtils.isUnknownSourceAllowed(ctx) + "");
        map.put("appName", DeviceUtils.getAppName(ctx));
        map.put("dpi", DeviceUtils.getDpi(ctx));
        map.put("src", "universal");
        map.put("sessionId", DeviceUtils.getSessionId());
        map.put("language", DeviceUtils.getLanguage());
        map.put("locale", Locale.getDefault() + ""); // default locale
        map.put("adv_id", DeviceUtils.getAdvertisingId(ctx));
        map.put("adOpt", DeviceUtils.isAdTrackingLimited(ctx) + "");
        map.put("orientation", ctx.getResources().getConfiguration().orientation+""); // 1 for portrait, 2 for landscape
        map.put("permissions", RequestParams.getPermissionsJson(ctx));

        return map;
    }
}
