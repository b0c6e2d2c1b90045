/*
 * Checks the screens and the dialog that show a result. ShowMsgActivity picks its icon from the
 * code and returns to MenuActivity on confirm, while ShowMsg2Activity only closes. ShowMsg's
 * dialog opens MenuActivity from its OK button, and WXEntryActivity finishes as soon as it is set
 * up.
 */
package com.galriren.hc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galriren.hc.pay.widget.ShowMsg;
import com.galriren.hc.pay.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

	/**
	 * Starts a screen with the code and msg extras in the same form that BaseActivity's ResultTask
	 * sends them.
	 */
	private static <T extends BaseActivity> T notice(Class<T> screen, String code, String msg) {
		Intent intent = new Intent().putExtra("code", code).putExtra("msg", msg);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns the resource id that the view's background drawable was created from, which tells
	 * the success icon from the fail one.
	 */
	private static int icon(BaseActivity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showMsgShowsIconByCodeAndConfirmGoesToMenu() {
		// A code other than 000000 gets the fail icon; 000000 gets the success icon.
		ShowMsgActivity fail = notice(ShowMsgActivity.class, "100002", "该手机号已注册");
		assertEquals(R.drawable.iv_fail, icon(fail, R.id.iv_show_msg_code));

		ShowMsgActivity done = notice(ShowMsgActivity.class, "000000", "充值成功");
		assertEquals(R.drawable.iv_success, icon(done, R.id.iv_show_msg_code));
		assertEquals("充值成功", ((TextView) done.findViewById(R.id.tv_show_msg_info)).getText().toString());
		done.findViewById(R.id.btn_show_msg_confirm).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		// Confirm both opens the menu and finishes the notice.
		assertTrue(done.isFinishing());
	}

	@Test
	public void showMsg2ConfirmCloses() {
		ShowMsg2Activity notice = notice(ShowMsg2Activity.class, "000000", "绑定成功");
		assertEquals(R.drawable.iv_success, icon(notice, R.id.iv_show_msg_code_2));
		assertEquals("绑定成功", ((TextView) notice.findViewById(R.id.tv_show_msg_info_2)).getText().toString());
		notice.findViewById(R.id.btn_show_msg_confirm_2).performClick();
		assertTrue(notice.isFinishing());
		// Unlike ShowMsgActivity, no screen is started.
		assertEquals(null, shadowOf(notice).getNextStartedActivity());
	}

	@Test
	public void showMsgDialogOkStartsMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ShowMsg.showMsg("修改成功", menu);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改成功", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button click queued on the main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MenuActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatCallbackOpensAndCloses() {
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		assertTrue(controller.get().isFinishing());
	}
}
