/*
 * Builds a player hint overlay by inflating a layout into this frame: a tappable fake toolbar
 * area, a player container, a recommendation image with its arrow and text, and an EPG hint with
 * its arrow and text. The setters store state in fields and apply it to the views that currently
 * exist. Each inflation applies that state again, so replacing the layout keeps what was set. Taps
 * on the fake toolbar area go to an optional HintClickListener.
 */
package com.galbero.natbase.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import ru.nat.penza11.R;

public class LiveCommonHintView extends FrameLayout implements View.OnClickListener {

    /**
     * NONE hides the recommendation image, arrow image and arrow text. SERIAL shows the episodes
     * icon. FILM, and NONE while hidden, use the recommend icon.
     */
    public enum RecommendedType {
        NONE,
        FILM,
        SERIAL
    }

    public interface HintClickListener {
        void onHintClick();
    }

    /**
     * The portrait resource is used only when the current configuration is not landscape; see
     * inflateLayout.
     */
    private int portraitLayout = R.layout.view_player_hint_common;
    private int landscapeLayout = R.layout.view_player_hint_common_land;

    private View playerContainer;
    private Toolbar toolbar;
    private ImageView recommendationImage;
    private View recommendationArrowImage;
    private View recommendationArrowText;
    private View epgContainer;
    private View epgArrow;
    private View epgText;

    private boolean toolbarVisible = true;
    private boolean recommendationVisible = true;
    /**
     * Defaults applied at the first inflation: player container visible, film recommendation
     * shown, EPG hidden.
     */
    private int channelSwitcherVisibility = View.VISIBLE;
    private RecommendedType recommendedType = RecommendedType.FILM;
    private boolean epgVisible = false;

    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    private HintClickListener hintClickListener;

    public LiveCommonHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCommonHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, R.layout.view_player_hint_common);
    }

    /**
     * The argument is a fallback only. When the configuration is landscape, the landscape layout
     * wins, so showPortraitLayout on a landscape device still inflates
     * view_player_hint_common_land.
     */
    private void inflateLayout(Context context, int portrait) {
        final int layout = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? landscapeLayout
                : portrait;

        // With a null parent the root's layout_* attributes are dropped, and addView gives it
        // FrameLayout's default MATCH_PARENT params.
        View rootView = LayoutInflater.from(context).inflate(layout, null, false);
        rootView.findViewById(R.id.fake_toolbar_click_area).setOnClickListener(this);
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar_hint);

        addView(rootView);

        // Each of these ids must exist in both layouts, or the apply calls below throw
        // NullPointerException on a null view.
        playerContainer = rootView.findViewById(R.id.player_container);
        this.toolbar = toolbar;
        recommendationImage = rootView.findViewById(R.id.player_hint_recommendation);
        recommendationArrowImage = rootView.findViewById(R.id.img_recommendation_arrow);
        recommendationArrowText = rootView.findViewById(R.id.text_recommendation_arrow);
        epgContainer = rootView.findViewById(R.id.player_hint_epg);
        epgArrow = rootView.findViewById(R.id.img_epg_arrow);
        epgText = rootView.findViewById(R.id.player_hint_epg_text);

        // These run after the lookups so the stored state reaches the new views.
        applyRecommendedType();
        applyChannelSwitcherVisibility();
        applyEpgVisibility();
    }

    private void applyChannelSwitcherVisibility() {
        playerContainer.setVisibility(channelSwitcherVisibility);
    }

    private void applyEpgVisibility() {
        int visibility = epgVisible ? View.VISIBLE : View.GONE;
        epgContainer.setVisibility(visibility);
        epgArrow.setVisibility(visibility);
        epgText.setVisibility(visibility);
    }

    private void applyRecommendedType() {
        int visibility = (recommendedType == RecommendedType.NONE) ? View.GONE : View.VISIBLE;

        recommendationImage.setVisibility(visibility);
        recommendationArrowText.setVisibility(visibility);
        recommendationArrowImage.setVisibility(visibility);
        // The icon is set even when the group is hidden, so switching from NONE to FILM only needs
        // the visibility change.
        recommendationImage.setImageResource(
                (recommendedType == RecommendedType.SERIAL)
                        ? R.drawable.ic_episodes
                        : R.drawable.ic_recommend
        );
    }

    public void showLandscapeLayout() {
        // Clears the old root so only one hint hierarchy is a child. The view fields are then
        // overwritten by the new lookups.
        removeAllViews();
        inflateLayout(getContext(), landscapeLayout);
    }

    public void showPortraitLayout() {
        removeAllViews();
        inflateLayout(getContext(), portraitLayout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fake_toolbar_click_area && hintClickListener != null) {
            hintClickListener.onHintClick();
        }
    }

    /**
     * Takes a raw View visibility constant (VISIBLE, INVISIBLE or GONE) and stores it unchanged
     * for later inflations.
     */
    public void setChannelSwitcherVisibility(int visibility) {
        channelSwitcherVisibility = visibility;
        applyChannelSwitcherVisibility();
    }

    public void setEpgVisible(boolean epgVisible) {
        this.epgVisible = epgVisible;
        applyEpgVisibility();
    }

    public void setHintToolbarClickListener(HintClickListener listener) {
        hintClickListener = listener;
    }

    public void setRecommendedType(RecommendedType type) {
        this.recommendedType = type;
        applyRecommendedType();
    }
}
