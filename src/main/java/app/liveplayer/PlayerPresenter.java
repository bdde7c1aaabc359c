/*
 * Plays one item at a time on a LivePlayer and keeps the view in step with it. load picks a
 * controller by item type in createController, and prepareSession builds a fresh player, after
 * which PlayerReadyCallback notifies the controller. The stream URL comes from the controller
 * through loadUrl, and UrlCallback sets it and starts playback. The player's integer states pass
 * through PlayerStateListener into stateSubject and into view, timer and ticker updates, and seeks
 * wait on stateSubject before controls return. ProgressTicker calls updateProgress each second
 * while it ticks.
 */
package app.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galbero.nat.obretro.data.entity.ObretroEpisode;
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo;
import com.galbero.nat.obretro.data.entity.ObretroVodSeason;
import com.galbero.natbase.data.entity.Channel;
import com.galbero.natbase.data.SessionStore;
import com.galbero.natbase.player.HandlerTimer;
import com.galbero.natbase.player.IVideoPlayerListener;
import com.galbero.natbase.player.LivePlayer;
import com.galbero.natbase.player.LivePlayerQuality;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import playercommand.ItemCommand;
import app.vod.model.VodItemInfo;
import app.vod.model.VodEpisode;
import app.command.Command;
import app.core.AppServicesKt;
import app.core.NetworkUtilsKt;
import model.VideoInfo;
import app.obretro.SeriesPresenter;
import app.obretro.FilmPresenter;
import player.BasePresenter;
import app.rx.SafeSingleObserver;
import app.vod3.VodEpisodePresenter;

public class PlayerPresenter extends BasePresenter implements LivePlayerPresenter {

  /**
   * Maps the player's integer state codes to view, timer and controller updates. held is set only
   * by states 8 and 10. While it is set, state 500 keeps the loading display and the video info
   * timer as they are.
   */
  private class PlayerStateListener implements IVideoPlayerListener {

    private boolean held = false;

