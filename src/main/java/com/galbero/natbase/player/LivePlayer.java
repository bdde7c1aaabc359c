/*
 * Wraps a BradburyPlayer, configuring the library's static settings from a DeviceConfig and
 * opening one stream at a time. Construction applies the config, then sets HTTP headers,
 * certificates, directories and proxy. start destroys any existing player and opens the stored URL
 * with the current play mode. Playback state is static and shared by all instances:
 * sendOnStateChange records the state code and posts it to the shared observable on the main
 * thread, and the state queries read that shared value. The static byte buffers are handed to
 * openStream and read again by decryptRtk.
 */
package com.galbero.natbase.player;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.galbero.sdkhls.BradburyPlayer;

import api.RetrofitFactory;

import model.VideoInfo;
import model.ProxySettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

public class LivePlayer implements IVideoPlayer {

    private static final String VMX_STORE_DIR = "Vmx";
    /**
     * Static buffers passed to openStream on every start and read by decryptRtk; all instances use
     * the same storage.
     */
    public static byte[] playerKeyUrl = new byte[0x8000];
    public static byte[] playerIv = new byte[0x10];
    public static byte[] playerData = new byte[0x7580];
    /**
     * Last recorded state code; being static, events reported for any player change what every
     * instance returns.
     */
    private static AtomicInteger sCurrentState = new AtomicInteger(0);
    /**
     * Listeners are shared by all instances rather than tied to one player object.
     */
    private static VideoPlayerObservable sPlayerObservable = new VideoPlayerObservable();
    /**
     * Moves listener notification onto the main thread regardless of which thread reports a state.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private BradburyPlayer mPlayer = null;
    private final int mCasType;
    private int mPlayMode;
    private boolean mPaused = false;
    private String mCurrentUrl;
    private DeviceConfig mConfig;

    @WorkerThread
    public LivePlayer(@NonNull Context context, String nativeLibDir, String iid, int casType, @Nullable DeviceConfig config, int playMode) {
        mCasType = casType;
        mPlayMode = playMode;
        // The config is applied before any player exists, so its audio-mode step does nothing
        // here; start applies that mode to each new player.
        setDeviceConfig(config);
        setupPlayer(context, nativeLibDir, iid, casType);
    }

    /**
     * Builds the key URL from the first keyUrlLength bytes of playerKeyUrl using the platform
     * default charset, then decrypts dataLength bytes of playerData with playerIv; the static
     * buffers must already hold the data.
     */
    public static int decryptRtk(int dataLength, int keyUrlLength) {
        String url = new String(playerKeyUrl, 0, keyUrlLength);
        return BradburyPlayer.decryptHls(playerData, dataLength, "AES-128-CBC", url, playerIv);
    }

    /**
     * Accepts only a digits-only string equal to 0 or 1; anything else, including null, empty,
     * "-1" or "3", yields 0. Example: "1" gives 1.
     */
    private int getAudioApiLevel() {
        String apiString = mConfig != null ? mConfig.getAudioApi() : null;
        int apiNumber = !TextUtils.isEmpty(apiString) && TextUtils.isDigitsOnly(apiString) ? Integer.parseInt(apiString) : 0;
        if (apiNumber == 1 || apiNumber == 0) {
            return apiNumber;
        }
        return 0;
    }

    /**
     * Same parsing as the audio level, but with 0, 1 and 2 allowed; "5" or a missing config gives
     * 0.
     */
    private int getDebugLevel() {
        String levelString = mConfig != null ? mConfig.getDebugLevel() : null;
        int level = !TextUtils.isEmpty(levelString) && TextUtils.isDigitsOnly(levelString) ? Integer.parseInt(levelString) : 0;
        if (level == 0
                || level == 1
                || level == 2) {
            return level;
        }
        return 0;
    }

    /**
     * Creates a single subfolder under the app's external documents folder when absent and returns
     * its absolute path with a trailing slash appended.
     */
    private String getDocumentsDirectory(@NonNull Context context) {
        File storeDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File vmxDir = new File(storeDir, VMX_STORE_DIR);
        if (!vmxDir.exists()) {
            vmxDir.mkdir();
        }
        return vmxDir.getAbsolutePath() + '/';
    }

