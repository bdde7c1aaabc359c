/*
 * Declares what the presenter can ask of the player screen: loading and play or pause display, the
 * quality list, progress and titles, control enabling, and moves to screens such as EPG, channel
 * info, authorization and purchase. PlayerPresenter checks isFinishing in onPause and onStop to
 * decide whether to release everything.
 */
package app.liveplayer;

import player.BaseView;

import com.galbero.nat.obretro.data.entity.ObretroVodSeason;
import com.galbero.natbase.data.entity.Channel;
import com.galbero.natbase.player.LivePlayerQuality;

import app.command.Command;
import app.vod.model.Season;

public interface PlayerView extends BaseView {
   void setLoading(boolean busy);

   void setQualityList(LivePlayerQuality[] qualities);

   void setPlayVisible(boolean visible);

   void showFailure();

   void close();

   void showException(Throwable error);

   void showPauseButton();

   void showPlayButton();

   void showControls();

   void setScaleFitted(boolean fitted);

   void showAuthorization(Command command);

   void showServiceBuy(Command command);

   void showEpg(Channel channel);

   void showChannelDetails(Channel channel);

   void showChannelInfo(Channel channel);

   void hideTitle();

   void showSeasonInfo(Season season);

   boolean isFinishing();

   void showLoading();

   void hideLoading();

   /**
    * Positions are in milliseconds; the presenter sends 0, 0 on load and otherwise only values
    * above 0.
    */
   void setProgress(long position, long duration);

   void setSubtitle(String subtitle);

   void setControlsEnabled(boolean enabled);

   void setPlayingState(boolean busy);

   void setPlayMode(int mode);

   void showHints(PlayerUiState state);

   void showTitle(String title);

   void applyUiState(PlayerUiState state);

   boolean isLive();

   void showSeason(ObretroVodSeason season);

   void setCompleted(boolean completed);

   void showCompleted();
}
