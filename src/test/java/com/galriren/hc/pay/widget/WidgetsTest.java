package com.galriren.hc.pay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.galriren.hc.pay.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity screen = Robolectric.buildActivity(MenuActivity.class).setup().get();

	/** Draws the view and returns the digits that it drew. */
	private static String drawnDigits(VerifyCodeView view) {
		final StringBuilder drawn = new StringBuilder();
		view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		});
		return drawn.toString();
	}

	@Test
	public void verifyCodeIsWhatWasDrawnAndATapDrawsNewDigits() {
		VerifyCodeView view = new VerifyCodeView(screen);
		String first = drawnDigits(view);
		assertTrue(first.matches("\\d{4}"));
		assertEquals(first, view.getVerifyCode());

		String next = first;
		for (int i = 0; i < 5 && next.equals(first); i++) {
			view.performClick();
			next = drawnDigits(view);
		}
		assertFalse(next.equals(first));
		assertEquals(next, view.getVerifyCode());

		for (int i = 0; i < 1000 && next.charAt(0) != '0'; i++) {
			view.performClick();
			next = drawnDigits(view);
		}
		assertEquals(next, view.getVerifyCode());
	}

	@Test
	public void riseNumberCountsUpToTheNumberThenCallsTheListener() {
		final AtomicInteger ended = new AtomicInteger();
		RiseNumberBase count = new RiseNumberTextView(screen).withNumber(1234.5f).setDuration(1000);
		count.setOnEnd(new RiseNumberTextView.EndListener() {
			@Override
			public void onEndFinish() {
				ended.incrementAndGet();
			}
		});
		count.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		RiseNumberTextView view = (RiseNumberTextView) count;
		assertEquals("1234.50", view.getText().toString());
		assertEquals(1, ended.get());

		view.withNumber(88).setDuration(300).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("88", view.getText().toString());
	}
}