    private int getPlayMode() {
        return mPlayMode;
    }

    public static void sendLogString(byte[] bytes) {
        try {
            new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Records only the listed codes, and code 9 is stored as 2; any other code, for example 401 or
     * 10, leaves the stored state unchanged but is still dispatched to listeners below.
     */
    public static void sendOnStateChange(final int state) {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 500:
            case 7:
            case 8: {
                sCurrentState.set(state);
                break;
            }
            case 9: {
                // an unfrozen stream counts as playing again
                sCurrentState.set(2);
                break;
            }
            default: {
                break;
            }
        }
        // Dispatch event to all registered listeners
        sMainHandler.post(() -> {
            // run in main thread
            sPlayerObservable.notifyStateChanged(state);
        });

    }

    /**
     * Does nothing until a player exists, which is why start also sets the output mode itself.
     */
    private void setAudioApi() {
        if(mPlayer != null) {
            mPlayer.setAudioOutputMode(getAudioApiLevel());
        }
    }

    private void setCacheSize() {
    }

    private void setLivePlaybackChunks() {
        if (mConfig != null) {
            Integer playbackChunks = mConfig.getLivePlaybackChunks();
            if (playbackChunks != null) {
                BradburyPlayer.setLivePlaybackChunks(mConfig.getLivePlaybackChunks());
            }
        }
    }

    private void setLogDebug() {
        BradburyPlayer.setDebugLevel(getDebugLevel());
    }

    private void setMaxBitrate(DeviceConfig config) {
        if (config.getMaxBitrate() == 0) {
            return;
        }
        BradburyPlayer.bwMode(0, config.getMaxBitrate(), 0);
    }

    /**
     * A missing config or a value of 0 or less turns throttling off; the call is made either way,
     * so an earlier library setting is overwritten.
     */
    private void setThrottling() {
        BradburyPlayer.setThrottlingEnabled(mConfig != null && mConfig.getThrottlingEnabled() > 0);
    }

    @WorkerThread
    private void setupPlayer(@NonNull Context context, String nativeLibDir, String iid, int casType) {
        final String userAgent = RetrofitFactory.INSTANCE.getUserAgent();
        // setDeviceConfig sets the level only when a config is given; this call also covers a null
        // config, where the level is 0.
        BradburyPlayer.setDebugLevel(getDebugLevel());
        // Headers are cleared first so each construction leaves exactly these two in place instead
        // of adding to ones set for an earlier player.
        BradburyPlayer.clearHttpHeaders();
        BradburyPlayer.addHttpHeader("User-Agent", userAgent);
        // A null iid is sent as an empty header value rather than left out.
        BradburyPlayer.addHttpHeader("iid", iid != null ? iid : "");
        BradburyPlayer.setTimeoutConfig(6, 500);
        BradburyPlayer.initCaCertificate(context.getApplicationContext());
        BradburyPlayer.setNativeDirectory(nativeLibDir);
        BradburyPlayer.setDocumentsDirectory(getDocumentsDirectory(context));
        if (casType == 1) {
            BradburyPlayer.setServiceName("vmx.service.example");
        }
        ProxySettings proxy = BradburyPlayer.getProxySettings(context.getApplicationContext());
        // A proxy is set only with a non-empty host and a port of 0 or more; otherwise an empty
        // host and port 0 are passed, replacing any proxy set earlier.
        if (!TextUtils.isEmpty(proxy.host) && proxy.port > -1) {
            BradburyPlayer.setProxy(proxy.host, proxy.port);
        } else {
            BradburyPlayer.setProxy("", 0);
        }
    }

    public void addToken(String token) {
        BradburyPlayer.setToken(token);
    }

    @Override
    public void addVideoListener(@NonNull IVideoPlayerListener listener) {
        sPlayerObservable.registerObserver(listener);
    }

    @Override
    public boolean canSendStatistic() {
        // Statistics are allowed only while the shared state is 2, the code labelled PLAYING.
        return isPlaying();
    }

    public void changeQuality(int bitrate, int mode) {
        BradburyPlayer.bwMode(0, bitrate, mode);
    }

    @Override
    public void destroy() {
        // Stops, releases and drops the player; with no player it does nothing, so start and stop
        // can both call it freely.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.releasePlayer();
            mPlayer = null;
        }
    }

