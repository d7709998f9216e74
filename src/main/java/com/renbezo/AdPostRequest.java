/*
 * Base request spec for ad calls sent as a form-encoded POST body. buildBody merges a test-mode
 * flag, the supported screen features, the common parameters from RequestParams and then the
 * subclass's own parameters, and URL-encodes them as key=value pairs joined by '&'. preprocessBody
 * passes the body through unchanged, compressBody gzips it, and the headers ask for gzip replies
 * and carry the cached user agent.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AdPostRequest implements RequestSpec {

    private String apiKey;
    private String appId;
    private Context context;

    /**
     * Instance map reused by every buildBody call, so entries from an earlier build stay and later
     * puts overwrite keys of the same name.
     */
    private HashMap<String, String> params = new HashMap<>();

    @SuppressWarnings("unused")
    public static HashMap<String, String> sharedParams;

    public AdPostRequest(Context context, String apiKey, String appId) {
        this.context = context;
        this.appId = appId;
        this.apiKey = apiKey;
    }

    @NonNull
    @Override
    public final byte[] preprocessBody(@NonNull byte[] body) {
        return body;
    }

    @NonNull
    @Override
    public final String getMethod() {
        return "POST";
    }

    @NonNull
    @Override
    public final byte[] compressBody(byte[] body) {
        return GzipUtils.compress(body);
    }

    @NonNull
    @Override
    public final byte[] buildBody() {
        if (ApSdk.isTestModeEnabled()) {
            params.put("sdk_test", "1");
        }
        params.put("supports", ScreenUtils.getSupportedFeatures(context).toString());
        try {
            // Put after sdk_test and supports, so a same-named key from RequestParams replaces
            // them; if building throws, the body is still produced without these values.
            params.putAll(RequestParams.buildRequestParams(context, apiKey, appId));
        } catch (Exception e) {
            ErrorReporter.getInstance();
        }
        // Runs last, so a subclass value wins over any key of the same name put above.
        addParams(params);
        StringBuilder builder = new StringBuilder();
        // Pairs come out in HashMap iteration order, not in insertion order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                if (builder.length() != 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                // String.valueOf turns a null value into the text "null". Example: key "a b" with
                // value "x&y" is written as a+b=x%26y.
                builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                ErrorReporter.getInstance();
            }
        }
        ErrorReporter.getInstance();
        new StringBuilder("Parameters: ").append(params);
        ErrorReporter.getInstance();
        new StringBuilder("RawParameters: ").append(builder.toString());

        // URLEncoder output is plain ASCII, so the platform default charset used here does not
        // change the bytes.
        return builder.toString().getBytes();
    }

    protected abstract void addParams(final HashMap<String, String> params);

    @NonNull
    @Override
    public final HashMap<String, String> getHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NetUtils.getUserAgent(context));
        headers.put("Charset-Agent", "UTF-8");
        headers.put("connection-Agent", "close");
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
