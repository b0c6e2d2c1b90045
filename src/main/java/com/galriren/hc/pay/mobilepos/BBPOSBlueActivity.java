/*
 * Drives a Bluetooth card reader through WisePadController for one order passed in the launching
 * intent, either to bind the reader or to read a card for a top-up or a balance query. onCreate
 * loads the order and its shared EmvCardInfo. The connection button opens a scan dialog whose list
 * is filled by the listener's device-list callbacks, and picking an entry starts the Bluetooth
 * link. The operation button either asks for device info or starts card detection, and the reader
 * then calls back into MyWisePadControllerListener, which fills the shared card bean from swipe,
 * chip or PIN results. gotoPay packs that bean into a bundle, opens the next screen chosen by
 * order type and finishes this one.
 */
package com.galriren.hc.pay.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrinterResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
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

public class BBPOSBlueActivity extends BaseActivity implements OnClickListener {
	private Button btnConnection, btnOpt;
	/**
	 * Created once in onCreate. Every reader request goes through it, and its answers arrive later
	 * on the listener rather than as return values.
	 */
	private WisePadController controller;
	/**
	 * Compared against fixed strings in onClick, the device-info callback, promptForAmount and
	 * gotoPay to choose the flow; it is also shown as the button text and the screen title.
	 */
	private String orderType;
	/**
	 * Name filter passed to scanBTv2, so the scan reports only devices matching these entries.
	 */
	protected static final String[] DEVICE_NAMES = { "WisePad", "WP", "MPOS",
			"M360", "M368", "M188" };
	private MyWisePadControllerListener listener;
	/**
	 * Null until the scan dialog is first opened, which is why the device-list callback checks it
	 * before filling it.
	 */
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Latest list from the scan callback. Names are added to the adapter in the same order, so a
	 * list row's position indexes straight into this list.
	 */
	private List<BluetoothDevice> foundDevices;
	private OrderBean orderInfo;
	/**
	 * Accumulates card data across several callbacks; it is the same object held by orderInfo.
	 */
	private EmvCardInfo emvCard;
	private TextView tvMsg,tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_by_bbpos_blue_tooth);
		// The listener must exist before getInstance, because the controller reports every result
		// to it.
		listener = new MyWisePadControllerListener();
		controller = WisePadController.getInstance(this, listener);
		initData();
		initView();

		findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the Bluetooth link when the screen is destroyed.
		controller.stopBTv2();
	}

	private void initData() {
		// Requires an "orderInfo" extra, since its order type is read on the next line.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		orderType = orderInfo.getOrderType();

		// Card info already on the order is reused. Otherwise a new bean gets tratyp "L04", which
		// later makes a swiped card go through PIN entry before gotoPay.
		if (orderInfo.getEmvCardInfo() != null) {
			emvCard = orderInfo.getEmvCardInfo();
		} else {
			emvCard = new EmvCardInfo();
			emvCard.setTratyp("L04");
			orderInfo.setEmvCardInfo(emvCard);
		}

	}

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
		int id = v.getId();
		// The two checks are independent, and a view id can match at most one of them.
		if (id == R.id.pbbbt_btn_connection) {
			connectionOpt();
		}
		if (id == R.id.pbbbt_btn_opt) {

			// Binding asks for device info, which is answered in onReturnDeviceInfo. A top-up or
			// balance query starts card detection, allowing either a swipe or an insert. Any other
			// order type does nothing here.
			if ("绑定刷卡器".equals(orderType)) {
				getDeviceInfo();
			} else if ("账户充值".equals(orderType)
					|| "账户余额查询".equals(orderType)) {

				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("checkCardMode",
						WisePadController.CheckCardMode.SWIPE_OR_INSERT);
				controller.checkCard(data);
			}
		}
	}

	// 获取设备信息执行的方法
	private void getDeviceInfo() {
		controller.getDeviceInfo();
	}

	// 蓝牙连接
	private void connectionOpt() {
		BluetoothAdapter.getDefaultAdapter().getBondedDevices()
				.toArray();
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.bbpos_blue_tooth_dialog);
		dialog.setTitle("蓝牙装置");
		// A fresh adapter replaces the previous one each time the dialog opens, so refreshes from
		// this scan fill only the visible list.
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		ListView lv2 = (ListView) dialog.findViewById(R.id.bbtd_lv2);
		lv2.setAdapter(arrayAdapter);
		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Connects to the device at the clicked row and closes the dialog; success is
				// reported through onBTv2Connected.
				controller
						.startBTv2(foundDevices.get(position));

				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling also stops the running scan, not just the dialog.
						controller.stopScanBTv2();
						dialog.cancel();
					}
				});
		// Not cancelable, so the dialog closes only through a list pick or the cancel button.
		dialog.setCancelable(false);
		dialog.show();

		// The scan starts after the dialog and adapter exist, so the first refresh already has a
		// list to fill.
		controller.scanBTv2(DEVICE_NAMES, 120);
	}

	class MyWisePadControllerListener implements WisePadControllerListener {
		// 连接成功
		@Override
		public void onBTv2Connected(BluetoothDevice devName) {
			// Shows the connected device's address as confirmation.
			tvMsg.setText("连接成功:" + devName.getAddress());
		}

		// 断开连接
		@Override
		public void onBTv2Disconnected() {

		}

		// 刷新扫描到的设备列表
		@Override
		public void onBTv2DeviceListRefresh(List<BluetoothDevice> deviceList) {

			for (int i = 0; i < deviceList.size(); i++) {
				System.out.println("蓝牙刷卡器名称................"
						+ deviceList.get(i));
			}

			// Stores the list first, so a row click right after a refresh indexes the same list
			// that supplied the names.
			foundDevices = deviceList;
			if (arrayAdapter != null) {
				arrayAdapter.clear();
				for (int i = 0; i < deviceList.size(); i++) {
					arrayAdapter.add(deviceList.get(i).getName());
				}
				arrayAdapter.notifyDataSetChanged();
			}
		}

		// 返回卡操作类型
		@Override
		public void onReturnCheckCardResult(
				CheckCardResult checkCardResult,
				Hashtable<String, String> decodeData) {
			// NONE means detection ended without a card. ICC starts the EMV flow, which continues
			// in the amount, application and online-process callbacks. MCR handles a swipe
			// directly. The other results only update the message.
			if (checkCardResult == CheckCardResult.NONE) {
				tvMsg.setText("操作超时");
			} else if (checkCardResult == CheckCardResult.ICC) {
				tvMsg.setText("检测到芯片卡，交易结束前请勿取出！");
				// 如果刷的是IC卡,则进行如下操作
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("emvOption", WisePadController.EmvOption.START);
				data.put("checkCardMode",
						WisePadController.CheckCardMode.SWIPE_OR_INSERT);
				controller.startEmv(data);
			} else if (checkCardResult == CheckCardResult.NOT_ICC) {
				tvMsg.setText("芯片卡已插入");
			} else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
				tvMsg.setText("刷卡不良");
			} else if (checkCardResult == CheckCardResult.MCR) {
				Log.i("BBPOSBlueActivity", "checkCardResult");

				// Media type "01" marks a swipe, while the chip path sets "02". The terminal
				// number is the first 12 characters of the ksn, and the track value is the fixed
				// prefix followed by encrypted track 2 and then track 3.
				emvCard.setMediaType("01");
				emvCard.setTrmmodno(decodeData.get("ksn").substring(0, 12));
				emvCard.setEncTrackRandom(decodeData.get("randomNumber"));
				emvCard.setTrack("0|24|0|" + decodeData.get("encTrack2")
						+ decodeData.get("encTrack3"));
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("pinEntryTimeout", 120);
				//判断交易类型
				if ("L04".equals(emvCard.getTratyp())) {
					controller.startPinEntry(data);
				} else {
					gotoPay();
				}
			} else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
				tvMsg.setText("不正确的操作，请重试");
			} else if (checkCardResult == CheckCardResult.TRACK2_ONLY) {

			} else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
				tvMsg.setText("请使用芯片卡");
			} else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
				tvMsg.setText("");
			}
		}

		@Override
		public void onDeviceUnplugged() {
			
		}

		@Override
		public void onDevicePlugged() {
			
		}

		@Override
		public void onRequestCheckServerConnectivity() {
			// Answers the reader's connectivity request with true.
			controller.sendServerConnectivity(true);
		}

		@Override
		public void onRequestSetAmount() {
			// Sent during the EMV flow; promptForAmount chooses the amount and type from the order
			// type.
			promptForAmount();
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> aidList) {
			// Always picks the first application offered, without asking the user.
			controller.selectApplication(0);
		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			// Builds a dump of every decoded tag, sorted by key, and writes it only to the log.
			String msg = "向服务器请求数据:\n";
			Hashtable<String, String> decodeData = WisePadController
					.decodeTlv(tlv);
			Object[] keys = decodeData.keySet().toArray();
			Arrays.sort(keys);
			for (Object key : keys) {
				String value = decodeData.get(key);
				msg += key + ": " + value + "\n";
			}

			Log.i("BBPOSBlueActivity...", msg);
			// 获取密码Pin CA
			emvCard.setTrmmodno(decodeData.get("C0").substring(0, 12));
			emvCard.setTrack("0|24|0|" + decodeData.get("C8"));
			emvCard.setPinRandom(decodeData.get("CA"));
			emvCard.setEncBatch(decodeData.get("C2"));
			emvCard.setPayPwd(decodeData.get("99"));
			emvCard.setEncTrackRandom(decodeData.get("CA"));
			emvCard.setMediaType("02");
			emvCard.setICnumber("0" + decodeData.get("5f34"));

			// The fixed result string is sent back to the reader. For a chip card the hand-off
			// happens in onReturnBatchData.
			controller.sendOnlineProcessResult("8A023030");
		}

		@Override
		public void onReturnTransactionResult(TransactionResult transactionResult) {
		}

		@Override
		public void onReturnTransactionResult(
				TransactionResult transactionResult,
				Hashtable<String, String> decodeData) {

		}

		@Override
		public void onBatteryLow(BatteryStatus batteryStatus) {
		}

		@Override
		public void onReturnEncryptDataResult(boolean success,
				Hashtable<String, String> data) {
	
		}

		@Override
		public void onAudioDeviceNotFound() {
			tvMsg.setText("未找到设备");
		}

		@Override
		public void onReturnAmount(Hashtable<String, String> amount) {
		}

		@Override
		public void onReturnReversalData(String tlv) {
		}

		@Override
		public void onBTv2ScanStopped() {
		
		}

		@Override
		public void onBTv2ScanTimeout() {
		}

		@Override
		public void onBTv2Detected() {
			tvMsg.setText("设备断开");
		}

		@Override
		public void onBTv2DeviceNotFound() {
		}

		@Override
		public void onBTv4Connected() {
		}

		@Override
		public void onBTv4DeviceListRefresh(List<BluetoothDevice> deviceList) {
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
		public void onRequestDisplayText(DisplayText displayText) {
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean isSuccess) {
		}

		// 输入密码结果
		@Override
		public void onReturnPinEntryResult(PinEntryResult pinEntryResult,
				Hashtable<String, String> decodeData) {
			// Only ENTERED stores the encrypted PIN block and its random value and then moves on.
			// Every other result just updates the message and leaves the screen open.
			if (pinEntryResult == PinEntryResult.ENTERED) {
				emvCard.setPayPwd(decodeData.get("epb"));
				emvCard.setPinRandom(decodeData.get("randomNumber"));
				tvMsg.setText("交易成功，请稍后...");
				Log.i("BBPOSBlueActivity", "pin entered");
				gotoPay();
			} else if (pinEntryResult == PinEntryResult.BYPASS) {
				tvMsg.setText("跳过密码");
			} else if (pinEntryResult == PinEntryResult.CANCEL) {
				tvMsg.setText("密码已取消");
			} else if (pinEntryResult == PinEntryResult.TIMEOUT) {
				tvMsg.setText("密码输入超时");
			} else if (pinEntryResult == PinEntryResult.KEY_ERROR) {
				tvMsg.setText("密码加密错误");
			} else if (pinEntryResult == PinEntryResult.NO_PIN) {
				tvMsg.setText("没有密码");
			}
		}

		@Override
		public void onReturnEnableInputAmountResult(boolean isSuccess) {
		}

		@Override
		public void onReturnDisableInputAmountResult(boolean isSuccess) {
		}

		@Override
		public void onReturnAmountConfirmResult(boolean isSuccess) {
		}

		// 操作错误
		@Override
		public void onError(Error errorState) {
			tvMsg.setText("操作错误:" + errorState);
		}

		@Override
		public void onRequestVerifyID(String reference) {
			controller.sendVerifyIDResult(true);
		}

		@Override
		public void onRequestPinEntry(PinEntrySource pinEntrySource) {
			// Shown when the reader asks for the PIN to be typed on the phone, with a
			// non-cancelable dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BBPOSBlueActivity.this);
			final View view = LayoutInflater.from(BBPOSBlueActivity.this)
					.inflate(R.layout.pin_dialog, null);
			builder.setView(view);
			final Dialog dialog = builder.create();
			dialog.setCancelable(false);
			view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							String pin = ((EditText) view
									.findViewById(R.id.pd_et_pin)).getText()
									.toString();
							// Input shorter than 6 characters is rejected with a toast and the
							// dialog stays open. Anything 6 characters or longer is sent to the
							// reader as typed.
							if (pin.length() < 6) {
								Toast.makeText(BBPOSBlueActivity.this,
										"密码输入不正确,请重新输入", Toast.LENGTH_SHORT)
										.show();
							} else {
								controller.sendPinEntryResult(pin);
								if (dialog != null){
									dialog.cancel();
								}
							}
						}
					});
			view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling tells the reader and also closes this activity.
							controller.cancelPinEntry();
							if (dialog != null) {
								dialog.cancel();
								finish();
							}
						}
					});
			dialog.show();
		}

		@Override
		public void onReturnPhoneNumber(
				PhoneEntryResult phoneEntryResult, String phoneNumber) {
		}

		@Override
		public void onReturnMagStripeCardNumber(
				CheckCardResult checkCardResult, String cardNumber) {
		}

		@Override
		public void onWaitingForCard(CheckCardMode checkCardMode) {
			tvMsg.setText("等待刷卡");
			
		}

		@Override
		public void onRequestInsertCard() {
		
		}

		@Override
		public void onRequestFinalConfirm() {
			controller.sendFinalConfirmResult(true);
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> decodeData) {
			// 绑定刷卡器终端编号
				emvCard.setTrmmodno(decodeData.get("csn").substring(0, 12));
			//判断交易类型
		    if ("绑定刷卡器".equals(orderType)) {
				Intent intent = new Intent(BBPOSBlueActivity.this,
						BoundMobilePos.class);
				// 把绑定刷卡器信息，传递过去
				intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
				intent.putExtra("POSTYPE", emvCard.getTratyp());
				// 开始绑定刷卡器
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onReturnPrinterResult(PrinterResult printerResult) {
		}

		@Override
		public void onRequestPrinterData(int index, boolean isSuccess) {	
		}

		@Override
		public void onPrinterOperationEnd() {
		}

		@Override
		public void onRequestTerminalTime() {
			// Sends the phone's local time as 12 digits, starting with a two-digit year, in the
			// format the reader is given.
			String terminalTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			controller.sendTerminalTime(terminalTime);
		}

		@Override
		public void onReturnEmvCardNumber(String cardNumber) {
			// 返回内置IC卡卡号
		}

		@Override
		public void onReturnEmvCardBalance(boolean success, String balance) {
			// 返回内置IC卡卡里余额
		}

		@Override
		public void onReturnEmvCardDataResult(boolean success, String result) {
			// 读取卡数据结果
		}

		@Override
		public void onReturnEmvLoadLog(String[] log) {
			// 返回IC卡LOA里信息

		}

		@Override
		public void onReturnEmvTransactionLog(String[] log) {
			// 返回IC卡TLOG里信息
		}

		@Override
		public void onReturnBatchData(String tlv) {
		   // Batch data from the reader triggers the same hand-off used by the swipe path.
		   gotoPay();
		}

		@Override
		public void onReturnTransactionLog(String tlv) {
			// 返回内置IC卡清单
		}

		@Override
		public void onReturnReadTerminalSettingResult(
				TerminalSettingStatus terminalSettingStatus,
				String terminalSettingData) {
			// 返回读取的终端配置
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(
				TerminalSettingStatus terminalSettingStatus) {
			// 更新终端配置成功通知
		}

		@Override
		public void onReturnViposExchangeApduResult(String apduResponse) {
			// 与内置IC卡交换APDU返回结果
		}

		@Override
		public void onReturnViposBatchExchangeApduResult(
				Hashtable<Integer, String> batchApduResponse) {
			// Keys are sorted so the responses are listed in ascending index order.
			Object[] keys = batchApduResponse.keySet().toArray();
			Arrays.sort(keys);
			String msg = "APDU结果\n";
			for (int i = 0; i < keys.length; i++) {

				msg += keys[i] + ": " + batchApduResponse.get(keys[i]) + "\n";
			}
			tvMsg.setText(msg);
		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean flag) {
		}

	
		@Override
		public void onReturnStartEmvResult(StartEmvResult flag, String name) {

		}

		@Override
		public void onRequestReferProcess(String re) {
			
		}

		@Override
		public void onRequestAdviceProcess(String tlv) {
			
		}

		@Override
		public void onRequestClearDisplay() {
			
			
		}
	}

	// 输入应付金额
	private void promptForAmount() {
		// A balance query sends amount "0" as an inquiry. Any other order sends the order's amount
		// sum as a goods transaction. A false return shows a retry message.
		boolean result = false;
		if ("账户余额查询".equals(orderType)) {
			result = controller.setAmount("0", "", "156",
					WisePadController.TransactionType.INQUIRY,
					new CurrencyCharacter[] { CurrencyCharacter.YUAN });
		} else {
			// 设置交易类型为货物
			result = controller.setAmount(orderInfo.getAmountSum(), "", "156",
					WisePadController.TransactionType.GOODS,
					new CurrencyCharacter[] { CurrencyCharacter.YUAN });
		}

		if (!result) {
			tvMsg.setText("金额设置失败，请重试");
		}
	}

	// 跳转到支付页面
	private void gotoPay() {
		
		// Reattaches the card bean, then copies its fields into the "CardPayData" bundle. The
		// tratyp is always "X04", and the PERIOD, cardNo and DCdata entries are sent as empty
		// strings.
		orderInfo.setEmvCardInfo(emvCard);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("tratyp", "X04");
		b.putString("TXAMT", orderInfo.getAmountSum());
		b.putString("trmmodno", emvCard.getTrmmodno());
		b.putString("PERIOD", "");
		b.putString("PAY_TYPE", emvCard.getMediaType());
		b.putString("ENCBATCH", emvCard.getEncBatch());
		b.putString("PAYPWD", emvCard.getPayPwd());
		b.putString("cardNo", "");
		b.putString("randomNum", emvCard.getEncTrackRandom());
		b.putString("encTrackData", emvCard.getTrack());
		b.putString("RATE_TYPE", orderInfo.getRateType());
		b.putString("DCdata", "");
		b.putString("ICnumber", emvCard.getICnumber());
		intent.putExtra("CardPayData", b);
		// A top-up goes to signature upload. A balance query goes to BalanceQueryActivity with
		// tratyp set to "X04" first, so the orderInfo extra carries the changed bean.
		if ("账户充值".equals(orderType)) {
			intent.setClass(this, UploadSignActivity.class);
		} else if ("账户余额查询".equals(orderType)) {
			intent.setClass(this, BalanceQueryActivity.class);
			emvCard.setTratyp("X04");
			intent.putExtra("orderInfo", orderInfo);
		}
		// The incoming "value" extra is passed on unchanged to whichever screen opens next.
		intent.putExtra("value", this.getIntent().getStringExtra("value"));
		startActivity(intent);
		finish();
	}
}
