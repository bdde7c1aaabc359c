/*
 * Holds one child inflated from either a portrait or a landscape layout resource. The resources
 * come from XML attributes or from setters. The constructor reads the attributes and inflates the
 * portrait layout, and the show methods replace the child. Any resource id at or below zero counts
 * as absent: an error is logged and nothing is inflated.
 */
package com.galbero.natbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import ru.nat.penza11.R;

public class OrientationLayout extends FrameLayout {

    /**
     * Both stay 0 when unset, and 0 is treated as invalid.
     */
    private int portraitLayoutRes;
    private int landscapeLayoutRes;

    public OrientationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means no explicit layout, which selects the portrait resource below.
        inflateLayout(-1, attrs, context);
    }

    private void inflateLayout(int layout, AttributeSet attrs, Context context) {
        // The show methods pass null attrs, so resources set before are kept.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrientationLayout);
            if (ta.hasValue(R.styleable.OrientationLayout_layoutPortrait)) {
                setLayoutPortrait(ta.getResourceId(R.styleable.OrientationLayout_layoutPortrait, 0));
            }
            if (ta.hasValue(R.styleable.OrientationLayout_layoutLandscape)) {
                setLayoutLandscape(ta.getResourceId(R.styleable.OrientationLayout_layoutLandscape, 0));
            }
            // Releases the TypedArray after reading, as the framework API requires.
            ta.recycle();
        }

        // The constructor passes -1, which resolves to the portrait resource. If
        // showLandscapeLayout runs with no landscape resource set, 0 is invalid, so it also falls
        // back to portrait.
        final int layoutRes = isInvalidLayoutRes(layout) ? portraitLayoutRes : layout;
        if (isInvalidLayoutRes(layoutRes)) {
            Log.e("11111", " Error layout resource input: " + layoutRes);
            return;
        }

        // Passing this as the parent with attachToRoot false keeps the root's layout_* attributes
        // as FrameLayout params. addView then attaches it.
        final View rootView = LayoutInflater.from(context).inflate(layoutRes, this, false);
        addView(rootView);
    }

    private boolean isInvalidLayoutRes(int layout) {
        return layout <= 0;
    }

    public void showLandscapeLayout() {
        // If both resources are invalid, this leaves the layout empty.
        removeAllViews();
        inflateLayout(landscapeLayoutRes, null, getContext());
    }

    public void showPortraitLayout() {
        removeAllViews();
        inflateLayout(portraitLayoutRes, null, getContext());
    }

    /**
     * The setters only store the id; it takes effect on the next show call.
     */
    public void setLayoutLandscape(@LayoutRes int res) {
        landscapeLayoutRes = res;
    }

    public void setLayoutPortrait(@LayoutRes int res) {
        portraitLayoutRes = res;
    }
}
