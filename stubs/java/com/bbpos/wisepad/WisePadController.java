/*
 * Stand-in for the BBPOS WisePad reader SDK (com.bbpos.wisepad), which no public registry serves.
 * A plain simulated reader: it connects to a bonded Bluetooth device, reads a card and a PIN, and
 * answers the app through its listener on the main thread, posted as the SDK does. Its "encryption"
 * is plain hex. The person's side of the device, presenting a card and typing on the reader's
 * keypad, comes through the static swipeCard, insertCard and typePin, which only runs and tests
 * call.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class WisePadController {

    public enum BatteryStatus { }
    public enum CheckCardMode { SWIPE_OR_INSERT }
    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, TAP_CARD_DETECTED }
    public enum CurrencyCharacter { YUAN }
    public enum DisplayText { }
    public enum EmvOption { START }
    public enum Error { DEVICE_NOT_CONNECTED }
    public enum PhoneEntryResult { }
    public enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN }
    public enum PinEntrySource { KEYPAD }
    public enum PrinterResult { }
    public enum StartEmvResult { }
    public enum TerminalSettingStatus { }
    public enum TransactionResult { }
    public enum TransactionType { GOODS, INQUIRY }

    public interface WisePadControllerListener {
        void onBTv2Connected(BluetoothDevice devName);
        void onBTv2Disconnected();
        void onBTv2DeviceListRefresh(List<BluetoothDevice> deviceList);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onDeviceUnplugged();
        void onDevicePlugged();
        void onRequestCheckServerConnectivity();
        void onRequestSetAmount();
        void onRequestSelectApplication(ArrayList<String> aidList);
        void onRequestOnlineProcess(String tlv);
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> decodeData);
        void onBatteryLow(BatteryStatus batteryStatus);
        void onReturnEncryptDataResult(boolean success, Hashtable<String, String> data);
        void onAudioDeviceNotFound();
        void onReturnAmount(Hashtable<String, String> amount);
        void onReturnReversalData(String tlv);
        void onBTv2ScanStopped();
        void onBTv2ScanTimeout();
        void onBTv2Detected();
        void onBTv2DeviceNotFound();
        void onBTv4Connected();
        void onBTv4DeviceListRefresh(List<BluetoothDevice> deviceList);
        void onBTv4Disconnected();
        void onBTv4ScanStopped();
        void onBTv4ScanTimeout();
        void onRequestDisplayText(DisplayText displayText);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> decodeData);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnAmountConfirmResult(boolean isSuccess);
        void onError(Error errorState);
        void onRequestVerifyID(String reference);
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber);
        void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String cardNumber);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onRequestInsertCard();
        void onRequestFinalConfirm();
        void onReturnDeviceInfo(Hashtable<String, String> decodeData);
        void onReturnPrinterResult(PrinterResult printerResult);
        void onRequestPrinterData(int index, boolean isSuccess);
        void onPrinterOperationEnd();
        void onRequestTerminalTime();
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvCardBalance(boolean success, String balance);
        void onReturnEmvCardDataResult(boolean success, String result);
        void onReturnEmvLoadLog(String[] log);
        void onReturnEmvTransactionLog(String[] log);
        void onReturnBatchData(String tlv);
        void onReturnTransactionLog(String tlv);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String terminalSettingData);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);
        void onReturnViposExchangeApduResult(String apduResponse);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApduResponse);
        void onReturnInjectSessionKeyResult(boolean flag);
        void onReturnStartEmvResult(StartEmvResult flag, String name);
        void onRequestReferProcess(String re);
        void onRequestAdviceProcess(String tlv);
        void onRequestClearDisplay();
    }

    private static WisePadController instance;

    private final Random random = new Random();
    private WisePadControllerListener listener;
    private BluetoothDevice device;
    private int counter;
    private boolean waitingForCard;
    private boolean waitingForKeypadPin;
    private boolean waitingForEmvPin;
    private String chipTrack2;
    private String onlineTlv;

    public static WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController();
        }
        instance.listener = listener;
        return instance;
    }

    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public void scanBTv2(String[] names, int timeout) {
        final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
        for (BluetoothDevice bonded : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            for (String name : names) {
                if (bonded.getName() != null && bonded.getName().startsWith(name)) {
                    found.add(bonded);
                    break;
                }
            }
        }
        post(() -> listener.onBTv2DeviceListRefresh(found));
    }

    public void stopScanBTv2() {
        post(() -> listener.onBTv2ScanStopped());
    }

    public void startBTv2(final BluetoothDevice device) {
        this.device = device;
        waitingForCard = waitingForKeypadPin = waitingForEmvPin = false;
        post(() -> listener.onBTv2Connected(device));
    }

    public void stopBTv2() {
        if (device != null) {
            device = null;
            post(() -> listener.onBTv2Disconnected());
        }
    }

    /** The reader's serial, from its Bluetooth address. */
    private String serial() {
        return device.getAddress().replace(":", "").toUpperCase();
    }

    /** Key serial number: the serial and a counter that each read moves on. */
    private String ksn() {
        return serial() + String.format("%08X", ++counter);
    }

    private String randomNumber() {
        return String.format("%016X", random.nextLong());
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private boolean connected() {
        if (device == null) {
            post(() -> listener.onError(Error.DEVICE_NOT_CONNECTED));
        }
        return device != null;
    }

    public void getDeviceInfo() {
        if (connected()) {
            final Hashtable<String, String> info = new Hashtable<String, String>();
            info.put("csn", serial());
            post(() -> listener.onReturnDeviceInfo(info));
        }
    }

    public void checkCard(Hashtable<String, Object> data) {
        if (connected()) {
            waitingForCard = true;
            final CheckCardMode mode = (CheckCardMode) data.get("checkCardMode");
            post(() -> listener.onWaitingForCard(mode));
        }
    }

    /** The person swipes a magnetic stripe card through the reader. */
    public static void swipeCard(String track2, String track3) {
        instance.swipe(track2, track3);
    }

    /** The person inserts a chip card, whose chip holds track2. */
    public static void insertCard(String track2) {
        instance.insert(track2);
    }

    /** The person types a PIN on the reader's keypad. */
    public static void typePin(String pin) {
        instance.keypadPin(pin);
    }

    private void swipe(String track2, String track3) {
        if (!waitingForCard) {
            return;
        }
        waitingForCard = false;
        final Hashtable<String, String> data = new Hashtable<String, String>();
        if (track2 == null || !track2.contains("=")) {
            post(() -> listener.onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, data));
            return;
        }
        data.put("ksn", ksn());
        data.put("randomNumber", randomNumber());
        data.put("encTrack2", hex(track2));
        data.put("encTrack3", track3 == null ? "" : hex(track3));
        post(() -> listener.onReturnCheckCardResult(CheckCardResult.MCR, data));
    }

    private void insert(String track2) {
        if (!waitingForCard) {
            return;
        }
        waitingForCard = false;
        chipTrack2 = track2;
        post(() -> listener.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>()));
    }

    public void startEmv(Hashtable<String, Object> data) {
        post(() -> listener.onRequestSetAmount());
    }

    public boolean setAmount(String amount, String cashbackAmount, String currencyCode,
            TransactionType transactionType, CurrencyCharacter[] currencyCharacters) {
        try {
            Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        post(() -> listener.onRequestSelectApplication(new ArrayList<String>(Arrays.asList("A000000333010101"))));
        return true;
    }

    public void selectApplication(int index) {
        post(() -> listener.onRequestTerminalTime());
    }

    public void sendTerminalTime(String terminalTime) {
        waitingForEmvPin = true;
        post(() -> listener.onRequestPinEntry(PinEntrySource.KEYPAD));
    }

    public void startPinEntry(Hashtable<String, Object> data) {
        waitingForKeypadPin = true;
    }

    private void keypadPin(String pin) {
        if (waitingForKeypadPin) {
            waitingForKeypadPin = false;
            final Hashtable<String, String> data = new Hashtable<String, String>();
            data.put("epb", hex(pin));
            data.put("randomNumber", randomNumber());
            post(() -> listener.onReturnPinEntryResult(PinEntryResult.ENTERED, data));
        } else {
            sendPinEntryResult(pin);
        }
    }

    /** The PIN from the phone, or from the keypad, ends the chip card's PIN step. */
    public void sendPinEntryResult(String pin) {
        if (!waitingForEmvPin) {
            return;
        }
        waitingForEmvPin = false;
        onlineTlv = tlv("C0", ksn()) + tlv("C8", hex(chipTrack2)) + tlv("CA", randomNumber())
                + tlv("C2", hex(chipTrack2)) + tlv("99", hex(pin)) + tlv("5f34", "01");
        post(() -> listener.onRequestOnlineProcess(onlineTlv));
    }

    public void cancelPinEntry() {
        waitingForKeypadPin = waitingForEmvPin = false;
        post(() -> listener.onReturnPinEntryResult(PinEntryResult.CANCEL, new Hashtable<String, String>()));
    }

    public void sendOnlineProcessResult(String tlv) {
        post(() -> listener.onReturnBatchData(onlineTlv));
    }

    public void sendServerConnectivity(boolean isConnected) {
    }

    public void sendVerifyIDResult(boolean isSuccess) {
    }

    public void sendFinalConfirmResult(boolean isConfirmed) {
    }

    /** One TLV item: the tag as written, a one-byte length, and the value, all hex. */
    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** Tag to value of a TLV string, tags as written (two-byte tags have 0x1F in their first byte). */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> decoded = new Hashtable<String, String>();
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int tagLength = (Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = tlv.substring(i, i + tagLength);
            i += tagLength;
            int length = Integer.parseInt(tlv.substring(i, i + 2), 16) * 2;
            i += 2;
            decoded.put(tag, tlv.substring(i, i + length));
            i += length;
        }
        return decoded;
    }
}
