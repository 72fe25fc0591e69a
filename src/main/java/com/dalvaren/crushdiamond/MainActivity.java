/*
 * On start, sets up billing for the single SKU "diamond" and starts a background load of the
 * pictures whose URLs arrive as intent extras, logging the two local paths the load reports;
 * activity results go to the payment object first.
 */
package com.dalvaren.crushdiamond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanmera.api.resource.ResourceInfo;
import com.lanmera.api.resource.ResourceManager;
import com.zensabex.pay.ZensabexPayment;

import java.util.Arrays;

public class MainActivity extends Activity {
    // Base64 key of the app's Play listing, not held in the sources.
    static final String PUBLIC_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZensabexPayment.getGooglePayment(this, PUBLIC_KEY).initSku(Arrays.asList("diamond"));
        ResourceInfo info = new ResourceInfo();
        // getStringExtra gives null when the extra is absent, so an unset URL stays null.
        info.portraitUrl = getIntent().getStringExtra("portraitUrl");
        info.landscapeUrl = getIntent().getStringExtra("landscapeUrl");
        new ResourceManager(info, "resource", loaded -> Log.i("MainActivity", loaded.portraitPath + " " + loaded.landscapePath)).load(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that handleActivityResult does not claim reach the Activity's default
        // handling.
        if (!ZensabexPayment.getAmazibPayment().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
