package com.galriren.hc.pay;

/**
 * 
 * @Description 主菜单 (启动界面, 其他界面返回至此)
 *
 */
public class MenuActivity extends BaseActivity {

}
