package com.melvinor.android.client.OxygenV2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;
import android.widget.ViewFlipper;

/**
 * Subclass of ViewFlipper(android.widget.ViewFlipper) This flipper can be
 * associated with an activity by calling setActivity() method.
 */
public class O2ViewFlipper2 extends ViewFlipper {
    protected GestureDetector gestureDetector = null;
    protected DisplayMetrics screenMetrics = new DisplayMetrics();

    protected Activity activity;

    // The down time of the gesture that last went back in the file browser.
    protected long swipeBackDownTime = -1;

    public O2ViewFlipper2(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new O2GestureListener());
    }

    public O2ViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new O2GestureListener());
    }

    /**
     * Until this is set, flings are never consumed and go back to the child views.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    protected void showToast(String msg) {
        Toast.makeText(super.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public class O2GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled = false;

            // A horizontal-to-vertical scroll ratio above 1.5 counts as a fling. For example, 30
            // and 15 give 2.0. A distanceY of 0 gives Infinity and goes to the fling path, but 0/0
            // gives NaN and stays a scroll.
            if (Math.abs(distanceX / distanceY) > 1.5) {
                // is horizontal scroll, take it as a fling
                handled = onFling(e1, e2, distanceX, distanceY);
            } else {
                // no horizontal scroll, give it back to scroll view
                handled = super.onScroll(e1, e2, distanceX, distanceY);
            }

            return handled;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean consumed = false;

            // The velocities are ignored. Only the start and end positions decide, through
            // isSwipeBack.
            if (activity != null) {
                if (!activity.isFinishing()) {
                    if (isSwipeBack(e1, e2)) {
                        if (activity instanceof O2FileBrowserActivity) {
                            // onScroll calls this on every scroll event of a swipe; only the
                            // first one of the swipe goes back a folder.
                            if (e1.getDownTime() != swipeBackDownTime)
                                ((O2FileBrowserActivity) activity).goBack();
                            swipeBackDownTime = e1.getDownTime();

                            // use the swipe-back transition
                            activity.overridePendingTransition(R.animator.enter_from_below,
                                    R.animator.exit_to_left);

                            consumed = true;
                        } else if (activity instanceof O2InitialLoadActivity
                                || activity instanceof O2SessionActivity) {
                            // don't go back if we're at the top
                                // still want to care of the event, so just track
                                // it.
                        } else {
                            activity.finish();

                            // use the swipe-back transition
                            activity.overridePendingTransition(R.animator.enter_from_below,
                                    R.animator.exit_to_left);

                            consumed = true;
                        }
                    }
                }
            }

            return consumed;
        }

        /**
         * It is a swipe back gesture if it goes to the right by more than a
         * small horizontal threshold
         */
        public boolean isSwipeBack(MotionEvent e1, MotionEvent e2) {
            // A fixed 25 pixels, not scaled to the screen. Moving from x 100 to 130 is a swipe
            // back; moving from 100 to 120 is not.
            float deltaXThreshold = 25;
            return e1.getX() < e2.getX() && (Math.abs(e1.getX() - e2.getX()) > deltaXThreshold);
        }
    }
}
