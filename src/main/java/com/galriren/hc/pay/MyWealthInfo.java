package com.galriren.hc.pay;

/**
 * 
 * @Description 我的财富
 *
 */
public class MyWealthInfo extends BaseActivity {

}
