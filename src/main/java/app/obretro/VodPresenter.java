/*
 * Base presenter for on-demand playback of a single catalog item; subclasses decide through
 * loadSources how sources are fetched. load runs one Rx chain. It checks whether services are
 * active and requests an access token only if they are. It then fetches the catalog item, shows it
 * on the main thread, records the last service if none is known yet, and asks the subclass for
 * sources, which SourcesObserver stores before starting playback. onPlayRequested and a repeated
 * onStart instead pair the trailer flag with the last service and let ServiceItemObserver decide
 * whether playback may go on or a purchase screen is shown.
 */
package app.obretro;

import android.content.Context;
import android.text.TextUtils;

import com.galbero.nat.obretro.data.entity.ObretroVodItem;
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo;
import com.galbero.nat.obretro.data.entity.Sources;
import com.galbero.nat.obretro.data.entity.Tokens;
import com.galbero.natbase.App;
import com.galbero.natbase.data.SessionStore;
import com.galbero.natbase.data.ServicesApi;
import com.galbero.natbase.data.entity.ServiceItem;
import com.galbero.natbase.data.entity.ServiceItemKt;
import com.galbero.natbase.player.LivePlayer;

import app.core.AppServicesKt;
import app.core.NetworkUtilsKt;
import app.core.Optional;

import obretro.ObretroDataSource;

import app.liveplayer.PlayerItem;
import app.liveplayer.PlayerPresenter;
import app.liveplayer.PlayerView;

import app.rx.LambdaSingleObserver;
import app.rx.SafeSingleObserver;

import app.command.Command;
import playercommand.ItemCommand;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

abstract class VodPresenter extends BasePlayerPresenter {
    private final ServicesApi vodRepository;
    private final SessionStore profileStore;
    private final ObretroDataSource catalog;
    private final ObretroVodItemInfo info;
    private final PlayerItem item;
    private PlayerPresenter playerHost;
    private PlayerView playerView;

    /**
     * Filled by the load chain and the observers. vodItem and accessToken must be set before
     * loadStoredItemSources runs. sources stays null until a playable result arrives, so
     * getPlaybackUrl returns null until then.
     */
    private ServiceItem serviceItem;
    private String accessToken;
    private Sources sources;
    private ObretroVodItem vodItem;

    /**
     * The info is cast to ObretroVodItemInfo, so any other info type makes construction throw
     * ClassCastException.
     */
    VodPresenter(PlayerPresenter playerHost, PlayerItem item) {
        super(playerHost);
        this.playerHost = playerHost;
        this.profileStore = AppServicesKt.getProfileStore();
        this.vodRepository = AppServicesKt.getPlaybackStore();
        this.catalog = AppServicesKt.getObretroRepository();
        this.playerView = this.playerHost.view;
        this.item = item;
        this.info = (ObretroVodItemInfo) item.getInfo();
    }

    /**
     * A non-trailer item looks up the last service, while a trailer yields an empty Maybe.
     * loadItemSources turns that empty result into a NoSuchElementException through toSingle, and
     * wrapLoadError maps it to an empty Optional.
     */
    private Maybe<ServiceItem> getTrailerSource() {
        if (!isTrailer()) {
            return vodRepository.getLastService();
        }
        return Maybe.empty();
    }

    /**
     * A missing last service makes toSingle fail with NoSuchElementException. Every upstream error
     * is mapped to an empty Optional, so a failed lookup does not fail this Single.
     */
    private Single<Optional> loadServiceItem() {
        return vodRepository.getLastService()
                .toSingle()
                .map(VodPresenter::wrapServiceItem)
                .onErrorReturn(VodPresenter::wrapServiceError);
    }

    /**
     * ServiceItemObserver reads the resulting ServiceState. Its item is null when no service was
     * found.
     */
    private Single combineState() {
        return Single.zip(trailerFlag(), loadServiceItem(), this::toServiceState);
    }

