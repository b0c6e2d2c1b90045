package com.galriren.hc.pay.widget;

/**
 * The with/set methods return the RiseNumberTextView, so configuration calls can be chained before
 * start().
 */
public interface RiseNumberBase {
    /**
     * Sets the floating-point target number of the animation.
     */
    RiseNumberTextView withNumber(float number);

    /**
     * Sets the integer target number of the animation.
     */
    RiseNumberTextView withNumber(int number);

    /**
     * Sets the number of milliseconds for the number of animation
     */
    RiseNumberTextView setDuration(long mduration);

    /**
     * Sets the listener for the animation end event.
     */
    void setOnEnd(RiseNumberTextView.EndListener listener);

    /**
     * start animation
     */
    void start();
}
