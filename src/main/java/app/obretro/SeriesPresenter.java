/*
 * Plays one episode of a series, or its trailer, on top of the shared on-demand loading flow in
 * VodPresenter. When the catalog item arrives, onVodItemLoaded finds the current season and
 * episode from the info's season and episode numbers. It also records the neighbouring episode on
 * each side, which may sit in another season, as the item reports them. Those four neighbour
 * fields drive the previous and next flags in buildPlaybackConfig, the manual switch methods and
 * the automatic advance in onPlaybackEnd. loadSources resolves the same season and episode into an
 * episode id and asks the repository for its sources, or uses the trailer id in trailer mode.
 */
package app.obretro;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.galbero.nat.obretro.data.entity.ObretroEpisode;
import com.galbero.nat.obretro.data.entity.ObretroVodItem;
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo;
import com.galbero.nat.obretro.data.entity.ObretroVodSeason;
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
import io.reactivex.SingleSource;

import kotlin.Pair;

import ru.nat.penza11.R;

public class SeriesPresenter extends VodPresenter {
    private final ObretroVodItemInfo vodItemInfo;
    private final ResourceProvider resources;
    private final ObretroDataSource repository;
    private PlayerPresenter playerHost;
    private PlayerView playerView;

    /**
     * Set in onVodItemLoaded: the first season in trailer mode, otherwise the season at the info's
     * season number. It stays null until the item has loaded.
     */
    private ObretroVodSeason currentSeason;
    /**
     * The neighbour fields are filled only outside trailer mode. Each season and episode pair is
     * written together and is null when the item reports no neighbour on that side.
     */
    private ObretroVodSeason previousSeason;
    private ObretroEpisode previousEpisode;
    private ObretroVodSeason nextSeason;
    private ObretroEpisode nextEpisode;

    /**
     * The info is cast to ObretroVodItemInfo, so an item carrying another info type makes
     * construction throw ClassCastException.
     */
    public SeriesPresenter(PlayerPresenter playerHost, PlayerItem item) {
        super(playerHost, item);
        this.playerHost = playerHost;
        this.vodItemInfo = (ObretroVodItemInfo) item.getInfo();
        this.repository = AppServicesKt.getObretroRepository();
        this.resources = AppServicesKt.getResourceProvider();
        this.playerView = playerHost.view;
    }

    private static ObretroVodSeason seasonAt(int index, ObretroVodItem vodItem) {
        return vodItem.getSeason(index);
    }

    private static ObretroEpisode episodeAt(int index, ObretroVodSeason season) {
        return season.getEpisode(index);
    }

    @Override
    protected void onItemReady(ObretroVodItem obretroVodItem) {
    }

    private SingleSource loadEpisodeSource(String id) {
        return repository.loadSourcesById(id);
    }

    /**
     * Trailer mode loads sources for the item's trailer id. Otherwise the chain resolves season,
     * then episode, then episode id, and loads sources for that id.
     */
    @Override
    protected Single loadSources(ObretroVodItemInfo itemInfo, ObretroVodItem vodItem, String token) {
        if (isTrailer()) {
            return Single.just(vodItem)
                    .map(ObretroVodItem::getTrailerId)
                    .flatMap(this::loadEpisodeSource);
        }
        // The episode number is a boxed value (it is null-checked in onPlaybackEnd), so a null
        // number throws when it is unboxed here.
        int seasonNumber = itemInfo.getSeasonNumber();
        int episodeNumber = itemInfo.getEpisodeNumber();
        return Single.just(vodItem)
                .map(item -> seasonAt(seasonNumber, item))
                .map(season -> episodeAt(episodeNumber, season))
                .map(ObretroEpisode::getId)
                .flatMap(repository::loadSourcesById);
    }

    /**
     * Does nothing when there is no earlier episode, which is also when buildPlaybackConfig
     * reports previous as unavailable.
     */
    @Override
    public void openPreviousEpisode() {
        if (previousSeason != null && previousEpisode != null) {
            playerHost.playVodEpisode(getInfo(), previousSeason, previousEpisode);
        }
    }

    @Override
    public void openNextEpisode() {
        if (nextSeason != null && nextEpisode != null) {
            playerHost.playVodEpisode(getInfo(), nextSeason, nextEpisode);
        }
    }

