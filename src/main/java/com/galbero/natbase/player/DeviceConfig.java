/*
 * Holds per-device playback settings read from JSON by Gson, each field bound to its lowercase key
 * through SerializedName. Field initializers supply defaults for absent keys, since Gson builds
 * the object through the no-argument constructor. The boxed Integer fields stay null when their
 * key is missing, so "not set" can be told apart from zero. The copy constructor takes all
 * thirteen fields through their getters into an independent object, so setter calls on the source
 * afterwards do not reach the copy.
 */
package com.galbero.natbase.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class DeviceConfig {

    @SerializedName("playmode")
    private String playMode;
    @SerializedName("audioapi")
    private String audioApi;
    @SerializedName("debuglevel")
    private String debugLevel;
    @SerializedName("logcat")
    private String logcat = null;
    @SerializedName("logivi")
    private String logIvi = null;
    /**
     * Stored as an int flag; only the exact value 1 reads as true, so 2 or -1 behave as off.
     */
    @SerializedName("sendlog")
    private int sendLog = 0;
    @SerializedName("maxbitrate")
    private int maxBitrate;
    /**
     * Default used when the JSON has no delay key; with no setter, it changes only through JSON or
     * the copy constructor.
     */
    @SerializedName("delay")
    private int delay = 1000;
    @SerializedName("sendloginterval")
    private long sendLogIntervalInSeconds;

    @SerializedName("cachesize")
    @Nullable
    private Integer cacheSize;

    @SerializedName("chunkcount")
    @Nullable
    private Integer chunkCount;

    /**
     * Null when the key is absent; the live player then skips its library call and leaves the
     * current chunk setting in place.
     */
    @SerializedName("liveplaybackchunks")
    @Nullable
    private Integer livePlaybackChunks;

    /**
     * The live player treats any value above 0 as enabled and 0 or below as disabled.
     */
    @SerializedName("throttlingenabled")
    private int mThrottlingEnabled = 0;

    public String getAudioApi() {
        return audioApi;
    }

    @Nullable
    public Integer getCacheSize() {
        return cacheSize;
    }

    @Nullable
    public Integer getChunkCount() {
        return chunkCount;
    }

    public String getDebugLevel() {
        return debugLevel;
    }

    public int getDelay() {
        return delay;
    }

    @Nullable
    public Integer getLivePlaybackChunks() {
        return livePlaybackChunks;
    }

    public String getLogIvi() {
        return logIvi;
    }

    public String getLogcat() {
        return logcat;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public String getPlayMode() {
        return playMode;
    }

    public boolean getSendLog() {
        return sendLog == 1;
    }

    public long getSendLogIntervalInSeconds() {
        return sendLogIntervalInSeconds;
    }

    public int getThrottlingEnabled() {
        return mThrottlingEnabled;
    }

    public void setAudioApi(String audioApi) {
        this.audioApi = audioApi;
    }

    public void setDebugLevel(String debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void setLogIvi(String logIvi) {
        this.logIvi = logIvi;
    }

    public void setLogcat(String logcat) {
        this.logcat = logcat;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setSendLog(int sendLog) {
        this.sendLog = sendLog;
    }

    /**
     * Maps true to 1 and false to 0, the only two values getSendLog distinguishes.
     */
    public void setSendLog(boolean sendLog) {
        this.sendLog = sendLog ? 1 : 0;
    }

    public void setSendLogIntervalInSeconds(long sendLogIntervalInSeconds) {
        this.sendLogIntervalInSeconds = sendLogIntervalInSeconds;
    }

    /**
     * sendLog goes through the boolean getter, so the copy holds only 0 or 1.
     */
    public DeviceConfig(@NonNull DeviceConfig original) {
        this.playMode = original.getPlayMode();
        this.audioApi = original.getAudioApi();
        this.debugLevel = original.getDebugLevel();
        this.logcat = original.getLogcat();
        this.logIvi = original.getLogIvi();
        this.maxBitrate = original.getMaxBitrate();
        this.delay = original.getDelay();
        this.sendLog = original.getSendLog() ? 1 : 0;
        this.sendLogIntervalInSeconds = original.getSendLogIntervalInSeconds();
        this.cacheSize = original.getCacheSize();
        this.chunkCount = original.getChunkCount();
        this.livePlaybackChunks = original.getLivePlaybackChunks();
        this.mThrottlingEnabled = original.getThrottlingEnabled();
    }

    /**
     * Gson uses this constructor, which is why the field defaults above also apply to deserialized
     * objects.
     */
    public DeviceConfig() {
    }

    /**
     * Nullable fields print as the text null, so settings that were never given are visible in the
     * output.
     */
    @Override
    public String toString() {
        return "DeviceConfig{" +
                "playMode='" + playMode + '\'' +
                ", audioApi='" + audioApi + '\'' +
                ", debugLevel='" + debugLevel + '\'' +
                ", maxBitrate=" + maxBitrate + '\'' +
                ", sendLog=" + sendLog + '\'' +
                ", logcat=" + logcat + '\'' +
                ", logIvi=" + logIvi + '\'' +
                ", sendLogIntervalInSeconds=" + sendLogIntervalInSeconds +
                ", cacheSize=" + cacheSize +
                ", chunkCount=" + chunkCount +
                ", livePlaybackChunks=" + livePlaybackChunks +
                ", mThrottlingEnabled=" + mThrottlingEnabled +
                '}';
    }
}
