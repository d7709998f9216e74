/*
 * Builds a multipart/form-data body in memory and sends it through Volley, handing the undecoded
 * response to the listener. Subclasses override getParams and getByteData; getBody writes each
 * text part, then each file part, then the closing delimiter. getBodyContentType and getBody both
 * read the one boundary field, so header and body always agree.
 */
package com.norrorix.frogs;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request with a multipart/form-data body: the text parts come from getParams, the file
 * parts from getByteData. The listener gets the raw response.
 */
public class VolleyMultiPartRequest extends Request<NetworkResponse> {

    /**
     * Fixed when the request object is made, so every later call of getBody and getBodyContentType
     * uses the same value.
     */
    private final String boundary = "frogs-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultiPartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * With no override there are no files, and the body holds only the text parts; keys become the
     * form field names.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each part is a delimiter line, its disposition header, a blank line, the value
                // and a closing CRLF.
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName
                        + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                // File bytes go in unchanged between the part's headers and its trailing CRLF.
                body.write(part.content, 0, part.content.length);
                write(body, "\r\n");
            }
        }
        // The delimiter followed by "--" ends the body; with no params and no files the body is
        // this line alone.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // UTF-8 keeps non-ASCII field names, file names and values intact in the bytes.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on raw; only its cache headers are read so Volley can apply them.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread by default, so the listener may touch views.
        listener.onResponse(response);
    }

    /**
     * One file part of the body.
     */
    public static class DataPart {

        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
