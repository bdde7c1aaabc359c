/*
 * Lists what the player screen may call on its presenter: loading and switching items, transport
 * control, seeking, quality and scaling choices, EPG and hints, and playback of episodes from
 * obretro VOD seasons.
 */
package app.liveplayer;

import com.galbero.nat.obretro.data.entity.ObretroEpisode;
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo;
import com.galbero.nat.obretro.data.entity.ObretroVodSeason;

import app.command.Command;

/**
 * What the player screen asks of its presenter.
 */
public interface LivePlayerPresenter {
  void onCommand(Command command);

  void load(PlayerItem item);

  void playItem(PlayerItem item);

  PlayerItem getItem();

  void retryPlayback();

  void pausePlayback();

  void resumePlayback();

  void playPrevious();

  void playNext();

  void onFinish();

  void playVodEpisode(ObretroVodItemInfo info, ObretroVodSeason season, ObretroEpisode episode);

  /**
   * Position in whole seconds; getDurationSeconds uses the same unit.
   */
  int getCurrentSeconds();

  int getDurationSeconds();

  int getDuration();

  void seekPercent(int percent);

  void showEpg();

  void setPlayMode(int mode);

  void setScaleFitted(boolean fit);

  void selectHighQuality();

  void selectMediumQuality();

  void selectLowQuality();

  void restoreQuality();

  void updatePlayButton();

  void updatePlayState();

  void showHints();
}