    /**
     * Advances only for a positive episode number with a known next episode. Trailers never get
     * neighbours in this class, so a trailer always closes the player at the end.
     */
    @Override
    public void onPlaybackEnd() {
        if (currentSeason != null && vodItemInfo.getEpisodeNumber() != null
                && vodItemInfo.getEpisodeNumber() > 0 && nextSeason != null && nextEpisode != null) {
            playerHost.playVodEpisode(vodItemInfo, nextSeason, nextEpisode);
        } else {
            playerView.close();
        }
    }

    /**
     * Both flags are always false in trailer mode. hasPrevious is sent through
     * setPreviousAvailable and hasNext through setNextAvailable.
     */
    @Override
    public PlayerUiState buildPlaybackConfig() {
        boolean hasPrevious = (!isTrailer() && (previousSeason != null && previousEpisode != null));
        boolean hasNext = (!isTrailer() && (nextSeason != null && nextEpisode != null));
        PlayerUiState newState = new PlayerUiState();
        newState.setLoading(true);
        newState.setType(LiveCommonHintView.RecommendedType.SERIAL);
        ChannelSwitcherSettings switcherSettings = new ChannelSwitcherSettings();
        switcherSettings.setVisibility(View.GONE);
        newState.setSwitcherSettings(switcherSettings);
        newState.setFullscreenControls(false);
        newState.setFavoritesEnabled(false);
        newState.setHintsAvailable(true);
        // Picture-in-picture is offered only on Android O and later, when the device reports the
        // feature, and even then only if the pip_enabled resource is true.
        boolean supportedPip = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && App.Companion.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            supportedPip = resources.getBoolean(R.bool.pip_enabled);
        }
        newState.setPipCapable(supportedPip);
        newState.setPreviousAvailable(hasPrevious);
        newState.setNextAvailable(hasNext);
        return newState;
    }

    @Override
    public void onPlaybackPaused() {
        // Before an item has loaded there is no season, so pausing leaves the title shown.
        if (currentSeason != null) {
            playerView.hideTitle();
            playerView.showSeason(currentSeason);
        }
    }

    @Override
    public void applyConfig() {
        playerView.applyUiState(buildPlaybackConfig());
    }

    /**
     * Runs on the main thread from the load chain, after the base class stores the item and shows
     * its title. Outside trailer mode a missing season or episode throws IllegalStateException,
     * which fails the load chain before any sources are requested.
     */
    @Override
    protected void onVodItemLoaded(ObretroVodItem obretroVodItem) {
        super.onVodItemLoaded(obretroVodItem);
        ObretroVodItemInfo info = getInfo();
        if (isTrailer()) {
            playerView.setSubtitle("");
            currentSeason = obretroVodItem.getFirstSeason();
        } else {
            int seasonNumber = info.getSeasonNumber();
            int episodeNumber = info.getEpisodeNumber();
            currentSeason = obretroVodItem.getSeason(seasonNumber);
            ObretroEpisode episode = currentSeason == null ? null : currentSeason.getEpisode(episodeNumber);
            if (episode == null) {
                throw new IllegalStateException("Episode is null");
            }
            // The finder returns a season and episode pair, or null at either end of the series. A
            // null pair clears both fields, so neighbours from an earlier load are not kept.
            Pair previousPair = obretroVodItem.findPreviousEpisodeWithSeason(currentSeason, episode);
            previousSeason = previousPair == null ? null : (ObretroVodSeason) previousPair.getFirst();
            previousEpisode = previousPair == null ? null : (ObretroEpisode) previousPair.getSecond();
            Pair nextPair = obretroVodItem.findNextEpisodeWithSeason(currentSeason, episode);
            nextSeason = nextPair == null ? null : (ObretroVodSeason) nextPair.getFirst();
            nextEpisode = nextPair == null ? null : (ObretroEpisode) nextPair.getSecond();
            // The numbers are format arguments to the caption resource; season 2, episode 5 fills
            // it with 2 and 5.
            String caption = resources.getString(R.string.season_episode_caption, seasonNumber, episodeNumber);
            playerView.setSubtitle(caption);
            // The UI state is rebuilt here because the previous and next flags depend on the
            // neighbours just computed.
            playerView.applyUiState(buildPlaybackConfig());
        }
    }
}
