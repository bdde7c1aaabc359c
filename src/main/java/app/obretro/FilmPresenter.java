/*
 * Plays a single obretro film, or its trailer, as a VodPresenter. Its loadSources maps the item to
 * its own id or its trailer id and asks the obretro repository for the sources. The UI state it
 * builds shows loading, no channel switcher, no fullscreen controls and no favorites, makes hints
 * available, and enables PiP when the device and a resource allow it. When playback ends it closes
 * the player view. The repository and resources come from app services at construction.
 */
package app.obretro;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.galbero.nat.obretro.data.entity.ObretroVodItem;
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo;
import com.galbero.natbase.App;
import com.galbero.natbase.data.ResourceProvider;
import com.galbero.natbase.ui.view.LiveCommonHintView;

import app.core.AppServicesKt;

import obretro.ObretroDataSource;

import app.liveplayer.ChannelSwitcherSettings;
import app.liveplayer.PlayerItem;
import app.liveplayer.PlayerPresenter;
import app.liveplayer.PlayerUiState;
import app.liveplayer.PlayerView;

import io.reactivex.Single;

import ru.nat.penza11.R;

/**
 * Presenter for a single VOD item. There is no episode navigation, and the hint type is NONE.
 */
public class FilmPresenter extends VodPresenter {
    /**
     * Taken from app-wide services in the constructor, not passed in by the caller.
     */
    private final ObretroDataSource repository;
    private final ResourceProvider resources;
    private final PlayerPresenter playerHost;
    private PlayerView playerView;

    /**
     * The view reference is read once here, so a later change to playerHost.view is not seen by
     * this presenter.
     */
    public FilmPresenter(PlayerPresenter playerHost, PlayerItem item) {
        super(playerHost, item);
        this.playerHost = playerHost;
        this.repository = AppServicesKt.getObretroRepository();
        this.resources = AppServicesKt.getResourceProvider();
        this.playerView = playerHost.view;
    }

    /**
     * In trailer mode the item's trailer id is loaded instead of its own id.
     */
    private String resolveVodId(ObretroVodItem obretroVodItem) {
        if (isTrailer()) {
            return obretroVodItem.getTrailerId();
        } else {
            return obretroVodItem.getId();
        }
    }

    /**
     * info and accessToken are ignored. Only the item and trailer mode decide which sources load.
     */
    @Override
    protected Single loadSources(ObretroVodItemInfo info, ObretroVodItem item, String accessToken) {
        // map runs on subscription, so isTrailer is read when the Single runs, not when it is
        // built.
        return Single.just(item)
                .map(this::resolveVodId)
                .flatMap(repository::loadSourcesById);
    }

    @Override
    public void onPlaybackEnd() {
        // The end of playback closes the view captured in the constructor instead of going through
        // the host's onFinish.
        playerView.close();
    }

    @Override
    public PlayerUiState buildPlaybackConfig() {
        PlayerUiState newState = new PlayerUiState();
        // Loading is set on every build, including each applyConfig call.
        newState.setLoading(true);
        newState.setType(LiveCommonHintView.RecommendedType.NONE);
        ChannelSwitcherSettings switcherSettings = new ChannelSwitcherSettings();
        // Only the switcher is hidden; its toolbar and EPG values stay VISIBLE.
        switcherSettings.setVisibility(View.GONE);
        newState.setSwitcherSettings(switcherSettings);
        newState.setFullscreenControls(false);
        newState.setFavoritesEnabled(false);
        newState.setHintsAvailable(true);
        // Picture-in-picture is reported only on API 26+ devices that have the system feature, and
        // only if the pip_enabled resource allows it.
        boolean supportedPip = false;
        // The SDK check short-circuits first, and pip_enabled is read only when both conditions
        // hold, so PiP defaults to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && App.Companion.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            supportedPip = resources.getBoolean(R.bool.pip_enabled);
        }
        newState.setPipCapable(supportedPip);
        return newState;
    }

    /**
     * Empty, so stopUpdates has no effect for a film.
     */
    @Override
    public void onPlaybackPaused() {
    }

    /**
     * The state is rebuilt on every call, so PiP support is re-evaluated each time.
     */
    @Override
    public void applyConfig() {
        playerView.applyUiState(buildPlaybackConfig());
    }
}
