package com.renbezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's activity for an ad that takes the screen (an interstitial, a modal, a full-screen
 * video): it runs the AdViewContract that it is started with.
 */
public final class AdActivity extends Activity {

    static final String CONTRACT = "com.renbezo.AdActivity.contract";

    private AdViewContract contract;

    public static void start(Context context, AdViewContract contract) {
        context.startActivity(new Intent(context, AdActivity.class).putExtra(CONTRACT, contract)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contract = (AdViewContract) getIntent().getSerializableExtra(CONTRACT);
        contract.onCreate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contract.onPause(this);
    }

    @Override
    public void onBackPressed() {
        contract.onBackPressed(this);
    }

    @Override
    public void finish() {
        super.finish();
        contract.onFinish(this);
    }

    @Override
    protected void onDestroy() {
        contract.onDestroy();
        super.onDestroy();
    }
}
