package com.galriren.hc.pay.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信应答页
 */
public class WXEntryActivity extends WXCallbackActivity {

}