    @Override
    public void onStateChanged(int state) {
      // Publishing before the switch lets waitForStart and waitForPlaying see every code,
      // including ones the switch ignores.
      stateSubject.onNext(state);
      PlayerPresenter.this.lastState = state;
      switch (state) {
        case 0:
          this.held = false;
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.hideLoading();
          PlayerPresenter.this.view.showPlayButton();
          PlayerPresenter.this.view.setPlayVisible(false);
          PlayerPresenter.this.videoInfoTimer.stop();
          PlayerPresenter.this.progressTicker.cancelTick();
          break;
        case 1:
          this.held = false;
          // scheduleTick queues nothing while a tick is pending, so states 1 and 2 arriving
          // together still give a single chain of ticks.
          PlayerPresenter.this.progressTicker.scheduleTick();
          // States 1 and 2 rebuild the quality list from the current stream info, and a null
          // result leaves the previous list in place.
          PlayerPresenter.this
              .setQualities(
                  PlayerPresenter.this.buildQualities(PlayerPresenter.this.player.getBradburyVideoInfo()));
          break;
        case 7:
          // Completion stops the controller's updates before reporting onCompleted.
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
            PlayerPresenter.this.currentController.onCompleted();
          }
          PlayerPresenter.this.progressTicker.cancelTick();
          break;
        case 501:
        case 510:
          this.held = false;
          PlayerPresenter.this.view.hideLoading();
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.setPlayVisible(true);
          PlayerPresenter.this.progressTicker.cancelTick();
          break;
        case 2:
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.hideLoading();
          PlayerPresenter.this.view.showPauseButton();
          PlayerPresenter.this.view.setPlayVisible(true);
          // State 2 is the only state that starts the video info timer and reports onPlaying to
          // the controller.
          PlayerPresenter.this.videoInfoTimer.start();
          PlayerPresenter.this.progressTicker.scheduleTick();
          PlayerPresenter.this
              .setQualities(
                  PlayerPresenter.this.buildQualities(PlayerPresenter.this.player.getBradburyVideoInfo()));
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.onPlaying();
          }
          break;
        case 3:
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.hideLoading();
          PlayerPresenter.this.view.showPlayButton();
          PlayerPresenter.this.view.setPlayVisible(false);
          PlayerPresenter.this.videoInfoTimer.stop();
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
          }
          break;
        case 5:
          this.held = false;
          PlayerPresenter.this.view.showControls();
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.setPlayVisible(true);
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
          }
          break;
        case 8:
          this.held = true;
          PlayerPresenter.this.view.showControls();
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.setPlayVisible(true);
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
          }
          break;
        case 9:
        case 11:
          this.held = false;
          PlayerPresenter.this.view.hideLoading();
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.setPlayVisible(true);
          break;
        case 10:
          this.held = true;
          PlayerPresenter.this.view.showControls();
          PlayerPresenter.this.view.showLoading();
          PlayerPresenter.this.view.setPlayVisible(true);
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
          }
          break;
        // States 401 and 409 stop progress work only and leave the view as it was.
        case 401:
        case 409:
          PlayerPresenter.this.progressTicker.cancelTick();
          if (PlayerPresenter.this.currentController != null) {
            PlayerPresenter.this.currentController.stopUpdates();
          }
          break;
        case 500:
          if (!this.held) {
            PlayerPresenter.this.view.hideLoading();
            PlayerPresenter.this.view.showPlayButton();
            PlayerPresenter.this.videoInfoTimer.stop();
          }
          PlayerPresenter.this.progressTicker.cancelTick();
          break;
      }
    }
  }

  /**
   * Handles the URL Single from loadUrl, which both startPlayback and playWithSettings subscribe.
   */
  private final class UrlCallback extends SafeSingleObserver {

    @Override
    public void onError(Throwable error) {
      // Errors, including a null controller or null URL rejected by RxJava, end in the failure
      // view.
      super.onError(error);
      PlayerPresenter.this.view.hideLoading();
      PlayerPresenter.this.view.showFailure();
    }

    @Override
    public void onSuccess(Object result) {
      this.applyUrl((String) result);
    }

    public void applyUrl(String url) {
      // For an empty or null URL, or a player already released, nothing starts and the loading
      // display is left as it is.
      if (!TextUtils.isEmpty(url) && PlayerPresenter.this.player != null) {
        this.setUrl(url);
        this.start();
      }
    }

    private void setUrl(String url) {
      PlayerPresenter.this.player.setVideoPath(url);
    }

    private void start() {
      // Starts at the controller's start position (0 without a controller).
      int position = currentController == null ? 0 : currentController.getStartPosition();
      PlayerPresenter.this.player.start(position);
      if (PlayerPresenter.this.currentController != null) {
        PlayerPresenter.this.currentController.onStarted(position);
      }
    }
  }

  /**
   * Receives prepareSession's result once initPlayer has built the player.
   */
  private final class PlayerReadyCallback extends SafeSingleObserver {

    @Override
    public void onSuccess(Object result) {
      this.applyReady((Boolean) result);
    }

    /**
     * The Boolean is not read, so any success tells the current controller that the new player
     * exists.
     */
    public void applyReady(Boolean ready) {
      if (PlayerPresenter.this.currentController != null) {
        PlayerPresenter.this.currentController.onPlayerReady();
      }
    }
  }

  private static final LivePlayerQuality[] emptyQualities = new LivePlayerQuality[0];
  private static final int[] qualityTypes = new int[] {
      LivePlayerQuality.TYPE_HIGH, LivePlayerQuality.TYPE_MEDIUM, LivePlayerQuality.TYPE_LOW};
  /**
   * On each tick it reads the full video info until a non-null value arrives, then only the
   * changed info.
   */
  private final HandlerTimer.Callback timerCallback = new HandlerTimer.Callback() {
    private boolean initial = true;

    @Override
    public void onTimerTick() {
      String info = null;
      if (initial) {
        if (player != null) {
          info = player.getVideoInfo();
        }
      } else if (player != null) {
        info = player.getChangedVideoInfo();
      }
      // A null read sets initial back to true, so after the player is released the next non-null
      // read asks for full info again.
      initial = info == null;
      if (!TextUtils.isEmpty(info)) {
        info.replace("\n", "");
      }
    }
  };

  /**
   * Null until prepareSession runs initPlayer, and again after releasePlayer; the methods check it
   * before use.
   */
  LivePlayer player;

  public final PlayerView view;

  /**
   * The controller for the item now playing; it supplies the URL, start position, channel and live
   * flag.
   */
  private BasePlayerPresenter currentController;

  private PlayerItem currentItem;
  /**
   * Built and prepared by setItem ahead of time; the next load takes it in preference to the item
   * passed in.
   */
  private BasePlayerPresenter pendingController;
  private LivePlayerQuality currentQuality;
  /**
   * Null until built from the stream's bitrates; load clears it so each stream gets its own list.
   */
  private LivePlayerQuality[] qualities;
  /**
   * Set to LivePlayerQuality.AUTO in initPlayer; restoreQuality returns to it.
   */
  private LivePlayerQuality autoQuality;
  /**
   * Incremented by playWithSettings and reset by startPlayback. isReloading holds only at exactly
   * 1.
   */
  private int reloadCount;

  private String nativeLibDir;
  private HandlerTimer videoInfoTimer;
  private IVideoPlayerListener videoListener;
  final Context context;
  private ProgressTicker progressTicker;
  private Handler handler;
  private int scaleMode;
  private long pendingTime;
  private int lastState;
  /**
   * False while a seek waits for state 2 or 3, and isSeekAllowed then refuses further seeks.
   */
  private boolean controlsEnabled;
  private SessionStore settings;
  /**
   * A PublishSubject, so a waiter sees only the states emitted after it subscribes.
   */
  private Subject<Integer> stateSubject;

  public PlayerPresenter(PlayerView view, Context context) {
    super(view);

    // Main-looper handler for the delayed startPlayback posts from playWithSettings.
    this.handler = new Handler(Looper.getMainLooper());
    this.reloadCount = 0;
    this.progressTicker = new ProgressTicker(this);
    this.pendingTime = 0L;
    this.lastState = -1;
    this.scaleMode = -1;
    this.controlsEnabled = true;
    this.stateSubject = PublishSubject.create();
    this.context = context;
    this.view = view;
    this.settings = AppServicesKt.getProfileStore();
    this.videoListener = new PlayerStateListener();
    this.videoInfoTimer = new HandlerTimer(this.timerCallback);
    // The timer ticks once a second between state 2 and a stop from state 0, state 3, an unheld
    // 500 or onPause.
    this.videoInfoTimer.setPeriod(1L, TimeUnit.SECONDS);
  }

  private void initPlayer(Boolean restart) {
    // Runs from prepareSession's doOnSuccess before PlayerReadyCallback, so each load gets a new
    // player at AUTO quality with the stored scale mode read.
    scaleMode = settings.getScaleMode();
    autoQuality = LivePlayerQuality.AUTO;
    currentQuality = autoQuality;

    Integer playMode = settings.getModeId();
    // No stored mode falls back to 0, the same default load shows in the view.
    int mode = playMode == null ? 0 : playMode;
    // casType 0: the streams are played without the DRM client.
    player = new LivePlayer(context, nativeLibDir, "test", 0, null, mode);
    // Each load builds a new player, so the listener is attached here each time; releasePlayer
    // detaches it.
    player.addVideoListener(videoListener);
  }



  /**
   * Seek waits treat 2 and 3 as started, while waitForPlaying waits for 3 alone.
   */
  private static boolean isStartedState(Integer value) {
    return value == 2 || value == 3;
  }

  private static boolean isPlayingState(Integer value) {
    return value == 3;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Disposing here also fires the doFinally of a pending seek wait, so controls come back and a
    // paused seek resumes.
    clearDisposables();

    if (this.currentController != null) {
      this.currentController.pause();
    }

    this.videoInfoTimer.stop();
    // A finishing view releases the controller and player here; onStop makes the same check.
    if (this.view.isFinishing()) {
      this.onDestroy();
    }
  }

  @Override
  public void pausePlayback() {
    if (this.currentController == null) {
      return;
    }

    this.currentController.pausePlayback();
  }

  @Override
  public void playPrevious() {
    if (this.currentController != null) {
      this.currentController.playPrevious();
      // The controller moves to another item itself, so the presenter copies it back for getItem
      // and showHints.
      this.currentItem = this.currentController.getItem();
    }
  }

  @Override
  public void playNext() {
    if (this.currentController != null) {
      this.currentController.playNext();
      this.currentItem = this.currentController.getItem();
    }
  }

  @Override
  public void onCommand(Command command) {
    if (command instanceof ItemCommand) {
      this.setItem(((ItemCommand) command).getItem());
    }
  }

  private void showControls() {
    setControlsEnabled(true);
  }

  /**
   * Does nothing when inactive. reloadCount is reset so the next playWithSettings counts as the
   * first reload.
   */
  private void startPlayback() {
    if (!isActive()) {
      return;
    }

    this.view.showControls();
    this.subscribeWith(this.loadUrl(), new UrlCallback());
    this.reloadCount = 0;
  }

  @Override
  public void resumePlayback() {
    if (this.currentController == null) {
      return;
    }

    this.currentController.resumePlayback();
  }

  @Override
  public int getCurrentSeconds() {
    // Without a player -1 / 1000 truncates to 0, so this returns 0; with one, 45_250 ms gives 45.
    int position = (this.player == null ? -1 : this.player.getCurrentPosition()) / 1000;
    return position;
  }

  @Override
  public int getDurationSeconds() {
    // -1 marks a stream that cannot seek, unlike getDuration, which gives 0.
    return this.player != null && this.player.isSeekable() ? this.player.getDuration() / 1000 : -1;
  }

  @Override
  public void showEpg() {
    this.view.showEpg(this.getChannel());
  }

  private void setQualities(LivePlayerQuality[] qualities) {
    // A null list, as buildQualities returns without stream info, keeps the old list and leaves
    // the view unchanged.
    if (qualities != null) {
      this.qualities = qualities;
      this.view.setQualityList(this.qualities);
    }

  }

  /**
   * Applies the stored scale mode and chosen quality, then loads at once or defers. Trace:
   * reloadCount 0 becomes 1 and the URL loads now; a second call makes it 2, hides the play button
   * and posts startPlayback after 500 ms, which loads and resets the count to 0.
   */
  public void playWithSettings() {
    this.scaleMode = settings.getScaleMode();
    if (this.player != null) {
      this.player.scaleMode(this.scaleMode);
      if (this.currentQuality != null) {
        this.player.changeQuality(this.currentQuality.getBitrate(), this.currentQuality.getBwMode());
      }
    }
    // Any mode other than 0, including -1, counts as fitted.
    this.view.setScaleFitted(this.scaleMode != 0);
    ++this.reloadCount;
    if (this.isReloading()) {
      this.view.showControls();
      this.subscribeWith(this.loadUrl(), new UrlCallback());
    } else {
      this.view.hideLoading();
      this.view.setPlayVisible(false);
      // Clearing every pending post first makes calls within 500 ms of each other collapse into a
      // single startPlayback.
      this.handler.removeCallbacksAndMessages(null);
      this.handler.postDelayed(this::startPlayback, 500L);
    }
  }

  @Override
  public void setPlayMode(int mode) {
    // A live stream restarts from 0, while other content restarts at its current position after
    // the mode switch.
    boolean isLive = this.currentController != null && this.currentController.isLive();
    int currentPosition = 0;
    if (this.player != null && !isLive) {
      currentPosition = this.player.getCurrentPosition();
    }
    if (this.player != null) {
      this.player.setPlayMode(mode);
      // Only a playing player is stopped and restarted; a paused one is not restarted.
      if (this.player.isPlaying()) {
        this.player.stop();
        this.player.start(currentPosition);
      }
    }
    // The mode is stored even without a player, so the next initPlayer and load use it.
    settings.setModeId(mode);
  }

  private boolean isReloading() {
    return this.reloadCount == 1;
  }

  @Override
  public PlayerItem getItem() {
    return this.currentItem;
  }

  @Override
  public void playItem(PlayerItem item) {
    this.setItem(item);
  }

  public void stopPlayback() {
    if (this.player != null && this.player.isPlaying()) {
      this.player.destroy();
    }
  }

  @Override
  public void selectHighQuality() {
    // Does nothing when there is no type 1 entry, e.g. before qualities are built.
    LivePlayerQuality quality = LivePlayerQuality
        .findByType(this.qualities == null ? emptyQualities : this.qualities, LivePlayerQuality.TYPE_HIGH);
    if (quality != null) {
      this.applyQuality(quality);
    }
  }

  @Override
  public void selectMediumQuality() {
    LivePlayerQuality quality = LivePlayerQuality
        .findByType(this.qualities == null ? emptyQualities : this.qualities, LivePlayerQuality.TYPE_MEDIUM);
    if (quality != null) {
      this.applyQuality(quality);
    }
  }

  @Override
  public void selectLowQuality() {
    LivePlayerQuality quality = LivePlayerQuality
        .findByType(this.qualities == null ? emptyQualities : this.qualities, LivePlayerQuality.TYPE_LOW);
    if (quality != null) {
      this.applyQuality(quality);
    }
  }

  @Override
  public void restoreQuality() {
    this.applyQuality(this.autoQuality);
  }

  private void setItem(PlayerItem item) {
    // A null result from createController also clears any earlier pending controller.
    this.pendingController = this.createController(item);
    if (this.pendingController != null) {
      // prepare runs now while the current controller and player are left untouched, and load
      // later takes this controller.
      this.pendingController.prepare();
    }
  }

  private void applyQuality(LivePlayerQuality quality) {
    LivePlayerQuality previous = this.currentQuality;
    // The choice is recorded even without a player, so playWithSettings can apply it later.
    this.currentQuality = quality;
    // The player is asked to switch only when bitrate or bwMode differs, or there was no previous
    // quality; AUTO to AUTO sends nothing.
    boolean sameBitrate = previous != null && previous.getBitrate() == quality.getBitrate();
    boolean sameMode = previous != null && previous.getBwMode() == quality.getBwMode();
    if (!sameBitrate || !sameMode) {
      if (this.player != null) {
        this.player.changeQuality(quality.getBitrate(), quality.getBwMode());
      }
    }
  }

  @Override
  public void seekPercent(int percent) {
    if (this.player != null && this.player.isSeekable() && !this.isBusy()) {
      // Dividing before multiplying drops anything under 100 ms: a 90_550 ms duration at 50% gives
      // 905 * 50 = 45_250 ms. Nothing happens while isBusy() is true.
      this.seekTo(this.player.getDuration() / 100 * percent, false);
    }
  }

  @Override
  protected void seekRelative(int seconds, boolean autoPlay) {
    // Clamped at 0: at 3_000 ms a 10 s rewind gives -7_000 and seeks to 0. autoPlay false sets
    // seekTo's pause flag.
    int newPosition = this.getPosition() + seconds * 1000;
    this.seekTo(newPosition < 0 ? 0 : newPosition, !autoPlay);
  }

  @Override
  public boolean isSeekAllowed(int progress, int max) {
    // controlsEnabled is false while a seek waits, so further seeks are refused until state 2 or
    // 3.
    return super.isSeekAllowed(progress, max) && this.controlsEnabled;
  }

  /**
   * Controls stay disabled until the player reports state 2 or 3. When pausing, resumePlayback runs
   * after the first state 3. The controller gets whole seconds, e.g. 45_250 ms becomes 45.
   */
  private void seekTo(int position, boolean pause) {
    if (this.player != null && this.player.isSeekable()) {
      this.player.seekTo(position);
      this.setControlsEnabled(false);
      // Both waits subscribe after player.seekTo returns and are cancelled by clearDisposables in
      // onPause or load.
      this.waitForStart();
      if (pause) {
        this.waitForPlaying();
      }

      if (this.currentController != null) {
        this.currentController.onSeek((int) TimeUnit.MILLISECONDS.toSeconds(position));
      }

    }
  }

  // Maps the stream's bitrates onto at most three quality levels, the highest bitrate first.
  private LivePlayerQuality[] buildQualities(VideoInfo profile) {
    int typeOffset = 0;
    if (profile != null) {
      int[] bitrates = profile.bitrates;
      List<Integer> availableBitrates;
      int lastQualityIndex;
      if (bitrates != null) {
        availableBitrates = new ArrayList<>();

        for (int bitrateIndex = 0; bitrateIndex < bitrates.length; ++bitrateIndex) {
          int bitrate = bitrates[bitrateIndex];
          availableBitrates.add(bitrate);
        }

        // Sorted ascending, so index 0 is the lowest bitrate; duplicates stay, and two equal
        // bitrates give two entries.
        Collections.sort(availableBitrates);
        lastQualityIndex = bitrates.length > 3 ? 3 : bitrates.length;
        int effectiveSize = availableBitrates.size() > 3 ? 3 : availableBitrates.size();
        // bitrates.length always equals the list size, so this is always 0 and only the sizes decide
        // the types.
        typeOffset = lastQualityIndex - effectiveSize;
        LivePlayerQuality[] result = new LivePlayerQuality[effectiveSize];
        int bitrateCount = availableBitrates.size();
        if (bitrateCount > 3) {
          result[0] = new LivePlayerQuality(qualityTypes[0], availableBitrates.get(bitrateCount - 1), 1);
          // Over three bitrates keep the highest, a middle one and the lowest: [500, 800, 1500,
          // 2000, 3000] gives 3000, index 5 / 2 + 1 - 1 = 2 so 1500, and 500; with four the middle
          // index is 1.
          result[1] = new LivePlayerQuality(qualityTypes[1], availableBitrates.get(bitrateCount / 2 + bitrateCount % 2 - 1), 1);
          result[2] = new LivePlayerQuality(qualityTypes[2], availableBitrates.get(0), 1);
        } else {
          // Three or fewer fill types from HIGH down with bitrates from the highest down: [500,
          // 1500] gives HIGH 1500 and MEDIUM 500 with no LOW entry, and an empty array gives an
          // empty result.
          for (lastQualityIndex = effectiveSize - 1; lastQualityIndex >= 0; --lastQualityIndex) {
            result[effectiveSize - lastQualityIndex - 1] = new LivePlayerQuality(qualityTypes[effectiveSize - lastQualityIndex + typeOffset - 1],
                    availableBitrates.get(lastQualityIndex), 1);
          }
        }

        return result;
      } else {
        // Without bitrates or stream info the result is null, and updateProgress tries again each
        // tick while qualities stays null.
        return null;
      }
    } else {
      return null;
    }
  }

  private void releasePlayer() {
    if (this.player != null) {
      // The listener is removed before destroy; nulling the field makes the other methods fall
      // back to their defaults and lets onResume rebuild through load.
      this.player.removeVideoListener(this.videoListener);
      this.player.destroy();
      this.player = null;
    }

  }

  private Single<String> loadUrl() {
    // The controller is captured now, so a later load does not change whose URL this fetches.
    // RxJava 2 rejects null, so a null controller or null URL ends in UrlCallback.onError.
    BasePlayerPresenter controller = this.currentController;
    return Single.fromCallable(() -> controller)
        .map(PlayerPresenter::toUrl);
  }

  private int getPosition() {
    return this.player == null ? 0 : this.player.getCurrentPosition();
  }

  public Channel getChannel() {
    return this.currentController != null ? this.currentController.getChannel() : null;
  }

  @Override
  public void setScaleFitted(boolean fit) {
    // Without a player the choice is neither stored nor applied.
    if (this.player != null) {
      settings.setScaleMode(fit ? 1 : 0);
      this.player.scaleMode(fit ? 1 : 0);
    }

  }

  @Override
  public void onStart() {
    if (this.currentController != null) {
      this.currentController.onStart();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    this.view.showControls();
    if (this.currentController != null) {
      // A player released by onDestroy while the controller stays set is rebuilt by loading the
      // current item again.
      if (this.player == null) {
        this.load(this.currentItem);
      } else {
        this.currentController.onResume();
      }
    }
  }

  @Override
  protected boolean isPaused() {
    return this.player != null && this.player.isPause();
  }

  @Override
  public int getDuration() {
    return this.player != null && this.player.isSeekable() ? this.player.getDuration() : 0;
  }

  @Override
  public void updatePlayButton() {
    if (this.player != null) {
      if (this.player.isPlaying()) {
        this.view.showPauseButton();
      } else {
        this.view.showPlayButton();
      }
    }
    if (this.currentController != null) {
      this.currentController.refresh();
    }
  }

  @Override
  public void onFinish() {
    this.view.setCompleted(true);
    this.view.showCompleted();
    if (this.currentController != null) {
      this.currentController.onFinish();
    }

  }

  void updateProgress() {
    if (this.player != null) {
      // Builds the quality list here when states 1 and 2 could not.
      if (this.qualities == null) {
        VideoInfo profile = this.player.getBradburyVideoInfo();
        this.setQualities(this.buildQualities(profile));
      }

      // Live controllers get no progress; onProgress gets every position, but the view only when
      // position and duration are both above 0.
      if (this.currentController != null && !this.currentController.isLive()) {
        long position = this.player.getCurrentPosition();
        long duration = this.player.getDuration();
        this.currentController.onProgress(position);
        if (position > 0 && duration > 0) {
          this.view.setProgress(position, duration);
        }

      }
    }
  }

  private void setControlsEnabled(boolean enabled) {
    this.controlsEnabled = enabled;
    this.view.setControlsEnabled(enabled);
  }

  private Single<Boolean> prepareSession() {
    // The true value goes to initPlayer as restart and then to PlayerReadyCallback.
    return Single.just(true)
        .doOnSuccess(this::initPlayer);
  }

  private void waitForPlaying() {
    // doFinally runs on success and on dispose, so resumePlayback runs even when clearDisposables
    // cancels the wait.
    this.subscribeQuietly(stateSubject
        .filter(PlayerPresenter::isPlayingState)
        .first(3)
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(this::resumePlayback));
  }

  /**
   * doFinally turns controls back on at state 2 or 3, and also when the wait is disposed.
   */
  private void waitForStart() {
    this.subscribeQuietly(this.waitForReady()
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(this::showControls));
  }

  private Single<Integer> waitForReady() {
    return stateSubject
        .filter(PlayerPresenter::isStartedState)
        .first(2);
  }

  public LivePlayer getPlayer() {
    return this.player;
  }

  @Override
  public void load(PlayerItem item) {
    // The old player goes first; the new one is built only when prepareSession is subscribed
    // below.
    this.releasePlayer();

    nativeLibDir = context.getApplicationInfo().nativeLibraryDir;

    this.currentItem = item;
    if (this.currentController != null) {
      // The old controller is stopped and destroyed before its replacement is chosen.
      this.currentController.stopUpdates();
      this.currentController.destroy();
      this.currentController = null;
    }

    // A controller already prepared by setItem wins over the item argument, and currentItem
    // follows it.
    if (this.pendingController != null) {
      this.currentController = this.pendingController;
      this.currentItem = this.currentController.getItem();
      this.pendingController = null;
    } else {
      this.currentController = this.createController(item);
    }

    // An item of unknown type leaves no controller and no player, only the failure view.
    if (this.currentController == null) {
      this.view.hideLoading();
      this.view.showFailure();
    } else {
      this.view.showTitle("");
      this.view.setSubtitle("");
      this.view.setProgress(0L, 0L);

      Integer playMode = settings.getModeId();
      int mode = playMode == null ? 0 : playMode;
      this.view.setPlayMode(mode);
      // Cleared so the new stream's bitrates are used; state 1, state 2 or a progress tick
      // rebuilds it.
      this.qualities = null;
      this.view.hideTitle();
      this.currentController.refresh();
      this.currentController.onLoad();
      // Cancels waits and URL loads left from the last item before the new session starts; a
      // disposed seek wait still runs its doFinally.
      this.clearDisposables();
      this.subscribeWith(prepareSession(), new PlayerReadyCallback());
    }
  }

  /**
   * An unknown type returns null, and load then shows failure. The obretro_vod branch casts the
   * item info to ObretroVodItemInfo.
   */
  protected BasePlayerPresenter createController(PlayerItem item) {
    BasePlayerPresenter controller = null;

    // A null type throws NullPointerException from the string switch.
    switch (item.getType()) {
      case "vod":
        controller = new VodEpisodePresenter(this, item);
        break;
      case "obretro_vod":
        ObretroVodItemInfo info = (ObretroVodItemInfo) item.getInfo();
        if (info.isSerial()) {
          controller = new SeriesPresenter(this, item);
        } else {
          controller = new FilmPresenter(this, item);
        }
        break;
      case "video_link" :
        controller = new NewsPlayerPresenter(this, item);
        break;
      case "channel":
        controller = new MediaPresenter(this, item, AppServicesKt.getDataStore());
        break;
    }

    return controller;
  }

  public boolean areControlsEnabled() {
    return this.controlsEnabled;
  }

  @Override
  public void retryPlayback() {
    // Without a network, or without a controller, the retry is dropped silently.
    if (!NetworkUtilsKt.isNetworkAvailable(context)) {
      return;
    }

    if (this.currentController == null) {
      return;
    }

    this.currentController.retry();
  }

  @Override
  public void onDestroy() {
    // The controller is destroyed but kept, so onResume can reload its item through load.
    if (this.currentController != null) {
      this.currentController.destroy();
    }

    // Switching back to AUTO before release sends changeQuality to the player when another quality
    // was chosen.
    this.applyQuality(LivePlayerQuality.AUTO);
    this.releasePlayer();
  }

  @Override
  public void onStop(boolean changing) {
    if (this.currentController != null) {
      this.currentController.onStop(context);
    }
    if (this.view.isFinishing()) {
      this.onDestroy();
    }
  }

  @Override
  public void showHints() {
    // Both a controller and an item are needed, and the UI state comes from the controller.
    if (this.currentController != null && this.currentItem != null) {
      this.view.showHints(this.currentController.getUiState());
    }

  }

  private static String toUrl(BasePlayerPresenter controller) {
    return controller == null ? null : controller.getUrl();
  }

  public boolean isControlsActive() {
    return this.controlsEnabled;
  }

  @Override
  public void playVodEpisode(ObretroVodItemInfo info, ObretroVodSeason season,
      ObretroEpisode episode) {
    // The episode goes through playItem to setItem, so it is prepared now but plays only at the
    // next load; season and episode are passed as their order numbers.
    this.playItem(PlayerItem.CREATOR.createVodItem(new ObretroVodItemInfo(info.getId(), info.isSerial(), false,
        season.getOrder(), episode.getOrder())));
  }

  public void restoreState(VodItemInfo item, VodEpisode episode) {
    PlayerItem.Creator creator = PlayerItem.CREATOR;
    throw null;
  }

  @Override
  public void onHide() {
    super.onHide();
    // Only the view is disabled; controlsEnabled is left unchanged, so isSeekAllowed is not
    // affected.
    this.view.setControlsEnabled(false);
  }

  @Override
  public void updatePlayState() {
    // State 3 asks the view for its playing look, any other state or no player for its loading
    // look, both with isBusy().
    if (this.player != null && this.player.getState() == 3) {
      this.view.setPlayingState(this.isBusy());
    } else {
      this.view.setLoading(this.isBusy());
    }
  }

  @Override
  public void onShow() {
    super.onShow();
    this.view.setControlsEnabled(true);
  }

}
