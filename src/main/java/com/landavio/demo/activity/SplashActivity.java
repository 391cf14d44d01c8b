/*
 * Launch screen that only forwards. It picks the debug or release address from AppUrls according
 * to AppConfig.isDebug, starts MainActivity with it, and finishes with a fade so back does not
 * return here.
 */
package com.landavio.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.lib.app.AppUrls;
import common.lib.app.util.AppConfig;

import com.bellelia.huliantianxia.R;

/**
 * 启动页
 */
public class SplashActivity extends Activity {
    public String targetUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseTargetUrl();
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity reads this url extra as its startUrl.
        intent.putExtra("url", targetUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.cl_fade_in, R.anim.cl_fade_out);
        finish();

    }

    public final void chooseTargetUrl() {
        if (AppConfig.isDebug()) {
            targetUrl = AppUrls.DEBUG_URL;
        } else {
            targetUrl = AppUrls.RELEASE_URL;
        }
    }

}
