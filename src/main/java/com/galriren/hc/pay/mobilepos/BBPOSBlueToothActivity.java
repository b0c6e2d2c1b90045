/*
 * Runs a Bluetooth card reader through WisePadController for one order passed in the launching
 * Intent, then hands the collected card data to the next screen. onCreate gets the controller
 * together with the inner listener. The connection button scans for readers and lists them in a
 * dialog, and the operation button either asks the reader for device info (binding) or starts a
 * card check (recharge or balance query). Reader events arrive on the listener, which answers the
 * reader's requests for amount, time, application and confirmation, and fills the shared emvCard
 * field step by step. A swipe ends through PIN entry and a chip card through the online-process
 * and batch-data callbacks, and both paths call gotoPay to start the next activity.
 */
package com.galriren.hc.pay.mobilepos;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.wisepad.WisePadController;
import com.galriren.hc.pay.BaseActivity;
import com.galriren.hc.pay.BoundMobilePos;
import com.galriren.hc.pay.R;
import com.galriren.hc.pay.bank.BalanceQueryActivity;
import com.galriren.hc.pay.bank.UploadSignActivity;
import com.galriren.hc.pay.beans.EmvCardInfo;
import com.galriren.hc.pay.beans.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * 蓝牙刷卡器
 */
public class BBPOSBlueToothActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Handed to controller.scanBTv2 in connectionOpt as the device names the scan is given.
	 */
	protected static final String[] DEVICE_NAMES = new String[] { "WisePad",
			"WP", "MPOS", "M360", "M368", "M188" };
	// 蓝牙设备列表
	private List<BluetoothDevice> foundDevices;
	/**
	 * One instance receives every reader callback; it must exist before getInstance, which takes
	 * it as an argument.
	 */
	private MyWisePadControllerListener listener;
	// 刷卡器控制器
	private WisePadController controller;
	// 操作按钮
	private Button btnOpt, btnConnection;
	// 标题
	private TextView tvTitle, tvMsg;
	// 订单信息
	private OrderBean orderInfo;
	// 订单类型
	private String orderType;
	/**
	 * Stays null until connectionOpt first runs, so a device list that arrives earlier is only
	 * stored in foundDevices. Its rows are filled from the same list as foundDevices and in the
	 * same order, so a row position is also an index into foundDevices.
	 */
	private ArrayAdapter<String> arrayAdapter;
	// 保存刷卡信息
	private EmvCardInfo emvCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_by_bbpos_blue_tooth);
		listener = new MyWisePadControllerListener();
		// The listener is created on the line above because getInstance needs it.
		controller = WisePadController.getInstance(this, listener);
		// Must run before initView, which writes orderType onto the button and the title.
		initData();
		initView();
		// Leaving the screen here also reaches onDestroy, which stops the Bluetooth link.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after every exit path, including the finish calls in gotoPay and
		// onReturnDeviceInfo.
		controller.stopBTv2();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Precondition: the Intent must carry a serializable OrderBean under "orderInfo", because
		// its order type picks every later branch.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		orderType = orderInfo.getOrderType();
		emvCard = new EmvCardInfo();
		// Every transaction starts with tratyp "L04", which is later sent as "tratyp" by gotoPay
		// and as "POSTYPE" when binding a reader.
		emvCard.setTratyp("L04");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		btnConnection = (Button) findViewById(R.id.pbbbt_btn_connection);
		btnOpt = (Button) findViewById(R.id.pbbbt_btn_opt);
		tvTitle = (TextView) findViewById(R.id.pbbbt_tv_title);
		tvMsg = (TextView) findViewById(R.id.pbbt_tv_msg);
		btnOpt.setText(orderType);
		tvTitle.setText(orderType);
		btnConnection.setOnClickListener(this);
		btnOpt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pbbbt_btn_connection:
			connectionOpt();
			break;
		case R.id.pbbbt_btn_opt:
			// Only these three order types do anything here, and any other type leaves the button
			// inert.
			if ("绑定刷卡器".equals(orderType)) {
				getDeviceInfo();
			} else if ("账户充值".equals(orderType) || "账户余额查询".equals(orderType)) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("checkCardMode",
						WisePadController.CheckCardMode.SWIPE_OR_INSERT);
				// Recharge and balance query both begin by waiting for a swiped or inserted card,
				// and the outcome arrives in onReturnCheckCardResult.
				controller.checkCard(data);
			}
			break;
		}
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfo() {
		// The reply comes back through onReturnDeviceInfo, which reads the "csn" value.
		controller.getDeviceInfo();
	}

	/**
	 * 连接操作
	 */
	private void connectionOpt() {
		BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.bbpos_blue_tooth_dialog);
		dialog.setTitle("蓝牙装置");
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		ListView lv2 = (ListView) dialog.findViewById(R.id.bbtd_lv2);
		lv2.setAdapter(arrayAdapter);
		// Tapping row n connects to foundDevices.get(n), the device list that last refreshed the
		// adapter.
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				controller.startBTv2(foundDevices.get(position));
				dialog.cancel();
			}

		});
		dialog.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stops the scan before closing, since the dialog cannot be dismissed any
						// other way.
						controller.stopScanBTv2();
						dialog.cancel();
					}
				});
		// With back and outside taps disabled, the dialog closes only through the cancel button or
		// a device tap.
		dialog.setCancelable(false);
		dialog.show();
		// The scan starts after the dialog is shown, and its results fill the list through
		// onBTv2DeviceListRefresh.
		controller.scanBTv2(DEVICE_NAMES, 120);
	}

	/**
	 * Called when the reader asks for an amount. A balance query sends "0" with INQUIRY, and every
	 * other type sends the order's amount sum with GOODS, both with the same "156" code and the
	 * YUAN symbol. If the reader rejects the amount, only a message is shown and nothing is
	 * retried.
	 */
	private void promptForAmount() {
		boolean sendAmountResult;
		if ("账户余额查询".equals(orderType)) {
			sendAmountResult = controller.setAmount("0", "",
					"156",
					WisePadController.TransactionType.INQUIRY,
					new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
		} else {
			sendAmountResult = controller.setAmount(
					orderInfo.getAmountSum(),
					"",
					"156",
					WisePadController.TransactionType.GOODS,
					new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
		}

		if (!sendAmountResult) {
			tvMsg.setText("金额设置失败，请重试");
		}
	}

	/**
	 * Ends both card paths. It attaches emvCard to the order, copies the card fields into a Bundle
	 * under "CardPayData", and picks the next screen by order type: recharge goes to
	 * UploadSignActivity and balance query goes to BalanceQueryActivity.
	 */
	private void gotoPay() {
		orderInfo.setEmvCardInfo(emvCard);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("tratyp", emvCard.getTratyp());
		b.putString("TXAMT", orderInfo.getAmountSum());
		b.putString("trmmodno", emvCard.getTrmmodno());
		b.putString("PERIOD", "");
		b.putString("PAY_TYPE", emvCard.getMediaType());
		b.putString("ENCBATCH", emvCard.getEncBatch());
		b.putString("PAYPWD", emvCard.getPayPwd());
		b.putString("cardNo", "");// 银行卡号
		b.putString("randomNum", emvCard.getEncTrackRandom());
		b.putString("encTrackData", emvCard.getTrack());
		b.putString("RATE_TYPE", orderInfo.getRateType());
		b.putString("DCdata", "");
		b.putString("ICnumber", emvCard.getICnumber());
		intent.putExtra("CardPayData", b);// 卡和密码参数
		// 订单的相关信息
		if ("账户充值".equals(orderType)) {
			intent.setClass(this, UploadSignActivity.class);
		} else if ("账户余额查询".equals(orderType)) {
			intent.setClass(this, BalanceQueryActivity.class);
			// The stored password has the form "pin,random", so splitting keeps the part before
			// the first comma; "AB12,77" becomes "AB12". The Bundle was filled earlier, so its
			// PAYPWD keeps the full comma-joined string, and only emvCard is cut here.
			String[] result = emvCard.getPayPwd().split(",");
			emvCard.setPayPwd(result[0]);
			// Only the balance query path passes the order object on.
			intent.putExtra("orderInfo", orderInfo);
		}
		// The "value" extra is forwarded unchanged from the launching Intent.
		intent.putExtra("value", getIntent().getStringExtra("value"));
		startActivity(intent);
		// Closing this screen keeps back navigation from returning to the reader.
		finish();
	}

	/**
	 * 刷卡器状态监听器
	 * 
	 */
	class MyWisePadControllerListener implements WisePadController.WisePadControllerListener {
		@Override
		public void onBTv2DeviceListRefresh(List<BluetoothDevice> arg0) {
			for (int i = 0; i < arg0.size(); i++)
				System.out.println("蓝牙刷卡器名称................"
						+ arg0.get(i));
			System.out.println();
			// Kept so that a tap at position n in the dialog can connect to arg0.get(n).
			foundDevices = arg0;
			// The adapter is refilled only while the dialog exists. It is cleared first so that
			// repeated refreshes replace the rows instead of adding to them.
			if (arrayAdapter != null) {
				arrayAdapter.clear();
				for (int i = 0; i < arg0.size(); i++) {
					arrayAdapter.add(arg0.get(i).getName());
				}
				arrayAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * 连接成功
		 */
		@Override
		public void onBTv2Connected(BluetoothDevice arg0) {
			tvMsg.setText("连接成功:" + arg0.getAddress());
		}

		@Override
		public void onBTv2Detected() {
			tvMsg.setText("设备断开");
		}

		@Override
		public void onBTv2Disconnected() {
		}

		@Override
		public void onBTv2DeviceNotFound() {
		}

		@Override
		public void onBTv2ScanStopped() {

		}

		@Override
		public void onBTv2ScanTimeout() {

		}

		@Override
		public void onBTv4Connected() {

		}

		@Override
		public void onBTv4DeviceListRefresh(List<BluetoothDevice> arg0) {

		}

		@Override
		public void onBTv4Disconnected() {

		}

		@Override
		public void onBTv4ScanStopped() {

		}

		@Override
		public void onBTv4ScanTimeout() {

		}

		@Override
		public void onBatteryLow(WisePadController.BatteryStatus arg0) {

		}

		@Override
		public void onDevicePlugged() {

		}

		@Override
		public void onDeviceUnplugged() {

		}

		/**
		 * 操作错误
		 */
		@Override
		public void onError(WisePadController.Error arg0) {
			tvMsg.setText("操作错误:" + arg0);
		}

		@Override
		public void onPrinterOperationEnd() {
		}

		@Override
		public void onRequestAdviceProcess(String arg0) {
		}

		/**
		 * 告诉刷卡器已连接到服务器
		 */
		@Override
		public void onRequestCheckServerConnectivity() {
			// Always reports that the server is reachable.
			controller.sendServerConnectivity(true);
		}

		@Override
		public void onRequestClearDisplay() {

		}

		/**
		 * 显示信息
		 */
		@Override
		public void onRequestDisplayText(WisePadController.DisplayText arg0) {

		}

		@Override
		public void onRequestFinalConfirm() {
			// Always approves the final confirmation.
			controller.sendFinalConfirmResult(true);
		}

		/**
		 * 插入交易IC卡
		 */
		@Override
		public void onRequestInsertCard() {
		}

		/**
		 * 解析IC卡TLV数据，保存刷卡信息并返回联机处理结果
		 */
		@Override
		public void onRequestOnlineProcess(String arg0) {
			String content = "向服务器请求数据:\n";
			Hashtable<String, String> decodeData = WisePadController
					.decodeTlv(arg0);
			Object[] keys = decodeData.keySet().toArray();
			// Sorting the tag keys makes the dump list them in a fixed order.
			Arrays.sort(keys);
			for (Object key : keys) {
				String value = decodeData.get(key);
				content += key + ": " + value + "\n";
			}

			// C0 must be at least 12 characters long, because only its first 12 become the
			// terminal model number, as ksn does on the swipe path.
			emvCard.setTrmmodno(decodeData.get("C0").substring(0, 12));
			emvCard.setTrack("0|24|0|" + decodeData.get("C8"));
			emvCard.setPinRandom(decodeData.get("CA"));
			emvCard.setEncBatch(decodeData.get("C2"));
			// Stored in the same "a,b" shape as the PIN path ("epb,randomNumber"), so gotoPay can
			// split both paths alike.
			emvCard.setPayPwd(decodeData.get("99") + "," + decodeData.get("CA"));
			emvCard.setEncTrackRandom(decodeData.get("CA"));
			// "02" marks the chip path, while the swipe path sets "01".
			emvCard.setMediaType("02");
			// A leading zero is prefixed, so a 5f34 value of "01" is stored as "001".
			emvCard.setICnumber("0" + decodeData.get("5f34"));

			// Replies with a fixed result string, and the flow continues in onReturnBatchData,
			// which calls gotoPay.
			controller.sendOnlineProcessResult("8A023030");
		}

		@Override
		public void onRequestPinEntry(WisePadController.PinEntrySource arg0) {

		}

		@Override
		public void onRequestPrinterData(int arg0, boolean arg1) {
		}

		@Override
		public void onRequestReferProcess(String arg0) {

		}

		/**
		 * 默认选择卡上的第一个应用程序
		 */
		@Override
		public void onRequestSelectApplication(ArrayList<String> arg0) {
			// Always takes index 0, the first application in the list.
			controller.selectApplication(0);
		}

		/**
		 * 设置交易金额
		 */
		@Override
		public void onRequestSetAmount() {
			promptForAmount();
		}

		/**
		 * 需要调用WisePadController.sendTerminalTime()
		 */
		@Override
		public void onRequestTerminalTime() {
			// Produces 12 digits, two each for year, month, day, hour (24-hour clock), minute and
			// second.
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			String terminalTime = format.format(calendar.getTime());
			controller.sendTerminalTime(terminalTime);
		}

		@Override
		public void onRequestVerifyID(String arg0) {
			controller.sendVerifyIDResult(true);
		}

		@Override
		public void onReturnAmount(Hashtable<String, String> arg0) {

		}

		@Override
		public void onReturnAmountConfirmResult(boolean arg0) {

		}

		/**
		 * 跳转支付
		 */
		@Override
		public void onReturnBatchData(String arg0) {
			// The chip path leaves the screen here.
			gotoPay();
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean arg0) {
		}

		/**
		 * 启动checkCard后，在此返回results
		 */
		@Override
		public void onReturnCheckCardResult(WisePadController.CheckCardResult arg0,
				Hashtable<String, String> arg1) {
			// Only ICC and MCR move the transaction forward, and every other result just shows a
			// message or nothing.
			if (arg0 == WisePadController.CheckCardResult.NONE) {
				tvMsg.setText("操作超时");
				return;
			}

			else if (arg0 == WisePadController.CheckCardResult.ICC) {
				tvMsg.setText("检测到芯片卡，交易结束前请勿取出！");
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("emvOption", WisePadController.EmvOption.START);
				data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
				// Starts EMV processing, after which the reader's onRequest callbacks set the
				// amount, select an application and run the online process.
				controller.startEmv(data);
			}

			else if (arg0 == WisePadController.CheckCardResult.NOT_ICC) {
				tvMsg.setText("芯片卡已插入");
			}

			else if (arg0 == WisePadController.CheckCardResult.BAD_SWIPE) {
				tvMsg.setText("刷卡不良");
			}

			else if (arg0 == WisePadController.CheckCardResult.MCR) {
				// The swipe path takes its model number from the first 12 characters of ksn, and
				// its track is the fixed prefix followed directly by encTrack2 and encTrack3. PIN
				// entry then starts, and its outcome arrives in onReturnPinEntryResult.
				emvCard.setMediaType("01");
				emvCard.setTrmmodno(arg1.get("ksn").substring(0, 12));
				emvCard.setEncTrackRandom(arg1.get("randomNumber"));
				emvCard.setTrack("0|24|0|" + arg1.get("encTrack2")
						+ arg1.get("encTrack3"));
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("pinEntryTimeout", 120);
				controller.startPinEntry(data);
			}

			else if (arg0 == WisePadController.CheckCardResult.NO_RESPONSE) {
				tvMsg.setText("不正确的操作，请重试");
			}

			else if (arg0 == WisePadController.CheckCardResult.TRACK2_ONLY) {
			}

			else if (arg0 == WisePadController.CheckCardResult.USE_ICC_CARD) {
				tvMsg.setText("请使用芯片卡");
			}

			else if (arg0 == WisePadController.CheckCardResult.TAP_CARD_DETECTED) {
				tvMsg.setText("");
			}
		}

		/**
		 * 获取信息之后，返回状态和信息。
		 */
		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
			String csn = arg0.get("csn");
			// csn must be at least 12 characters long, because its first 12 become the terminal
			// model number.
			emvCard.setTrmmodno(csn.substring(0, 12));
			// Only a binding order leaves for BoundMobilePos, carrying the model number and "L04"
			// as POSTYPE.
			if ("绑定刷卡器".equals(orderType)) {
				Intent intent = new Intent(BBPOSBlueToothActivity.this,
						BoundMobilePos.class);
				intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
				intent.putExtra("POSTYPE", emvCard.getTratyp());
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onReturnDisableInputAmountResult(boolean arg0) {
		}

		@Override
		public void onReturnEmvCardBalance(boolean arg0, String arg1) {

		}

		@Override
		public void onReturnEmvCardDataResult(boolean arg0, String arg1) {

		}

		@Override
		public void onReturnEmvCardNumber(String arg0) {

		}

		@Override
		public void onReturnEmvLoadLog(String[] emvLoadLog) {

		}

		@Override
		public void onReturnEmvTransactionLog(String[] logs) {

		}

		@Override
		public void onReturnEnableInputAmountResult(boolean arg0) {

		}

		@Override
		public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {

		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean arg0) {

		}

		@Override
		public void onReturnMagStripeCardNumber(
				WisePadController.CheckCardResult arg0, String arg1) {

		}

		@Override
		public void onReturnPhoneNumber(
				WisePadController.PhoneEntryResult arg0, String arg1) {
		}

		@Override
		public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult,
				Hashtable<String, String> arg1) {
			// Only ENTERED continues to gotoPay. Bypass, cancel, timeout, key error and no-PIN
			// results only show a message and end the flow.
			if (pinEntryResult == WisePadController.PinEntryResult.ENTERED) {
				// The "epb,randomNumber" pair is split again by gotoPay for balance queries.
				emvCard.setPayPwd(arg1.get("epb") + "," + arg1.get("randomNumber"));
				emvCard.setPinRandom(arg1.get("randomNumber"));
				tvMsg.setText("交易成功，请稍后...");
				gotoPay();
			} else if (pinEntryResult == WisePadController.PinEntryResult.BYPASS) {
				tvMsg.setText("跳过密码");
			} else if (pinEntryResult == WisePadController.PinEntryResult.CANCEL) {
				tvMsg.setText("密码已取消");
			} else if (pinEntryResult == WisePadController.PinEntryResult.TIMEOUT) {
				tvMsg.setText("密码输入超时");
			} else if (pinEntryResult == WisePadController.PinEntryResult.KEY_ERROR) {
				tvMsg.setText("密码加密错误");
			} else if (pinEntryResult == WisePadController.PinEntryResult.NO_PIN) {
				tvMsg.setText("没有密码");
			}
		}

		@Override
		public void onReturnPrinterResult(WisePadController.PrinterResult arg0) {

		}

		@Override
		public void onReturnReadTerminalSettingResult(
				WisePadController.TerminalSettingStatus arg0, String arg1) {

		}

		@Override
		public void onReturnReversalData(String arg0) {

		}

		@Override
		public void onReturnTransactionLog(String arg0) {

		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult arg0) {

		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult sus,
				Hashtable<String, String> hash) {
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(
				WisePadController.TerminalSettingStatus arg0) {

		}

		/**********************************************************************************************
		 * 当“viposBatchExchangeApdu”的方法执行，返回数据将通过这种方法返回和调用完成。
		 **********************************************************************************************/
		@Override
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResults) {
			// Sorting the Integer keys lists results in ascending order, so keys 2, 0, 1 print as
			// 0, 1, 2.
			Object[] keys = apduResults.keySet().toArray();
			Arrays.sort(keys);
			String content = "APDU结果\n";
			for (int i = 0; i < keys.length; i++) {
				content += keys[i] + ": " + apduResults.get(keys[i]) + "\n";
			}
			tvMsg.setText(content);
		}

		@Override
		public void onReturnViposExchangeApduResult(String arg0) {

		}

		/**
		 * 等待刷卡
		 */
		@Override
		public void onWaitingForCard(WisePadController.CheckCardMode arg0) {
			tvMsg.setText("等待刷卡");
		}

		@Override
		public void onReturnStartEmvResult(
				WisePadController.StartEmvResult arg0,
				String arg1) {
		}

		@Override
		public void onAudioDeviceNotFound() {
			tvMsg.setText("未找到设备");
		}

	}
}
