package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

final class InAppAdRequest extends AdPostRequest
{
    final AdViewFactory parent;

    InAppAdRequest(
        AdViewFactory parent,
        Context context,
        String apiKey,
        String appId
    )
    {
        super(context, apiKey, appId);
        this.parent = parent;
    }

    @Override
    @NonNull
    public final URL getUrl() throws MalformedURLException
    {
        if (ApSdk.isTestModeEnabled()) {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/inappads/testinappadcall.php");
        } else {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/inappads/inappadcall.php");
        }

    }

    @Override
    protected final void addParams(HashMap<String, String> params)
    {
        params.put("banner_type", "inappad");
        if(parent.containerWidth > 299 && parent.containerHeight > 49) {
            params.put("cWidth", ""+ parent.containerWidth);
            params.put("cHeight", ""+parent.containerHeight);
        }
    }
}
