/*
 * Draws four random digits on a gray background and lets a tap replace them with new ones. Each
 * constructor fills the digits, registers the view as its own click listener and builds the paint
 * that onDraw needs. onClick regenerates the digits and invalidates the view, and onDraw both
 * paints them and records them as the code that getVerifyCode returns.
 */
package com.galriren.hc.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VerifyCodeView extends View implements View.OnClickListener {

	/**
	 * In dp, used both as the text size and as the horizontal step between digits.
	 */
	private final int TEXT_SIZE = 18;
	/**
	 * The array length sets how many digits are generated, drawn and joined into the code.
	 */
	private String[] valueArr = new String[] { "0", "0", "0", "0" };
	private String verifyCode = "0000";

	Paint mPaint;
	private Context mContext;

	public VerifyCodeView(Context context) {
		super(context);
		initVerifyCode();
		this.setOnClickListener(this);
		init(context);

	}

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVerifyCode();
		this.setOnClickListener(this);
		init(context);
	}

	public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVerifyCode();
		this.setOnClickListener(this);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setStrokeWidth(4);
		mPaint.setTextSize(dip2px(mContext, TEXT_SIZE));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		// The save and restore pair keeps the translation from carrying over to later drawing on
		// this canvas.
		canvas.save();

		canvas.translate(dip2px(mContext, 9), dip2px(mContext, 9));
		mPaint.setColor(Color.BLUE);
		String sRand = "";
		for (int i = 0; i < valueArr.length; i++) {
			// With center alignment, digit i is centered at 4 + 18i dp plus the 9 dp shift, which
			// gives 13, 31, 49 and 67 dp, all on a baseline 19 dp down.
			canvas.drawText(valueArr[i], dip2px(mContext, 4 + i * TEXT_SIZE),
					dip2px(mContext, 10), mPaint);
			sRand = sRand + valueArr[i];
		}
		// The code is stored while drawing, so getVerifyCode() matches the shown digits only after
		// a draw. Before the first draw it returns "0000".
		saveCode(sRand);
		canvas.restore();

	}

	private void saveCode(String code) {
		// Kept as drawn, leading zeros too: digits "0","4","2","7" give "0427".
		this.verifyCode = code;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	@Override
	public void onClick(View v) {
		// invalidate schedules onDraw, which stores the new digits, so getVerifyCode changes only
		// after that redraw.
		initVerifyCode();
		invalidate();
	}

	private void initVerifyCode() {
		Random random = new Random();
		for (int i = 0; i < valueArr.length; i++) {
			// nextInt(10) gives 0 through 9, so each slot holds exactly one character.
			valueArr[i] = String.valueOf(random.nextInt(10));
		}
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 18 dp at
		// density 1.5 gives 27.5, so 27, and 9 dp at 2.75 gives 25.25, so 25.
		return (int) (dpValue * scale + 0.5f);
	}
}