    @Nullable
    public VideoInfo getBradburyVideoInfo() {
        if(mPlayer != null) {
            return mPlayer.getVideoInfo();
        }
        return null;
    }

    @Nullable
    public String getChangedVideoInfo() {
        if(mPlayer != null) {
            return mPlayer.getChangedVideoInfoJson();
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        if(mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if(mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public int getScaleMode() {
        return BradburyPlayer.getScaleMode();
    }

    @Override
    public int getState() {
        // Reads the shared static state, so it reflects the most recent event for any instance,
        // not only this one.
        return sCurrentState.get();
    }

    @Nullable
    public String getVideoInfo() {
        if(mPlayer != null) {
            return mPlayer.getVideoInfoJson();
        }
        return null;
    }

    @Override
    public boolean isPause() {
        // Code 3 is the one stateToStr labels PAUSED, and 2 the one it labels PLAYING.
        return sCurrentState.get() == 3;
    }

    @Override
    public boolean isPlaying() {
        return sCurrentState.get() == 2;
    }

    public boolean isPlayingOrPause() {
        return isPlaying() || isPause();
    }

    @Override
    public boolean isSeekable() {
        // Needs a live player and a shared state that is neither 0 nor 5.
        return mPlayer != null
                && sCurrentState.get() != 5
                && sCurrentState.get() != 0;
    }

    @Override
    public boolean pause() {
        // togglePause returns the resulting paused flag, and the matching code, 3 when paused and
        // 2 otherwise, is broadcast so isPause, isPlaying and listeners follow the change.
        mPaused = mPlayer != null
                && mPlayer.togglePause();
        sendOnStateChange(mPaused
                ? 3
                : 2);
        return mPaused;
    }

    @Override
    public void removeVideoListener(@NonNull IVideoPlayerListener listener) {
        sPlayerObservable.unregisterObserver(listener);
    }

    public void scaleMode(int newMode) {
        BradburyPlayer.setScaleMode(newMode);
    }

    @Override
    public void seekTo(int msec) {
        if(mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    public void setDeviceConfig(DeviceConfig config) {
        // Copies the config so later changes to the caller's object do not reach this player, then
        // pushes each setting to the library; a null config leaves the previous config and
        // settings untouched.
        if (config != null) {
            mConfig = new DeviceConfig(config);
            setAudioApi();
            setLogDebug();
            setCacheSize();
            setLivePlaybackChunks();
            setThrottling();
        }
    }

    public void setPlayMode(int mode) {
        // Takes effect on the next start, which reads the mode when opening the stream.
        mPlayMode = mode;
    }

    public void setVideoPath(String url) {
        // Only stored; nothing plays until start is called.
        mCurrentUrl = url;
    }

    @Override
    public void start(@IntRange(from = 0) long startPositionMs) {
        // The mode is read before the old player is torn down; teardown happens even with no URL,
        // in which case no new player is created and playback just ends.
        final int currentPlayMode = getPlayMode();
        destroy();
        if (mCurrentUrl != null) {
            mPaused = false;
            mPlayer = new BradburyPlayer();
            // Set on every new player, since the config step may have run when no player existed.
            mPlayer.setAudioOutputMode(getAudioApiLevel());
            // The start position is narrowed to int, and the same static buffer arrays that
            // decryptRtk reads are passed in.
            mPlayer.openStream(
                    mCurrentUrl,
                    (int) startPositionMs,
                    "com/galbero/natbase/player/LivePlayer",
                    playerKeyUrl,
                    playerData,
                    playerIv,
                    mCasType,
                    currentPlayMode);
        }
    }

    /**
     * Formats a code as "[code]: LABEL". Codes 500 to 599 are read as a base plus an offset: 503
     * gives offset 3 and "[503]: ERROR: CODEC_ERROR", while an offset with no case, such as 550,
     * yields just "[550]: ERROR: ". 10500 has its own label, and other unlisted codes end with
     * UNKNOWN_STATUS and the number repeated.
     */
    public String stateToStr(int state) {
        String status;
        String res = "[" + state + "]: ";
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state != 401) {
                            if (state != 402) {
                                if (state != 409) {
                                    if (state != 0xDEAD) {
                                        switch (state) {
                                            case 5:
                                                status = res + "NOISE";
                                                break;
                                            case 6:
                                                status = res + "CAS_ERROR";
                                                break;
                                            case 7:
                                                status = res + "EOS";
                                                break;
                                            case 8:
                                                status = res + "FROZEN";
                                                break;
                                            case 9:
                                                status = res + "UNFROZEN";
                                                break;
                                            case 10:
                                                status = res + "BADNET";
                                                break;
                                            case 11:
                                                status = res + "GOODNET";
                                                break;
                                            default:
                                                if ((state < 500) || (state >= 500 + 100)) {
                                                    if (state == 10500) {
                                                        status = res + "ERROR: FFMPEG_ERR";
                                                    } else {
                                                        status = res + "UNKNOWN_STATUS (" + state + ") ";
                                                    }
                                                } else {
                                                    int errorId = state - 500;
                                                    status = res + "ERROR: ";
                                                    switch (errorId) {
                                                        case 0:
                                                            status = status + "NO_ERROR";
                                                            break;
                                                        case 1:
                                                            status = status + "DOWNLOAD_ERROR";
                                                            break;
                                                        case 2:
                                                            status = status + "HAL_ERROR";
                                                            break;
                                                        case 3:
                                                            status = status + "CODEC_ERROR";
                                                            break;
                                                        case 4:
                                                            status = status + "VDEC_ERROR";
                                                            break;
                                                        case 5:
                                                            status = status + "ADEC_ERROR";
                                                            break;
                                                        case 6:
                                                            status = status + "OPEN_CTX_ERROR";
                                                            break;
                                                        case 7:
                                                            status = status + "STREAM_CTX_ERROR";
                                                            break;
                                                        case 8:
                                                            status = status + "GL_ERROR";
                                                            break;
                                                        case 9:
                                                            status = status + "MASTER_PLAYLIST_ERROR";
                                                            break;
                                                        case 10:
                                                            status = status + "VARIANT_PLAYLIST_ERROR";
                                                            break;
                                                        case 11:
                                                            status = status + "TIMEOUT_ERROR";
                                                            break;
                                                        case 12:
                                                            status = status + "MASSIVE_DROP_ERROR";
                                                            break;
                                                        case 13:
                                                            status = status + "PLAYLIST_LOAD_ERROR";
                                                            break;
                                                        case 10000:
                                                            status = status + "FFMPEG_ERR";
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                break;

                                        }
                                    } else {
                                        // Uses a fixed prefix here instead of the decimal code
                                        // built in res.
                                        status = "[0xDEAD]: UNDEFINED";
                                    }
                                } else {
                                    status = res + "CAS_ERROR_409";
                                }
                            } else {
                                status = res + "CAS_ERROR_402";
                            }
                        } else {
                            status = res + "CAS_ERROR_401";
                        }
                    } else {
                        status = res + "PAUSED";
                    }
                } else {
                    status = res + "PLAYING";
                }
            } else {
                status = res + "STARTING";
            }
        } else {
            // Returns early; every other branch assigns status and reaches the single return at
            // the end.
            return res + "IDLE";
        }
        return status;
    }

    @Override
    public void stop() {
        // Stopping releases the player entirely rather than keeping it for a resume; a later start
        // opens the stream anew.
        destroy();
    }
}
