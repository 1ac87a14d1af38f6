/*
 * Base activity that wraps any layout it is given in a SwipeBackLayout and listens to its drag
 * positions. The activity finishes with no transition when the content reaches the far edge.
 * setDragEdge and setEnableSwipe pass their values to that layout, so they work only after
 * setContentView has created it.
 */
package com.weltarel.videocollage.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * An activity whose content view sits in a SwipeBackLayout: swiped fully off, the activity
 * finishes.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener {

    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        // Inflated against the layout so it gets matching layout params, but not attached. addView
        // then makes it the single child that the layout drags.
        View content = getLayoutInflater().inflate(layoutResID, swipeBackLayout, false);
        swipeBackLayout.addView(content);
        super.setContentView(swipeBackLayout);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        swipeBackLayout.setEnablePullToBack(enableSwipe);
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // fractionScreen reaches 1 only when the drag is clamped at the full width. The exit
        // animation is turned off because the content has already slid away.
        if (fractionScreen >= 1) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