    /**
     * An inactive account gets an empty token and skips the token request entirely.
     */
    private Single<String> tokenOrEmpty(boolean activeFlag) {
        if (activeFlag) {
            return fetchAccessToken();
        } else {
            return Single.just("");
        }
    }

    private String trailerUrl() {
        return getSourcesUrl();
    }

    /**
     * Skips the lookup when a service is already known. Otherwise the lookup result, or an empty
     * Optional, is stored into serviceItem as a side effect, and the original item passes through
     * unchanged. A failed lookup therefore does not stop loading.
     */
    private Single<ObretroVodItem> loadItemSources(ObretroVodItem obretroVodItem) {
        if (serviceItem != null) {
            return Single.just(obretroVodItem);
        } else {
            // serviceItem = null
            return getTrailerSource()
                    .toSingle()
                    .map(VodPresenter::wrapLoadedItem)
                    .onErrorReturn(VodPresenter::wrapLoadError)
                    .doOnSuccess(this::storeServiceItem)
                    .map(ignored -> keepItem(obretroVodItem, ignored))
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * The token is stored on the main thread, then the chain moves back to io. requestVodItem does
     * not use the token it receives; loadSources reads it later from the stored field.
     */
    private Single fetchAccessToken() {
        return Single.just(catalog)
                .flatMap(ObretroDataSource::requestAccessToken)
                .map(Tokens::getAccessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::storeAccessToken)
                .observeOn(Schedulers.io());
    }

    /**
     * The order matters. loadStoredItemSources reads the vodItem and accessToken fields, which are
     * set by the earlier steps. The UI update runs on the main thread, and the service lookup and
     * source loading run on io.
     */
    private Single buildLoadChain() {
        return vodRepository.getActiveServices()
                .flatMap(this::tokenOrEmpty)
                .flatMap(this::requestVodItem)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onVodItemLoaded)
                .observeOn(Schedulers.io())
                .doOnSuccess(this::onItemReady)
                .flatMap(this::loadItemSources)
                .flatMap(this::loadStoredItemSources);

    }

    /**
     * Overrides must call super first, because this stores the item that loadStoredItemSources
     * later passes to loadSources.
     */
    protected void onVodItemLoaded(ObretroVodItem obretroVodItem) {
        // show title
        this.vodItem = obretroVodItem;
        playerView.showTitle(obretroVodItem.getTitle());
        // clear subtitle
        playerView.setSubtitle("");
    }

    protected void onItemReady(ObretroVodItem obretroVodItem) {
    }

    /**
     * Null when sources are not loaded yet or their URL is null or empty, so callers get null
     * rather than an empty string.
     */
    private String getSourcesUrl() {
        return sources != null && !TextUtils.isEmpty(sources.getUrl()) ? sources.getUrl() : null;
    }

    protected ObretroVodItemInfo getInfo() {
        return info;
    }

    protected Single<Boolean> trailerFlag() {
        return Single.just(isTrailer());
    }

    /**
     * A repeated start, with the item already loaded, only rechecks service state and resumes
     * playback. The first start runs the full load chain.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (vodItem != null) {
            loadWithState(false);
        } else {
            load();
        }
    }

    @Override
    public void onHostPause() {
        if (playerHost.getPlayer() != null && playerHost.getPlayer().isPlaying()) {
            playerHost.getPlayer().pause();
        }
    }

    /**
     * pause is called again on a paused player, and its boolean result decides what follows. When
     * it returns false and controls are enabled, playback seeks to the host's current second.
     */
    @Override
    public void onHostResume() {
        if (playerHost.getPlayer() != null && playerHost.getPlayer().isPause()) {
            boolean resumePlaying = playerHost.getPlayer().pause();
            boolean playerControlsEnable = playerHost.areControlsEnabled();
            if (!resumePlaying && playerControlsEnable) {
                seek(playerHost.getCurrentSeconds());
            }
        }
    }

    @Override
    public PlayerItem getItem() {
        return item;
    }

    /**
     * Marks the hints as shown, so showFirstRunHints skips them for later items.
     */
    @Override
    public void onItemLeft() {
        profileStore.markObretroHintsShown();
    }

    private static Optional wrapServiceItem(ServiceItem serviceItem) {
        return Optional.Factory.ofNullable(serviceItem);
    }

    private static Optional wrapServiceError(Throwable error) {
        return Optional.Factory.empty();
    }

    private ServiceState toServiceState(Boolean trailer, Optional optional) {
        return new ServiceState(trailer, (ServiceItem) optional.getValue());
    }

    protected boolean isTrailer() {
        return info.isTrailer();
    }

    /**
     * The result goes to SourcesObserver, which keeps playable sources and starts playback, or
     * shows a failure.
     */
    @Override
    public void load() {
        playerHost.subscribe(buildLoadChain(), new SourcesObserver());
    }

    /**
     * Called last in the load chain with the stored item and token; the token is empty when
     * services are inactive. The result must be a Sources object, because SourcesObserver casts
     * it.
     */
    protected abstract Single loadSources(ObretroVodItemInfo info, ObretroVodItem obretroVodItem, String token);

    @Override
    public void onSeek(long msec) {
        isTrailer();
    }

    /**
     * Both modes read the stored sources, so the URL is null until SourcesObserver accepts a
     * playable result.
     */
    @Override
    public String getPlaybackUrl() {
        if (isTrailer()) {
            return trailerUrl();
        } else {
            return getSourcesUrl();
        }
    }

    @Override
    public boolean isLive() {
        return false;
    }

    private static Optional wrapLoadedItem(ServiceItem item) {
        return Optional.Factory.ofNullable(item);
    }

    private static Optional wrapLoadError(Throwable error) {
        return Optional.Factory.empty();
    }

    private void storeServiceItem(Optional optional) {
        this.serviceItem = (ServiceItem) optional.getValue();
    }

    private static ObretroVodItem keepItem(ObretroVodItem obretroVodItem, Optional optional) {
        return obretroVodItem;
    }

    private void storeAccessToken(String token) {
        this.accessToken = token;
    }

    private SingleSource<ObretroVodItem> requestVodItem(String token) {
        return catalog.getVodItem(info.getId());
    }

    private SingleSource loadStoredItemSources(ObretroVodItem obretroVodItem) {
        return loadSources(info, vodItem, accessToken);
    }

    /**
     * Inactive services lead to the authorization screen. Active ones go through the service check
     * in onAccessChecked.
     */
    @Override
    public final void onPlayRequested() {
        playerHost.subscribe(vodRepository.getActiveServices(),
                new LambdaSingleObserver(it -> onAccessChecked((Boolean) it)));
    }

    private Unit onAccessChecked(Boolean activeFlag) {
        if (activeFlag) {
            // When the check passes, the host reloads this item. A purchase screen gets a command
            // for the same item, and failures hide loading and show the exception.
            playerHost.subscribe(combineState(), new ServiceItemObserver(
                    () -> resumeFromHost(), new ItemCommand(item)));
        } else {
            playerView.showAuthorization(new ItemCommand(item));
        }
        return Unit.INSTANCE;
    }


    private void resumeFromHost() {
        playerHost.load(item);
    }

    /**
     * playVideo selects the outcome. On success true calls playWithSettings and false calls
     * resumePlayback. On failure true calls stopPlayback and false calls pausePlayback.
     */
    private void loadWithState(boolean playVideo) {
        playerHost.subscribe(combineState(), new ServiceItemObserver(
                () -> applyLoadingState(playVideo),
                null,
                (Consumer<Throwable>) e -> applyErrorState(playVideo, e)
        ));
    }

    private void applyLoadingState(boolean playVideo) {
        if (playVideo) {
            playerHost.playWithSettings();
        } else {
            playerHost.resumePlayback();
        }
    }

    private void applyErrorState(boolean playVideo, Throwable throwable) {
        if (playVideo) {
            playerHost.stopPlayback();
        } else {
            playerHost.pausePlayback();
        }
    }

    @Override
    public void pause() {
        super.pause();
        playerHost.pausePlayback();
    }

    /**
     * Resumes only when the network is available or the player is playing or paused. The same rule
     * on the pause result as in onHostResume decides whether to seek to the host's current second.
     */
    @Override
    public void onResumeCheck() {
        LivePlayer livePlayer = playerHost.getPlayer();
        if (livePlayer != null) {
            boolean isConnected = NetworkUtilsKt.isNetworkAvailable(App.Companion.getInstance());
            if (isConnected || livePlayer.isPlayingOrPause()) {
                boolean playerControlsEnable = playerHost.areControlsEnabled();
                if (!livePlayer.pause() && playerControlsEnable) {
                    seek(playerHost.getCurrentSeconds());
                }
            }
        }
    }

    /**
     * Hints stay on until onItemLeft marks them shown.
     */
    @Override
    public void showFirstRunHints() {
        if (!profileStore.isObretroHintsShown()) {
            playerView.showHints(buildPlaybackConfig());
        }
    }

    @Override
    public void onHostStop(Context context) {
    }

    /**
     * A trailer counts as playable even with an empty URL; any other item needs a non-empty URL.
     */
    private boolean isPlayable(Sources sources) {
        return isTrailer() || !TextUtils.isEmpty(sources.getUrl());
    }

    /**
     * Decides from a ServiceState whether playback may proceed. onReady runs for a trailer, or
     * when the last service is switched on. Otherwise, including when no service is known, the
     * purchase screen is shown with infoCommand.
     */
    private final class ServiceItemObserver extends SafeSingleObserver {
        private final Runnable onReady;
        private final Consumer errorHandler;
        private final Command infoCommand;

        ServiceItemObserver(Runnable onReady, Command infoCommand) {
            this(onReady, infoCommand, null);
        }

        ServiceItemObserver(Runnable onReady, Command infoCommand, Consumer<Throwable> errorHandler) {
            this.onReady = onReady;
            this.infoCommand = infoCommand;
            this.errorHandler = errorHandler;
        }

        @Override
        public void onSuccess(Object o) {
            ServiceState data = (ServiceState) o;
            // hide loading
            playerView.hideLoading();
            boolean valid = data.trailer;
            ServiceItem item = data.item;
            // This overwrites the shared field, so a later loadItemSources reuses this result
            // instead of looking it up again.
            serviceItem = item;
            if (valid) {
                onReady.run();
            } else {
                if (item != null) {
                    if (ServiceItemKt.isStatusOn(item)) {
                        onReady.run();
                    } else {
                        playerView.showServiceBuy(infoCommand);
                    }
                } else {
                    playerView.showServiceBuy(infoCommand);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            playerView.hideLoading();
            playerView.showException(e);
        }
    }

    private class SourcesObserver extends SafeSingleObserver {

        @Override
        public void onSuccess(Object o) {
            Sources sources = (Sources) o;
            handleSources(sources);
        }

        public void handleSources(Sources sources) {
            if (!isPlayable(sources)) {
                // Routing through onError keeps one failure path: the failure view is shown and
                // loading is hidden.
                onError(new IllegalArgumentException("playback is invalid! Probably, Play url is empty"));
                return;
            }
            // Stored before playback is started, so getPlaybackUrl returns this URL from then on.
            VodPresenter.this.sources = sources;
            playerHost.playWithSettings();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            playerView.showFailure();
            playerView.hideLoading();
        }
    }

    /**
     * Pairs the trailer flag with the last service; item is null when no service was found.
     */
    private final class ServiceState {
        final boolean trailer;
        final ServiceItem item;

        ServiceState(boolean trailer, ServiceItem item) {
            this.trailer = trailer;
            this.item = item;
        }
    }
}
