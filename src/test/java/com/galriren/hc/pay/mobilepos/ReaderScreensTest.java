/*
 * Runs both reader screens, BBPOSBlueActivity and BBPOSBlueToothActivity, with the simulated
 * WisePadController. It then builds the screen each one hands on to and lets it talk to a
 * PayServer started for every test. Each flow opens a screen for an OrderBean, connects the bonded
 * reader, acts on the card through the controller, and reads the code and message that reach
 * ShowMsgActivity. Server state lasts for the whole test, so later steps see earlier bindings and
 * recharges.
 */
package com.galriren.hc.pay.mobilepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.wisepad.WisePadController;
import com.galriren.hc.pay.BoundMobilePos;
import com.galriren.hc.pay.Idle;
import com.galriren.hc.pay.R;
import com.galriren.hc.pay.ShowMsgActivity;
import com.galriren.hc.pay.bank.BalanceQueryActivity;
import com.galriren.hc.pay.bank.UploadSignActivity;
import com.galriren.hc.pay.beans.OrderBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import payserver.PayServer;

/** Both reader screens with the simulated reader, handing on to the screens that talk to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

	/**
	 * Track data fed to the simulated reader; TRACK2 also serves as the chip card's data.
	 */
	private static final String TRACK2 = "6222021234567890123=49121010000012345";
	private static final String TRACK3 = "996222021234567890123=1561560000000000000003000000";
	private PayServer server;

	@Before
	public void setUp() throws Exception {
		server = new PayServer(PayServer.PORT);
		// There are two bonded devices, but only the one named WisePad 2 may appear in the reader
		// list, as connect asserts.
		BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(reader).setName("WisePad 2");
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(headset).setName("Headset");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(reader, headset)));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen for an order and connects the bonded reader through its dialog. */
	private static Activity connect(Class<? extends Activity> screenClass, String orderType, String amount) {
		OrderBean order = new OrderBean();
		order.setOrderType(orderType);
		order.setAmountSum(amount);
		// The order travels as the Serializable orderInfo extra.
		Activity screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("orderInfo", order)).setup().get();
		screen.findViewById(R.id.pbbbt_btn_connection).performClick();
		idle();
		ListView readers = ShadowDialog.getLatestDialog().findViewById(R.id.bbtd_lv2);
		assertEquals(1, readers.getAdapter().getCount());
		readers.performItemClick(null, 0, 0);
		idle();
		// The status line names the connected reader by its address.
		assertEquals("连接成功:00:11:22:AA:BB:CC", ((TextView) screen.findViewById(R.id.pbbt_tv_msg)).getText().toString());
		screen.findViewById(R.id.pbbbt_btn_opt).performClick();
		idle();
		return screen;
	}

	/** Opens the screen that the reader screen handed on to, and returns the code and message that it shows. */
	private static String handOn(Activity screen, Class<? extends Activity> next) {
		// get, unlike peek, consumes the intent, so each hand-on is read once.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		Activity nextScreen = Robolectric.buildActivity(next, intent).setup().get();
		// Waits for the reply from the other thread, until the next screen starts ShowMsgActivity.
		Idle.until(() -> shadowOf(nextScreen).peekNextStartedActivity() != null);
		Intent notice = shadowOf(nextScreen).getNextStartedActivity();
		assertEquals(ShowMsgActivity.class.getName(), notice.getComponent().getClassName());
		return notice.getStringExtra("code") + " " + notice.getStringExtra("msg");
	}

	/** As handOn, for card data, which carries the reader's PIN block and never the typed PIN. */
	private static String payHandOn(Activity screen, Class<? extends Activity> next) {
		// peek leaves the intent for handOn; the card data must carry a PAYPWD that is not the
		// typed PIN.
		String payPwd = shadowOf(screen).peekNextStartedActivity().getBundleExtra("CardPayData").getString("PAYPWD");
		assertFalse("PIN block: " + payPwd, payPwd == null || payPwd.contains("123456"));
		return handOn(screen, next);
	}

	private static String recharge(Class<? extends Activity> screenClass, String amount) {
		Activity screen = connect(screenClass, "账户充值", amount);
		WisePadController.swipeCard(TRACK2, TRACK3);
		idle();
		// After the swipe alone nothing is handed on; the screen still waits for the PIN.
		assertNull(shadowOf(screen).peekNextStartedActivity());
		WisePadController.typePin("123456");
		idle();
		return payHandOn(screen, UploadSignActivity.class);
	}

	private static String balance(Class<? extends Activity> screenClass) {
		Activity screen = connect(screenClass, "账户余额查询", null);
		WisePadController.insertCard(TRACK2);
		idle();
		// BBPOSBlueActivity takes the PIN in its own dialog, which refuses five digits with a
		// toast; the other screen takes it on the reader.
		if (screenClass == BBPOSBlueActivity.class) {
			AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText pin = pinDialog.findViewById(R.id.pd_et_pin);
			pin.setText("12345");
			pinDialog.findViewById(R.id.pd_btn_confirm_button).performClick();
			assertEquals("密码输入不正确,请重新输入", ShadowToast.getTextOfLatestToast());
			pin.setText("123456");
			pinDialog.findViewById(R.id.pd_btn_confirm_button).performClick();
		} else {
			WisePadController.typePin("123456");
		}
		idle();
		return payHandOn(screen, BalanceQueryActivity.class);
	}

	@Test
	public void bothScreensBindTheReaderOnce() {
		Activity screen = connect(BBPOSBlueActivity.class, "绑定刷卡器", null);
		// TRMMODNO is the reader's address without colons: 00:11:22:AA:BB:CC gives 001122AABBCC.
		assertEquals("001122AABBCC", shadowOf(screen).peekNextStartedActivity().getStringExtra("TRMMODNO"));
		assertEquals("000000 刷卡器绑定成功", handOn(screen, BoundMobilePos.class));

		// The second screen binds the same reader on the same server and is told it is already
		// bound.
		screen = connect(BBPOSBlueToothActivity.class, "绑定刷卡器", null);
		assertEquals("300001 该刷卡器已绑定", handOn(screen, BoundMobilePos.class));
	}

	@Test
	public void bothScreensRechargeBySwipeThenQueryTheBalanceByChip() {
		// Amounts come back with two decimals, so 50.5 is reported as 50.50. The balance of 150.50
		// is 100.00 plus 50.50 from this test's recharges.
		assertEquals("000000 充值成功，充值金额：100.00元", recharge(BBPOSBlueActivity.class, "100.00"));
		assertEquals("000000 充值成功，充值金额：50.50元", recharge(BBPOSBlueToothActivity.class, "50.5"));
		assertEquals("000000 账户余额：150.50元", balance(BBPOSBlueActivity.class));
		assertEquals("000000 账户余额：150.50元", balance(BBPOSBlueToothActivity.class));
	}

	@Test
	public void bothScreensShowARefusedAmountAndWaitForTheNextCard() {
		for (Class<? extends Activity> screenClass : Arrays.asList(BBPOSBlueActivity.class, BBPOSBlueToothActivity.class)) {
			// An empty amount fails when the card is presented, and the screen stays put for
			// another card.
			Activity screen = connect(screenClass, "账户充值", "");
			WisePadController.insertCard(TRACK2);
			idle();
			assertEquals("金额设置失败，请重试", ((TextView) screen.findViewById(R.id.pbbt_tv_msg)).getText().toString());
			assertNull(shadowOf(screen).peekNextStartedActivity());
		}
	}
}
