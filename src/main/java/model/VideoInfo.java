/*
 * A plain mutable holder that is filled one setter at a time. Fields that are never set keep the
 * Java defaults: 0 for the numbers and null for the arrays and track maps.
 */
package model;

import android.util.SparseArray;

/**
 * Video info the player reports for the stream it plays: frame size, bandwidths and the bitrates of
 * its variants (BradburyPlayer.getVideoInfo fills it from the native JSON).
 */
public class VideoInfo {
    private int width;
    private int height;
    private int networkBw;
    private int fps;
    private int isVod;
    private int streamBw;
    private int chunkBw;
    private int buffered;
    /**
     * SparseArray is used as a raw type here, so its element type is not checked at compile time.
     */
    private SparseArray audioTracks;
    private SparseArray subtitleTracks;
    public int[] bitrates;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNetworkBw(int networkBw) {
        this.networkBw = networkBw;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setIsVod(int isVod) {
        this.isVod = isVod;
    }

    public void setStreamBw(int streamBw) {
        this.streamBw = streamBw;
    }

    public void setChunkBw(int chunkBw) {
        this.chunkBw = chunkBw;
    }

    public void setBuffered(int buffered) {
        this.buffered = buffered;
    }

    /**
     * Stores the reference it is given, so later changes the caller makes to the SparseArray show
     * through here.
     */
    public void setAudioTracks(SparseArray audioTracks) {
        this.audioTracks = audioTracks;
    }

    public void setSubtitleTracks(SparseArray subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    /**
     * bitrates is public, and this setter keeps the caller's array itself, so writes to that array
     * afterwards change what readers of bitrates see.
     */
    public void setBitrates(int[] bitrates) {
        this.bitrates = bitrates;
    }
}
