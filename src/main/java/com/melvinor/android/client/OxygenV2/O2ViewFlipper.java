/*
 * Adds swipe handling to a view flipper: both touch hooks feed a gesture detector, and its fling
 * callback opens the options menu on a long left swipe or goes back on a longer right swipe. Going
 * back means a folder up in the file browser, nothing at the initial-load or session screens, and
 * finishing any other activity. setActivity must be called before any fling, since the listener
 * reads the screen width through the activity.
 */
package com.melvinor.android.client.OxygenV2;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * Subclass of ViewFlipper(android.widget.ViewFlipper) It has different gesture
 * behavior than O2ViewFlipper2.
 */
public class O2ViewFlipper extends ViewFlipper {
    protected GestureDetector gestureDetector = null;
    protected DisplayMetrics screenMetrics = new DisplayMetrics();

    protected FragmentActivity activity;

    public O2ViewFlipper(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new O2SwipeGestureListener());
    }

    public O2ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new O2SwipeGestureListener());
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the detector reports a handled event here, the flipper takes the gesture away from
        // its children.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    public class O2SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;
            activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

            // left or right swipe
            int width = screenMetrics.widthPixels;
            // Both thresholds come from integer division of the width. A width of 1080 pixels
            // gives 270 pixels of travel and 360 pixels per second of speed, and a right swipe
            // needs 1.5 times the travel, 405 pixels.
            float xThreshold = width / 4;
            float velocityThreshold = width / 3;
            // True when horizontal travel exceeds vertical travel. A purely horizontal move
            // divides by zero to infinity and counts as steady, while no movement at all gives NaN
            // and does not.
            boolean isSteadyHandSwipe = Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) > 1;

            if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > xThreshold
                    && Math.abs(velocityX) > velocityThreshold
                    && isSteadyHandSwipe) {
                // open the options menu on a left swipe
                activity.openOptionsMenu();
                handled = true;
            } else if (e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > (1.5 * xThreshold)
                    && Math.abs(velocityX) > velocityThreshold
                    && isSteadyHandSwipe) {
                // go back on a right swipe
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        if (activity instanceof O2FileBrowserActivity) {
                            ((O2FileBrowserActivity) activity).goBack();
                        } else if (activity instanceof O2InitialLoadActivity
                                || activity instanceof O2SessionActivity) {
                            // don't go back if we're at the top
                                // still want to care of the event, so just track
                                // it.
                        } else {
                            activity.finish();
                        }
                    }
                }
                handled = true;
            } else {
                // Any other fling with some horizontal movement is still consumed.
                handled = (Math.abs(e1.getX() - e2.getX()) > 0);
            }

            return handled;
        }
    }
}
