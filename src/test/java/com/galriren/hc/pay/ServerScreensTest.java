/*
 * Runs the screens that send requests against a PayServer, started on PayServer.PORT before each
 * test and stopped after it. Replies arrive on a background thread, so the tests wait with Idle
 * rather than idling the looper once. Several tests register the same MOBILE and expect success,
 * so each test relies on its new server starting without users. State carries over within one
 * test, which is how duplicate registration and password changes are checked.
 */
package com.galriren.hc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hc.pay.net.NetCommunicate;
import com.galriren.hc.pay.utils.URLUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import payserver.PayServer;

/** The screens that talk to the server, against the server stand-in in this process. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

	private static final String MOBILE = "13800000001";
	private PayServer server;

	@Before
	public void startServer() throws Exception {
		server = new PayServer(PayServer.PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns as soon as any toast exists, so it fits only tests where the awaited toast is the
	 * first one shown.
	 */
	private static String toast() {
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Fills every field with values that pass the screen's checks, including the recommender's
	 * phone, then submits without waiting for the reply.
	 */
	private static RegisterActivity register(String mobile) {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("userName", mobile)).setup().get();
		type(screen, R.id.et_register_real_name, "张三");
		type(screen, R.id.et_register_identity_card_no, "11010519491231002X");
		type(screen, R.id.phone, "13900000000");
		type(screen, R.id.et_register_user_pwd, "abc123");
		type(screen, R.id.et_register_user_pwd_again, "abc123");
		screen.findViewById(R.id.btn_register_confirm).performClick();
		return screen;
	}

	/** Clicks the success dialog's OK and returns the screen that it started. */
	private static String confirm(AlertDialog dialog, Activity screen) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the queued click handling run so the started screen can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void registerStoresTheUserWithItsLocationOnce() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// An enabled GPS provider with a simulated fix gives the screen a last known location of
		// 39.9, 116.4.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(locations).simulateLocation(here);

		RegisterActivity screen = register(MOBILE);
		AlertDialog dialog = Idle.untilDialog();
		assertEquals("注册成功", shadowOf(dialog).getTitle().toString());
		Map<String, String> user = server.user(MOBILE);
		assertEquals("abc123", user.get("USRPWD"));
		assertEquals("39.9", user.get("LATITUDE"));
		assertEquals("116.4", user.get("LONGITUDE"));
		// No address is resolved for the fix here, so the province is stored as the empty string.
		assertEquals("", user.get("PROVINCE"));
		assertEquals("13900000000", user.get("RECOMMENDUSRMP"));
		assertEquals("1.0", user.get("VERSION"));
		assertEquals(MenuActivity.class.getName(), confirm(dialog, screen));
		assertTrue(screen.isFinishing());

		// A second registration of the same number is refused with a toast.
		register(MOBILE);
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void agreementShowsTitleAndOneLinePerClause() {
		RegisterAgreementActivity screen = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
		TextView title = screen.findViewById(R.id.aa_tv_title);
		// The agreement text arrives asynchronously, so the test waits for the title first.
		Idle.until(() -> title.getText().length() > 0);
		assertEquals("用户注册协议", title.getText().toString());
		String[] lines = ((TextView) screen.findViewById(R.id.aa_tv_content)).getText().toString().split("\n");
		assertEquals(5, Arrays.stream(lines).filter(line -> line.startsWith("●") && line.length() > 1).count());
		assertEquals("●用户不得利用本服务从事任何违法违规活动。", lines[lines.length - 3]);
	}

	/** Registers a user through the app's own request path. */
	private static void registered(String mobile, String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("USRMP", mobile);
		params.put("USRPWD", password);
		// Registered with an empty pay password; the pay-password test below then uses the login
		// password as the current one.
		params.put("PAYPWD", "");
		// Calls NetCommunicate directly with service code 800002, skipping the register screen and
		// its checks.
		assertEquals("000000", NetCommunicate.getMap(
				URLUtil.getURL(RuntimeEnvironment.getApplication(), "800002"), params, null).get("RSPCOD"));
	}

	/**
	 * Types the current password, then the new one into both new fields so the match check passes.
	 */
	private static Activity revise(Class<? extends Activity> screenClass, int[] fields, int submit,
			String current, String next) {
		Activity screen = Robolectric.buildActivity(screenClass,
				new Intent().putExtra("userName", MOBILE)).setup().get();
		type(screen, fields[0], current);
		type(screen, fields[1], next);
		type(screen, fields[2], next);
		screen.findViewById(submit).performClick();
		return screen;
	}

	@Test
	public void loginPasswordChange() {
		registered(MOBILE, "abc123");
		int[] fields = { R.id.et_revise_pwd_current_pwd, R.id.et_revise_pwd_new_pwd, R.id.et_revise_pwd_new_pwd_again };
		// A wrong current password is refused by the server with a toast and leaves the stored
		// password unchanged, so the next attempt still uses abc123.
		revise(ReviseLoginPwdActivity.class, fields, R.id.btn_revise_login_pwd_submit, "abc999", "xyz789");
		assertEquals("当前登录密码错误", toast());

		Activity screen = revise(ReviseLoginPwdActivity.class, fields, R.id.btn_revise_login_pwd_submit, "abc123", "xyz789");
		AlertDialog dialog = Idle.untilDialog();
		assertEquals("登录密码修改成功", shadowOf(dialog).getTitle().toString());
		assertEquals("xyz789", server.user(MOBILE).get("USRPWD"));
		assertEquals(MenuActivity.class.getName(), confirm(dialog, screen));
	}

	@Test
	public void payPasswordChangeStartsFromTheLoginPassword() {
		registered(MOBILE, "abc123");
		int[] fields = { R.id.et_revise_pay_pwd_current_pwd, R.id.et_revise_pay_pwd_new_pwd, R.id.et_revise_pay_pwd_new_pwd_again };
		Activity screen = revise(RevisePayPwdActivity.class, fields, R.id.btn_revise_pay_pwd_submit, "abc123", "135790");
		AlertDialog dialog = Idle.untilDialog();
		assertEquals("支付密码修改成功", shadowOf(dialog).getTitle().toString());
		assertEquals(MenuActivity.class.getName(), confirm(dialog, screen));

		// Once the pay password is changed, the login password no longer works as the current pay
		// password.
		revise(RevisePayPwdActivity.class, fields, R.id.btn_revise_pay_pwd_submit, "abc123", "246800");
		assertEquals("当前支付密码错误", toast());
	}

	@Test
	public void noServerGivesTheNetworkErrorToast() {
		// With the server stopped, the request fails and the screen reports a network error.
		server.stop();
		register(MOBILE);
		assertEquals("网络异常", toast());
	}
}
