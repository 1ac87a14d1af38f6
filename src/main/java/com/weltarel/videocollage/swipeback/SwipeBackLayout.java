/*
 * Places its first child at the horizontal offset draggingOffset and moves that child with a
 * ViewDragHelper. Touches reach the helper only while pull-to-back is on. Each position change
 * updates the offset and reports two fractions to the listener. On release the child settles at
 * the full width or back at 0, and computeScroll drives that slide frame by frame.
 */
package com.weltarel.videocollage.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content view that can be dragged off-screen, away from its drag edge. Released past
 * the threshold (or flung, when fling-back is on) it slides fully off, else back.
 */
public class SwipeBackLayout extends ViewGroup {

    /**
     * LEFT is the only value. It matches the rightward drag that the callback clamps and settles.
     */
    public enum DragEdge {
        LEFT
    }

    /**
     * The release threshold, as a share of the layout's width.
     */
    private static final float BACK_FACTOR = 0.5f;

    private final ViewDragHelper viewDragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private boolean enableFlingBack = true;
    private SwipeBackListener swipeBackListener;
    /**
     * The child's last left position from the helper. onLayout reuses it, so a relayout during or
     * after a drag keeps the child where it was moved.
     */
    private int draggingOffset;

    public interface SwipeBackListener {
        /**
         * fractionAnchor is the distance over the release threshold, at most 1; fractionScreen is
         * the distance over the width, exactly 1.0f when the content is fully off.
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0f keeps the helper's normal touch slop.
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    private View getContent() {
        return getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            // The child is measured to exactly the layout's size, so it always covers the layout.
            getContent().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // Shifted right by the drag offset while keeping full width, so the part moved past
            // the right edge is clipped.
            getContent().layout(draggingOffset, 0, draggingOffset + getWidth(), getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While pull-to-back is off, nothing is intercepted and children handle their own touches.
        return enablePullToBack && viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        viewDragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture flowing to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the slide one step. Posting another frame continues it until the
        // helper reports that the slide is done.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content child can be captured, and nothing can be captured while
            // pull-to-back is off.
            return enablePullToBack && child == getContent();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start horizontal drags on this child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Dragged from the left edge, the content moves right, up to the full width.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            draggingOffset = left;
            if (swipeBackListener != null) {
                // Example with a width of 1000: the threshold is 500. At left 250 the fractions
                // are 0.5 and 0.25. At left 800 fractionAnchor is capped at 1 and fractionScreen
                // is 0.8.
                float fractionAnchor = Math.min(1f, left / (getWidth() * BACK_FACTOR));
                float fractionScreen = left / (float) getWidth();
                swipeBackListener.onViewPositionChanged(fractionAnchor, fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // && binds tighter than ||. Passing half the width is enough on its own; a fast
            // rightward fling counts only while fling-back is on. With a width of 1000, a slow
            // release at 400 returns to 0 and a release at 600 slides on to 1000.
            boolean back = draggingOffset >= getWidth() * BACK_FACTOR
                    || enableFlingBack && xvel > viewDragHelper.getMinVelocity();
            // True while motion remains; computeScroll then carries the slide on.
            if (viewDragHelper.settleCapturedViewAt(back ? getWidth() : 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
