/*
 * Inflates a touch-gesture hint with a tap-to-zoom hint and left and right tap-to-scroll
 * containers. One flag shows or hides the scroll hints and moves the zoom hint down by a dimension
 * when they are hidden. Each inflation applies the flag again.
 */
package com.galbero.natbase.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.nat.penza11.R;

public class LiveTouchHintView extends FrameLayout {

    /**
     * Both fields name the same resource, so either show method rebuilds the same hierarchy with
     * the current flag.
     */
    private int defaultLayout = R.layout.view_player_hint_touch;
    private int secondaryLayout = R.layout.view_player_hint_touch;

    private boolean tapToScrollVisible = true;

    private View tapToZoomView;
    private View tapLeftContainer;
    private View tapRightContainer;

    public LiveTouchHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTouchHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, R.layout.view_player_hint_touch);
    }

    private void inflateLayout(Context context, int layout) {
        View rootView = LayoutInflater.from(context).inflate(layout, null, false);
        addView(rootView);

        tapToZoomView = rootView.findViewById(R.id.tap_to_zoom);
        tapLeftContainer = rootView.findViewById(R.id.tap_left_container);
        tapRightContainer = rootView.findViewById(R.id.tap_right_container);

        applyTapToScrollVisibility();
    }

    private void applyTapToScrollVisibility() {
        int vis = tapToScrollVisible ? VISIBLE : GONE;
        tapLeftContainer.setVisibility(vis);
        tapRightContainer.setVisibility(vis);

        // If the scroll hints are visible, the top margin comes from padding_none; if they are
        // hidden, it comes from player_scale_hint_margin_top, which shifts the zoom hint.
        int marginTop = getResources().getDimensionPixelSize(tapToScrollVisible ? R.dimen.padding_none : R.dimen.player_scale_hint_margin_top);
        // The cast needs tap_to_zoom's parent to supply margin params. setLayoutParams is called
        // again so the changed margin triggers a new layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tapToZoomView.getLayoutParams();
        layoutParams.topMargin = marginTop;
        tapToZoomView.setLayoutParams(layoutParams);
    }

    public void showSecondaryLayout() {
        // Drops the previous root before inflating so the view fields refer to the only child.
        removeAllViews();
        inflateLayout(getContext(), secondaryLayout);
    }

    public void showDefaultLayout() {
        removeAllViews();
        inflateLayout(getContext(), defaultLayout);
    }

    public void setTapToScrollVisible(boolean visible) {
        tapToScrollVisible = visible;
        applyTapToScrollVisibility();
    }
}
