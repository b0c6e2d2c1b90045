/*
 * Drives the register, login-password and pay-password screens under Robolectric, filling one
 * field at a time and clicking submit. Each asserted toast names the next rule that the input now
 * breaks. No request reaches the server, since every click stops at a failing check.
 */
package com.galriren.hc.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each screen's checks run in order and stop at the first that fails, with its toast. */
@RunWith(RobolectricTestRunner.class)
public class FormChecksTest {

	/**
	 * Every screen is started with this userName extra.
	 */
	private final Intent user = new Intent().putExtra("userName", "13800000000");

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void submitToasts(Activity screen, int button, String toast) {
		screen.findViewById(button).performClick();
		// Reads the newest toast, so a click that shows none would report the previous toast's
		// text.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerChecks() {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, user).setup().get();
		int submit = R.id.btn_register_confirm;
		submitToasts(screen, submit, "请输入用户姓名");
		// A space inside the name fails the all-Chinese rule, and eleven characters exceed the ten
		// allowed.
		type(screen, R.id.et_register_real_name, "张 三");
		submitToasts(screen, submit, "用户姓名必须全为中文");
		type(screen, R.id.et_register_real_name, "张三张三张三张三张三张");
		submitToasts(screen, submit, "用户名最多10位");
		// Spaces around the name are accepted: the next toast moves on to the ID number.
		type(screen, R.id.et_register_real_name, " 张三 ");
		submitToasts(screen, submit, "请输入身份证号");
		// These digits give a weighted sum of 167, which calls for a final x, so ending in 1 is
		// rejected while ending in X below is accepted.
		type(screen, R.id.et_register_identity_card_no, "110105194912310021");
		submitToasts(screen, submit, "身份证无效，不是合法的身份证号码");
		type(screen, R.id.et_register_identity_card_no, "11010519491231002X");
		submitToasts(screen, submit, "请输入登录密码");
		// The underscore is neither a letter nor a digit.
		type(screen, R.id.et_register_user_pwd, "abc_123");
		submitToasts(screen, submit, "登陆密码必须只能是字符、数字或其组合，至少6位。");
		type(screen, R.id.et_register_user_pwd, "abc123");
		type(screen, R.id.et_register_user_pwd_again, "abc124");
		submitToasts(screen, submit, "登录密码二次输入不一致");
	}

	@Test
	public void loginPasswordChecks() {
		ReviseLoginPwdActivity screen = Robolectric.buildActivity(ReviseLoginPwdActivity.class, user).setup().get();
		int submit = R.id.btn_revise_login_pwd_submit;
		submitToasts(screen, submit, "请输入当前密码");
		type(screen, R.id.et_revise_pwd_current_pwd, "abc123");
		submitToasts(screen, submit, "请输入新密码");
		// A space is refused in the new login password.
		type(screen, R.id.et_revise_pwd_new_pwd, "abc 12");
		submitToasts(screen, submit, "登陆密码由数字、字母或其组合而成，至少6位。");
		type(screen, R.id.et_revise_pwd_new_pwd, "abc456");
		type(screen, R.id.et_revise_pwd_new_pwd_again, "abc457");
		submitToasts(screen, submit, "新登录密码二次输入不一致");
	}

	@Test
	public void payPasswordChecks() {
		RevisePayPwdActivity screen = Robolectric.buildActivity(RevisePayPwdActivity.class, user).setup().get();
		int submit = R.id.btn_revise_pay_pwd_submit;
		submitToasts(screen, submit, "请输入当前密码");
		// The current pay password is not held to the six-digit rule; abc123 moves on to the next
		// check.
		type(screen, R.id.et_revise_pay_pwd_current_pwd, "abc123");
		submitToasts(screen, submit, "请输入新密码");
		type(screen, R.id.et_revise_pay_pwd_new_pwd, "12345");
		submitToasts(screen, submit, "密码必须由6位数字组成");
		type(screen, R.id.et_revise_pay_pwd_new_pwd, "123456");
		type(screen, R.id.et_revise_pay_pwd_new_pwd_again, "123465");
		submitToasts(screen, submit, "新支付密码二次输入不一致");
	}
}
