/*
 * Stand-in for WeChat's callback screen from Umeng's share SDK (a sign-in and share service that
 * no public registry serves): a plain Activity that closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
