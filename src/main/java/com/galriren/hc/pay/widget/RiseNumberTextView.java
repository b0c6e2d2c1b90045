/*
 * Text view that counts up from 0 to a target number over a set time. Callers chain withNumber and
 * optionally setDuration, may set an end listener, then call start. Each start builds a new
 * ValueAnimator whose frames rewrite the text and whose end calls the listener.
 */
package com.galriren.hc.pay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 
 * @Description 数字从0增长到目标值的文本
 *
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	private float number;
	/**
	 * Set by whichever withNumber overload ran last: true animates whole numbers, false shows two
	 * decimals.
	 */
	private boolean isInt;
	private long duration = 1000;
	private EndListener mEndListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long mduration) {
		duration = mduration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener listener) {
		mEndListener = listener;
	}

	@Override
	public void start() {
		final DecimalFormat format = new DecimalFormat("0.00");
		// withNumber(12) animates whole numbers 0 to 12; withNumber(1234.5f) shows 1234.50 on its
		// last frame.
		ValueAnimator animator = isInt ? ValueAnimator.ofInt(0, (int) number) : ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object value = animation.getAnimatedValue();
				setText(isInt ? value.toString() : format.format(value));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Looked up only when the animation ends, so a listener set after start is still
				// called.
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * 动画结束的监听
	 */
	public interface EndListener {
		void onEndFinish();
	}
}
