/*
 * Keeps one Stream per handle, numbered by a static counter. start fetches the master playlist,
 * collects each variant's BANDWIDTH, follows the first variant URI and adds up its #EXTINF seconds
 * into a millisecond duration when #EXT-X-ENDLIST marks VOD; a live stream keeps a duration of 0.
 * State changes reach the callback class by reflection on its static sendOnStateChange(int).
 * Position is a stored base plus the uptime elapsed since resumedAt, so it moves only as
 * Robolectric's clock advances.
 */
package com.galbero.sdkhls;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the native HLS player (libhlssdk2 with FFmpeg) behind BradburyPlayer's native methods.
 * It decodes nothing: start opens the url's HLS playlists through the JVM proxy, reports state 1,
 * then 2 (or 501 when the playlist cannot be read) to the class named by stoken, as the native
 * player does; the position runs with the clock while not paused, a seek reports 2 (3 when paused),
 * and a VOD stream reports 7 once its position reaches the end. Video info carries the variants'
 * bitrates.
 */
@Implements(value = BradburyPlayer.class, isInAndroidSdk = false)
public class ShadowBradburyPlayer {

    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Map<Long, Stream> streams = new HashMap<>();
    private static long lastHandle;
    private static int scaleMode;

    private static final class Stream {
        final String callbackClass;
        final List<Integer> bitrates = new ArrayList<>();
        int duration;
        boolean vod;
        long position;
        long resumedAt;
        boolean paused;
        boolean ended;

        Stream(String callbackClass) {
            this.callbackClass = callbackClass;
        }

        long position() {
            long now = paused ? position : position + SystemClock.uptimeMillis() - resumedAt;
            return vod ? Math.min(now, duration) : now;
        }

        void report(int state) {
            try {
                Class<?> target = Class.forName(callbackClass.replace('/', '.'), true,
                        ShadowBradburyPlayer.class.getClassLoader());
                Method method = target.getMethod("sendOnStateChange", int.class);
                method.invoke(null, state);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected static long start(String uri, int startPos, String stoken, byte[] privData,
            byte[] encVersion12, byte[] encVersion3, int devType) {
        Stream stream = new Stream(stoken);
        long handle = ++lastHandle;
        streams.put(handle, stream);
        stream.position = startPos;
        stream.report(1);
        try {
            String url = uri.startsWith("url://") ? uri.substring("url://".length()) : uri;
            List<String> lines = read(url);
            String variant = null;
            for (String line : lines) {
                Matcher matcher = BANDWIDTH.matcher(line);
                if (line.startsWith("#EXT-X-STREAM-INF") && matcher.find()) {
                    stream.bitrates.add(Integer.parseInt(matcher.group(1)));
                } else if (variant == null && !stream.bitrates.isEmpty() && !line.startsWith("#") && !line.isEmpty()) {
                    variant = new URL(new URL(url), line).toString();
                }
            }
            if (variant != null) {
                lines = read(variant);
            }
            double seconds = 0;
            for (String line : lines) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
                stream.vod |= line.startsWith("#EXT-X-ENDLIST");
            }
            // Segments of 4.0 and 6.5 seconds give 10500.
            stream.duration = stream.vod ? (int) (seconds * 1000) : 0;
        } catch (Exception e) {
            stream.report(501);
            return handle;
        }
        stream.resumedAt = SystemClock.uptimeMillis();
        stream.report(2);
        return handle;
    }

    private static List<String> read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line.trim());
                }
            }
            if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
                throw new IllegalStateException("not a playlist: " + url);
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }

    @Implementation
    protected boolean nativeTogglePause(long handle) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return false;
        }
        if (stream.paused) {
            stream.resumedAt = SystemClock.uptimeMillis();
        } else {
            stream.position = stream.position();
        }
        stream.paused = !stream.paused;
        return stream.paused;
    }

    @Implementation
    protected int nativeGetDuration(long handle) {
        Stream stream = streams.get(handle);
        return stream == null ? 0 : stream.duration;
    }

    @Implementation
    protected int nativeGetCurrentPosition(long handle) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return 0;
        }
        long position = stream.position();
        // State 7 is raised only when the position is polled after reaching the end, and only once
        // until a seek clears ended.
        if (stream.vod && !stream.ended && position >= stream.duration) {
            stream.ended = true;
            stream.report(7);
        }
        return (int) position;
    }

    @Implementation
    protected void nativeSeekTo(long handle, int pos) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return;
        }
        stream.position = stream.vod ? Math.max(0, Math.min(pos, stream.duration)) : Math.max(0, pos);
        stream.resumedAt = SystemClock.uptimeMillis();
        stream.ended = false;
        stream.report(stream.paused ? 3 : 2);
    }

    @Implementation
    protected byte[] nativeGetVideoInfo(long handle) {
        Stream stream = streams.get(handle);
        StringBuilder json = new StringBuilder("{");
        if (stream != null) {
            json.append("\"isVod\":").append(stream.vod ? 1 : 0).append(",\"bitrates\":[");
            for (int i = 0; i < stream.bitrates.size(); i++) {
                json.append(i == 0 ? "" : ",").append(stream.bitrates.get(i));
            }
            json.append(']');
        }
        return json.append('}').toString().getBytes();
    }

    @Implementation
    protected byte[] nativeGetChangedVideoInfo(long handle) {
        return nativeGetVideoInfo(handle);
    }

    @Implementation
    protected static void release(long handle) {
        streams.remove(handle);
    }

    @Implementation
    protected static void setScaleMode(int mode) {
        scaleMode = mode;
    }

    @Implementation
    protected static int getScaleMode() {
        return scaleMode;
    }
}
